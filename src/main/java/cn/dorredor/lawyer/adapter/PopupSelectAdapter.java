/*
 * Shows a list of strings in a popup, one text row per string, using NullMsgAdapter.MsgHolder as
 * the cached row holder. getView reuses the holder from a recycled row's tag, or inflates
 * lb_it_popup_select and stores a new holder. setSelectedPosition stores an index and redraws the
 * list.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.List;

public class PopupSelectAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    private int selectedPosition = 0;// 选中的位置

    public PopupSelectAdapter(Context context, List<String> objects) {
        this.context = context;
        this.items = objects;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Triggers a full redraw, so every visible row is rebound through getView.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The holder type comes from NullMsgAdapter, and only its messageText field is used here.
        NullMsgAdapter.MsgHolder viewHolder = null;

        if (view != null) {
            viewHolder = (NullMsgAdapter.MsgHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lb_it_popup_select, null);
            viewHolder = new NullMsgAdapter.MsgHolder();
            viewHolder.messageText = (TextView) view.findViewById(R.id.select_tv_msg);
            view.setTag(viewHolder);
        }

        // The list view only requests positions below getCount, which is the size of items.
        String item = items.get(position);

        viewHolder.messageText.setText(item);

        return view;
    }

    static class ViewHolder2 {
        TextView textView;
    }
}
