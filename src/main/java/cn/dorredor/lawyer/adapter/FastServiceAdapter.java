/*
 * Renders service entries held as JSON objects. Each row shows a name, an optional tag badge, a
 * price and a unit, plus a radio icon that is on only for the row at selectedIndex. getView reuses
 * the ViewHolder2 stored in a recycled row's tag, or inflates a new row, and then fills it from
 * the JSON fields inside a single try block.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FastServiceAdapter extends BaseAdapter {

    static public class ViewHolder2 {
        TextView nameView;
        TextView tagView;
        TextView spareView;
        TextView amountView;
        TextView unitView;

        ImageView selectIconView;
    }

    private LayoutInflater inflater = null;
    private List<JSONObject> items;
    private Context context;

    /**
     * Index of the row drawn with the radio-on icon; it is 0 until changed.
     */
    private int selectedIndex = 0;

    public FastServiceAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index and does not call notifyDataSetChanged, so visible rows change only
     * when the list is redrawn.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (view == null) {
            holder = new ViewHolder2();
            view = inflater.inflate(R.layout.lb_it_popup_lawyer_services_fast, null);

            holder.selectIconView = (ImageView) view.findViewById(R.id.services_iv_select);

            holder.nameView = (TextView) view.findViewById(R.id.services_tv_name);
            holder.tagView = (TextView) view.findViewById(R.id.services_tv_hot);

            holder.amountView = (TextView) view.findViewById(R.id.services_tv_amout);
            holder.unitView = (TextView) view.findViewById(R.id.services_tv_unit);

            // The holder is kept in the tag, so recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }

        try {
            JSONObject object = items.get(position);

            holder.nameView.setText(object.getString("name"));

            // getString throws JSONException when a key is absent, and that ends binding for the
            // rest of this row.
            String tag = object.getString("tag");
            // An empty tag hides the badge; otherwise the badge is made visible again, because a
            // recycled row may have hidden it.
            if (tag.equals("")) {
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setText(tag);
                holder.tagView.setVisibility(View.VISIBLE);
            }

            holder.amountView.setText(object.getString("price"));
            holder.unitView.setText(object.getString("unit"));

            // Both branches set the icon, so a recycled row never keeps another position's radio
            // state.
            if (this.selectedIndex == position) {
                holder.selectIconView.setBackgroundResource(R.mipmap.lb_ic_radio_on);
            } else {
                holder.selectIconView.setBackgroundResource(R.mipmap.lb_ic_radio_off);
            }
        } catch (JSONException e) {
            // On a missing key, the views not yet set keep whatever the row displayed before.
            e.printStackTrace();
        }

        return view;
    }
}
