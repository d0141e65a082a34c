/*
 * Backs a drop-down list of JSON entries, showing each entry's name in a single-text row and
 * highlighting the row at selectedPosition with the pressed text color on a gray background.
 * viewType, fixed at construction, decides the unselected rows' look: TYPE_PLAIN rows turn white,
 * while any other value keeps them gray, so only the text color marks the selection.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉列表
 */
public class DropWordAdapter extends BaseAdapter {
    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_SELECT = 2;
    private Context context;
    private List<JSONObject> items;
    /**
     * Starts at 0, so the first row is highlighted until a selection is set; -1 skips the coloring
     * step.
     */
    private int selectedPosition = 0;
    private int viewType;

    public DropWordAdapter(Context context, List<JSONObject> items, int viewType) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
    }

    /**
     * Redraws every row so the old highlight is cleared and the new one drawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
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
    public int getItemViewType(int position) {
        // Every row reports the viewType given to the constructor.
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordHolder viewHolder = null;
        if (null != convertView) {
            viewHolder = (WordHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
            viewHolder = new WordHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.wordleft_tv_areas_item);
            convertView.setTag(viewHolder);
        }
        bindItem(position, viewHolder, convertView);
        return convertView;
    }

    private void bindItem(int position, WordHolder holder, View convertView) {
        try {
            JSONObject item = items.get(position);
            // A missing name throws, leaving the recycled row's previous text, but coloring still
            // runs below.
            String name = item.getString("name");
            holder.nameText.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With -1, text color and background keep whatever the recycled view last had.
        if (selectedPosition != -1) {
            if (viewType == TYPE_PLAIN) {
                if (selectedPosition == position) {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.lb_bottom_tab_press));
                    // Background colors are read as strings from color resources and parsed with
                    // Color.parseColor.
                    convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
                } else {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.lb_home_word));
                    convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_white)));
                }
            } else {
                if (selectedPosition == position) {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.lb_bottom_tab_press));
                    convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
                } else {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.lb_home_word));
                    convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
                }
            }
        }
    }

    static class WordHolder {
        TextView nameText;
    }
}
