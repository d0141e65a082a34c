/*
 * Shows a single row holding the message passed to the constructor, as a placeholder list. The
 * list is built in the constructor and never changed, so getCount always returns 1 and getView
 * binds only position 0.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.ArrayList;
import java.util.List;

public class NullMsgAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public NullMsgAdapter(Context context, String msg) {
        this.context = context;
        List<String> items = new ArrayList<String>();
        items.add(msg);
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgHolder viewHolder = null;
        if (null != convertView) {
            viewHolder = (MsgHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the root layout params of the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_null, null);
            viewHolder = new MsgHolder();
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.null_tv_msg);
            convertView.setTag(viewHolder);
        }
        viewHolder.messageText.setText(items.get(position));
        return convertView;
    }

    static class MsgHolder {
        TextView messageText;
    }
}
