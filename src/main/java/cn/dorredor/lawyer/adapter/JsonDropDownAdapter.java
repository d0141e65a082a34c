/*
 * Backs a drop-down list whose rows are JSON objects, showing each object's "name" string and
 * marking one chosen row. getView reuses a recycled row through the holder stored in its tag and
 * hands it to bindView, which sets the text and then, unless the selection is -1, the text color
 * and row background. setSelectedPosition stores the chosen index and asks the list to redraw, so
 * the marking changes only through that call.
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
 * 下拉菜单的Adapter(完全使用{@link JSONObject}, 取名字直接是name)
 */
public class JsonDropDownAdapter extends BaseAdapter {

    private Context
            context;

    private List<JSONObject>
            items;

    /**
     * Index of the marked row. It starts at 0, so the first row is marked before any selection is
     * made; -1 turns the coloring off.
     */
    private int
            selectedPosition = 0;

    public JsonDropDownAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    private void bindView(int i, LeftWordHolder holder, View v) {
        try {
            JSONObject json = items.get(i);
            // Every object must carry a "name" key. If it is missing, the exception is printed and
            // the row keeps the text of the view it was recycled from.
            String name = json.getString("name");
            holder.text.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With -1 neither branch runs, so a recycled row keeps whatever text color and background
        // it last had.
        if (selectedPosition != -1) {
            if (selectedPosition == i) {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                // The color resource is read as its string value and parsed into a color int
                // before it is applied to the whole row view.
                v.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_color4d4d4d));
                v.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_white)));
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
        LeftWordHolder holder;
        if (view != null) {
            holder = (LeftWordHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.lb_it_drop_wordleft, null);
            holder = new LeftWordHolder();
            holder.text = (TextView) view
                    .findViewById(R.id.wordleft_tv_areas_item);
            view.setTag(holder);
        }
        bindView(i, holder, view);
        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    static class LeftWordHolder {
        TextView text;
    }

}
