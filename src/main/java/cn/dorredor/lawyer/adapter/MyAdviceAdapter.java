/*
 * Lists advice requests held as JSONObjects. Each row shows the asker's circular avatar, formatted
 * username, relative time, region, request text, case type, reply count and a state badge. getView
 * inflates or recycles a row and passes its ViewHolder2 to bindView, which reads the JSON fields.
 * appendItems and replaceItems edit the held list in place and redraw, while setItems swaps the
 * list reference without redrawing. The badge is decided in two steps: a non-zero selected scheme
 * id shows the adopted badge, then a status of "30" or "-1" overrides it with the closed badge.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdviceAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> items;
    private long lastClickTime;

    public MyAdviceAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Adds to whichever list the constructor or setItems supplied, so that list must accept
     * additions; returns this for chaining.
     */
    public MyAdviceAdapter appendItems(List<JSONObject> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Clears and refills the same list object instead of replacing it, so other holders of that
     * list see the change; an empty argument leaves the adapter empty.
     */
    public MyAdviceAdapter replaceItems(List<JSONObject> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Replaces only the reference and does not call notifyDataSetChanged, so the caller must
     * trigger a redraw.
     */
    public MyAdviceAdapter setItems(List<JSONObject> items) {
        this.items = items;
        return this;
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

        // A recycled row already carries its holder in the tag; a new row is inflated and its
        // views are looked up once.
        if (view != null) {
            holder = (ViewHolder2) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_my_advice, null);

            holder = new ViewHolder2();

            holder.clickLayout = (LinearLayout) view.findViewById(R.id.myadvice_ll_onclick);

            holder.portraitView = (ImageView) view.findViewById(R.id.myadvice_iv_portrait);
            holder.usernameView = (TextView) view.findViewById(R.id.myadvice_tv_username);
            holder.timeView = (TextView) view.findViewById(R.id.myadvice_tv_time);

            holder.stateView = (TextView) view.findViewById(R.id.myadvice_tv_state);

            holder.provinceView = (TextView) view.findViewById(R.id.myadvice_tv_province);
            holder.cityView = (TextView) view.findViewById(R.id.myadvice_tv_city);

            holder.contentView = (TextView) view.findViewById(R.id.myadvice_tv_content);

            holder.casetypeView = (TextView) view.findViewById(R.id.myadvice_tv_casetype);
            holder.numberView = (TextView) view.findViewById(R.id.myadvice_tv_number);

            view.setTag(holder);
        }

        bindView(position, holder);
        return view;
    }

    private void bindView(int position, ViewHolder2 holder) {

        Log.d("ConsultAnswerAdapter", "" + position);

        try {
            JSONObject object = items.get(position);

            // If userinfo or any later key is missing, getJSONObject or getString throws, and the
            // remaining views of this row are left as they were.
            JSONObject userinfo = object.getJSONObject("userinfo");
            String avatarobject = userinfo.getString("avatarobject");

            // The avatar string is handed straight to ImageRequestHelper, which loads it into the
            // portrait view as a circle.
            ImageRequestHelper.loadCircleImage(holder.portraitView, avatarobject);

            holder.usernameView.setText(StringUtils.formatUsername(userinfo.getString("username")));
            // "ct" and "bid_selectschemeid" arrive as strings and are parsed here; a value that
            // is not a number leaves the time blank and counts as no selected scheme.
            try {
                holder.timeView.setText(DateUtils.formatSmartDate(Long.parseLong(object.getString("ct"))));
            } catch (NumberFormatException e) {
                holder.timeView.setText("");
            }

            // Example: "12" parses to 12 and shows the adopted badge; "0" or "abc" leaves 0, which
            // hides the badge unless the status check below shows it.
            int selectId = 0;
            try {
                selectId = Integer.parseInt(object.getString("bid_selectschemeid"));
            } catch (NumberFormatException e) {
                // selectId stays 0
            }

            // Both branches set visibility, so a recycled row never keeps another item's badge.
            if (selectId != 0) {
                holder.stateView.setText(R.string.home_adopt);
                holder.stateView.setTextColor(context.getResources().getColor(R.color.font_red_c1));
                holder.stateView.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                holder.stateView.setVisibility(View.VISIBLE);
            } else {
                holder.stateView.setVisibility(View.GONE);
            }

            // This is checked after the adopted badge so that, for status "30" or "-1", the closed
            // text, colour and background replace it even when a scheme was selected.
            String status = object.getString("status");

            if (status.equals("30") || status.equals("-1")) {
                holder.stateView.setText(R.string.home_close);
                holder.stateView.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                holder.stateView.setBackgroundResource(R.mipmap.lb_home_bg_frame_gray);
                holder.stateView.setVisibility(View.VISIBLE);
            }

            holder.provinceView.setText(object.getString("provincename"));
            holder.cityView.setText(object.getString("cityname"));

            holder.contentView.setText(object.getString("requirement"));

            holder.casetypeView.setText(object.getString("casetypename"));
            // The reply count string comes first, with the home_reply text appended after it, e.g.
            // "5" followed by that text.
            holder.numberView.setText(object.getString("reply_count") + context.getResources().getString(R.string.home_reply));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder2 {
        LinearLayout clickLayout;

        ImageView portraitView;
        TextView usernameView;
        TextView timeView;

        TextView stateView;

        TextView provinceView;
        TextView cityView;

        TextView contentView;

        TextView casetypeView;
        TextView numberView;
    }
}
