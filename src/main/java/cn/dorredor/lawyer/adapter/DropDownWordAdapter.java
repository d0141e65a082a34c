/*
 * Shows a list of strings as drop-down entries. The selected row gets its own text colour and a
 * light gray background, and the others get a white background. setSelectedPosition moves the
 * highlight and refreshes the list. selectedPosition starts at 0, so the first entry is
 * highlighted until it is changed.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.List;

public class DropDownWordAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    /**
     * -1 turns highlighting off; bindItem then leaves the text colour and background as the
     * recycled view had them.
     */
    private int selectedPosition = 0;

    public DropDownWordAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }
    static class DropDownViewHolder {
        TextView label;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * convertView is passed in because the background goes on the whole row, not just the label.
     * Background colours are read with getString and Color.parseColor, so those color resources
     * must resolve to a string that parseColor accepts.
     */
    private void bindItem(int position, DropDownViewHolder holder, View convertView) {

        String item = items.get(position);

        holder.label.setText(item);
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.label.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lightgray)));
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.white)));
            }
        }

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

    /**
     * Inflates once per recycled view and keeps the single label in the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DropDownViewHolder holder;
        if (convertView != null) {
            holder = (DropDownViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
            holder = new DropDownViewHolder();

            holder.label = (TextView) convertView.findViewById(R.id.wordleft_tv_areas_item);
            convertView.setTag(holder);
        }
        bindItem(position, holder, convertView);

        return convertView;
    }

}
