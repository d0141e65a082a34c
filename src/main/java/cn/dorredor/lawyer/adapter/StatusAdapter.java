/*
 * Fills the rows of the online-status list, one per JSON item, each showing the item's name, short
 * description and longer description. A row also gets a corner icon chosen by its position and an
 * on or off radio icon depending on whether its position equals selectedIndex. The selection
 * starts at the first row and is changed from outside through setSelectedIndex.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private int selectedIndex = 0;
    private Context context;
    /**
     * The empty default is replaced by the constructor's argument, which is held by reference.
     */
    private List<JSONObject> items = new ArrayList<JSONObject>();

    public StatusAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Does not redraw by itself; rows show the new selection on their next getView, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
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
        StatusHolder holder = null;
        // Views are looked up only when a row is first inflated. Text and corner icon are set
        // for every row, including recycled ones.
        if (convertView == null) {
            holder = new StatusHolder();
            convertView = inflater.inflate(R.layout.lb_it_popup_lawyer_online_status, null);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.status_iv_select);
            holder.cornerIcon = (ImageView) convertView.findViewById(R.id.status_iv_corner);
            holder.statusName = (TextView) convertView.findViewById(R.id.status_tv_status);
            holder.statusDesc = (TextView) convertView.findViewById(R.id.status_tv_status_desc);
            holder.descText = (TextView) convertView.findViewById(R.id.status_tv_desc);

            convertView.setTag(holder);
        } else {
            holder = (StatusHolder) convertView.getTag();
        }
        JSONObject status = items.get(position);
        // A missing key stops the remaining text updates, so a recycled row may keep text from its
        // earlier item.
        try {
            holder.statusName.setText(status.getString("statusname"));
            holder.statusDesc.setText(status.getString("statusdesc"));
            holder.descText.setText(status.getString("desc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Positions 0, 1 and 2 get their own corner image, and any other row clears it with
        // resource 0 so that a recycled row does not keep an old corner.
        if (position == 0)
        {
            holder.cornerIcon.setBackgroundResource(R.mipmap.lb_ic_lawyer_status_zx_corner);
        } else if (position == 1)
        {
            holder.cornerIcon.setBackgroundResource(R.mipmap.lb_ic_lawyer_status_ml_corner);
        } else if (position == 2)
        {
            holder.cornerIcon.setBackgroundResource(R.mipmap.lb_ic_lawyer_status_xx_corner);
        } else {
            holder.cornerIcon.setBackgroundResource(0);
        }
        // With selectedIndex in range exactly one row shows the on icon, and with it out of range
        // none do; for example, selectedIndex 1 across three rows gives off, on, off.
        if (selectedIndex == position) {
            holder.selectIcon.setBackgroundResource(R.mipmap.lb_ic_radio_on);
        } else {
            holder.selectIcon.setBackgroundResource(R.mipmap.lb_ic_radio_off);
        }

        return convertView;
    }

    public static class StatusHolder {
        ImageView selectIcon;
        ImageView cornerIcon;
        TextView statusName;
        TextView statusDesc;
        TextView descText;
    }

}
