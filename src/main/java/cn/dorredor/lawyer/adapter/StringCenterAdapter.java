/*
 * Backs a centered list of plain strings, showing each string and giving the selected row its own
 * text and background colors while the others get the unselected pair. getView recycles rows
 * through a tag holder and bindView repaints each one. setSelectedPosition stores the index and
 * redraws.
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

/**
 * List<String>的Adapter
 */
public class StringCenterAdapter extends BaseAdapter {

    private Context
            context;

    private List<String>
            items;

    /**
     * Starts at 0, so the first row is marked at first; -1 disables the color and background
     * changes.
     */
    private int
            selectedPosition = 0;

    public StringCenterAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    private void bindView(int i, CenterStringHolder holder) {
        holder.text.setText(items.get(i));
        // With -1, a recycled row keeps whatever colors it last showed.
        if (selectedPosition != -1) {
            if (selectedPosition == i) {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                // The background is set on the TextView itself through its resource id, not on the
                // row root as the drop-down adapters do.
                holder.text.setBackgroundResource(R.color.lb_bg_gray);
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_color666666));
                holder.text.setBackgroundResource(R.color.lb_bg_white);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CenterStringHolder holder;
        if (view != null) {
            holder = (CenterStringHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.lb_it_drop_wordcenter, null);
            holder = new CenterStringHolder();
            holder.text = (TextView) view.findViewById(R.id.check_cb_name);
            view.setTag(holder);
        }
        bindView(i, holder);
        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    static class CenterStringHolder {
        TextView text;
    }
}
