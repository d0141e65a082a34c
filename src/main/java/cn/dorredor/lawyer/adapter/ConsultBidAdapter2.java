/*
 * Binds bid-type consultation rows (JSONObjects) into the lb_it_home_consult_bid layout, with the
 * same view-holder recycling as the answer list. bindItem shows the user, time, place, case,
 * service and amount, and sets the state label's text from the row's tag. It sizes and colours
 * that label from bid_status and bid_count, and shows a VIP icon when the user's groupid is 1. The
 * caller supplies the rows and changes them through the chained setters at the end.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidDetailActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.DensityUtils2;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.view.LadderTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultBidAdapter2 extends BaseAdapter {
    private Context context;
    private List<JSONObject> items;

    private long lastClickTime;
    /**
     * 48 * 60 * 1000 = 2,880,000 ms, which is 48 minutes.
     */
    private static final int BID_WINDOW_MS = 48 * 60 * 1000;



    public ConsultBidAdapter2(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    private void bindItem(int position, BidViewHolder holder) {
        Log.d("ConsultAnswerAdapter", position + "");
        try {
            JSONObject bidItem = items.get(position);
            JSONObject userInfo = bidItem.getJSONObject("userinfo");


            String avatar = userInfo.getString("avatarobject");

            //头像
            ImageRequestHelper.loadCircleImage(holder.portrait, avatar);

            holder.username.setText(StringUtils.formatUserName(userInfo.getString("username")));

            long ct  = Long.parseLong(bidItem.getString("ct"));
            // bid_endtime must be present and numeric as well; a missing key stops binding here,
            // before the state label is updated.
            long endTime  = Long.parseLong(bidItem.getString("bid_endtime"));
            
            long currentTime = System.currentTimeMillis();
            
            holder.time.setText(DateUtils.formatSmartDate(ct));

            int status = bidItem.getInt("status");
            int bidStatus = bidItem.getInt("bid_status");
            int bidNumber = bidItem.getInt("bid_count");

            String stateDisplayText = bidItem.getString("tag");

            holder.stateLabel.setTextContent(stateDisplayText);


            // The width is reset to 75 dp on every bind before the branches widen it, so a
            // recycled row does not keep a wider label from an earlier row.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.stateLabel.getLayoutParams();

            params.width = DensityUtils2.dp2px(context, 75.0f);

            // bid_status 1 gives 100 dp and green with at least one bid, or 75 dp and orange with
            // zero bids. Status 3 gives 75 dp and gray; status 10 gives 85 dp and gray. Any other
            // status keeps 75 dp and whatever colour the recycled label last had.
            if(bidStatus == 1) {

                if(bidNumber>0) {
                    params.width = DensityUtils2.dp2px(context, 100.0f);
                    holder.stateLabel.setSelectedColor(ContextCompat.getColor(context, R.color.font_green_7e));
                } else {
                    holder.stateLabel.setSelectedColor(ContextCompat.getColor(context, R.color.font_orange_ff8200));
                }
            }
            else if(bidStatus == 3)
            {
                holder.stateLabel.setSelectedColor(ContextCompat.getColor(context, R.color.font_gray_be));

            }
            else if(bidStatus == 10)
            {
                params.width = DensityUtils2.dp2px(context, 85.0f);
                holder.stateLabel.setSelectedColor(ContextCompat.getColor(context, R.color.font_gray_be));

            }

            // Setting the params again makes the label lay out with the new width.
            holder.stateLabel.setLayoutParams(params);

            holder.province.setText(bidItem.getString("provincename"));
            holder.city.setText(bidItem.getString("cityname"));

            holder.content.setText(bidItem.getString("requirement"));

            holder.casetype.setText(bidItem.getString("casetypename"));
            holder.serviceName.setText(bidItem.getString("serviceitemname"));

            // forder_amount is passed as a string to AmountFormatter.formatCentsString, and the
            // result is shown after "¥ ".
            holder.price.setText("¥ " + AmountFormatter.formatCentsString(bidItem.getString("forder_amount")));


            // groupid 1 shows the VIP icon; any other value hides it, which clears the icon left
            // by a recycled row.
            int groupid =  userInfo.getInt("groupid");

            if(groupid == 1)
                holder.vipIcon.setVisibility(View.VISIBLE);
            else
                holder.vipIcon.setVisibility(View.GONE);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Inflates and looks up child views once per recycled view and keeps the holder in the view's
     * tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BidViewHolder holder;
        if (convertView != null) {
            holder = (BidViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_bid, null);
            holder = new BidViewHolder();

            holder.root = convertView.findViewById(R.id.bid_ll_onclick);

            holder.portrait = (ImageView) convertView.findViewById(R.id.bid_iv_portrait);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.bid_iv_vip);

            holder.username = (TextView) convertView.findViewById(R.id.bid_tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.bid_tv_time);

            holder.stateText = (TextView) convertView.findViewById(R.id.bid_tv_state);
            holder.stateLabel = (LadderTextView) convertView.findViewById(R.id.bid_ltv_state);

            holder.province = (TextView) convertView.findViewById(R.id.bid_tv_province);
            holder.city = (TextView) convertView.findViewById(R.id.bid_tv_city);
            holder.content = (TextView) convertView.findViewById(R.id.bid_tv_content);
            holder.casetype = (TextView) convertView.findViewById(R.id.bid_tv_casetype);
            holder.serviceName = (TextView) convertView.findViewById(R.id.bid_tv_service);
            holder.price = (TextView) convertView.findViewById(R.id.bid_tv_price);
            holder.bidNumber = (TextView) convertView.findViewById(R.id.bid_tv_number);

            convertView.setTag(holder);
        }

        bindItem(position, holder);
        return convertView;
    }

    /**
     * Opens ConsultBidDetailActivity with the whole row serialized as a string extra. Taps within
     * 200 ms of the last accepted one, tracked by the adapter-wide lastClickTime, are ignored.
     * position defaults to 0 until setPosition is called.
     */
    class BidClickListener implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            long timeInterval = System.currentTimeMillis() - lastClickTime;
            if (timeInterval > 200) {
                Intent intent = new Intent(context, ConsultBidDetailActivity.class);
                intent.putExtra("bid_jsonobject_item", items.get(position).toString());
                context.startActivity(intent);
                lastClickTime = System.currentTimeMillis();
            }
        }
    }


    static class BidViewHolder {

        private LinearLayout root;

        ImageView portrait;
        ImageView vipIcon;

        TextView username;
        TextView time;

        TextView stateText;

        LadderTextView stateLabel;

        TextView province;
        TextView city;
        TextView content;
        TextView casetype;
        TextView serviceName;
        TextView price;
        TextView bidNumber;
    }

    /**
     * Clearing comes before copying, so the argument must be a different list object from the one
     * held. The held list must be mutable and is changed for its owner too.
     */
    public ConsultBidAdapter2 replaceItems(List<JSONObject> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    public ConsultBidAdapter2 appendItems(List<JSONObject> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Swaps the reference without notifying the list view; the list keeps showing the old rows
     * until notifyDataSetChanged or replaceItems runs.
     */
    public ConsultBidAdapter2 setItems(List<JSONObject> items) {
        this.items = items;
        return this;
    }


}
