/*
 * Backs a filter list of JSON objects, showing each object's "name" and giving the selected row's
 * text one color and every other row another. Unless showAll is set, row 0 stands for "no filter"
 * and is labeled "全部" in place of its own name. getView recycles rows through a tag holder and
 * bindView repaints them. setSelectedPosition changes which row is colored and triggers a redraw.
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

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFilterAdapter extends BaseAdapter {

    private Context context;

    private List<JSONObject> items;

    /**
     * False when the two-argument constructor is used, which makes row 0 the "全部" entry.
     */
    private boolean showAll;

    private int selectedPosition = 0;

    public JsonFilterAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public JsonFilterAdapter(Context context, List<JSONObject> items, boolean showAll) {
        this.context = context;
        this.items = items;
        this.showAll = showAll;
    }

    private void bindView(int i, CenterWordHolder centerWordHolder, View view) {
        try {
            JSONObject json = items.get(i);
            // The name is read before the row-0 check, so even row 0 needs a "name" key. Without
            // it, the label is not set at all.
            String name = json.getString("name");
            if (i == 0 && !showAll) {
                centerWordHolder.text.setText("全部");
            } else {
                centerWordHolder.text.setText(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // There is no -1 case here: -1 matches no row, so every row gets the unselected color.
        // Only the text color changes; the background is never touched.
        if (selectedPosition == i) {
            centerWordHolder.text
                    .setTextColor(context.getResources().getColor(
                            R.color.lb_word_orange));
        } else {
            centerWordHolder.text
                    .setTextColor(context.getResources().getColor(R.color.lb_word_color808080));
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
        CenterWordHolder holder;
        if (view != null) {
            holder = (CenterWordHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.lb_it_drop_wordcenter, null);
            holder = new CenterWordHolder();
            holder.text = (TextView) view.findViewById(R.id.check_cb_name);
            view.setTag(holder);
        }
        bindView(i, holder, view);
        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    static class CenterWordHolder {
        TextView text;
    }
}
