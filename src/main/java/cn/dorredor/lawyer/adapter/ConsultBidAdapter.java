/*
 * Shows a list of bid entries, one layout per row reused through a tagged holder, each row filled
 * from a JSONObject with the poster's masked name, date, a state badge, requirement and bid text,
 * price and counts. The badge shows a taken state when bid_selectschemeid is non-zero, and a
 * closed state replaces it once the entry is more than 48 hours old. replaceItems refills the list
 * in place, appendItems extends it, and setItems swaps the reference without a redraw.
 */
package cn.dorredor.lawyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidDescribeActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultBidAdapter extends BaseAdapter {
    private static final int ITEM_TYPE = 1;
    // 上次点击item的时间
    private long lastClickTime;
    private Context context;
    private List<JSONObject> items;

    /**
     * Keeps the caller's list, so replaceItems and appendItems change that same list in place.
     */
    public ConsultBidAdapter(Context context, List<JSONObject> items) {
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        BidHolder viewHolder = null;
        if (null != convertView) {
            viewHolder = (BidHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_my_bid, null);
            viewHolder = new BidHolder();
            viewHolder.onClickLayout = (LinearLayout) convertView.findViewById(R.id.bid_ll_onclick);
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.bid_iv_portrait);
            viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.bid_iv_vip);
            viewHolder.username = (TextView) convertView.findViewById(R.id.bid_tv_username);
            viewHolder.time = (TextView) convertView.findViewById(R.id.bid_tv_time);
            viewHolder.state = (TextView) convertView.findViewById(R.id.bid_tv_state);
            viewHolder.province = (TextView) convertView.findViewById(R.id.bid_tv_province);
            viewHolder.city = (TextView) convertView.findViewById(R.id.bid_tv_city);
            viewHolder.content = (TextView) convertView.findViewById(R.id.bid_tv_content);
            viewHolder.reply = (TextView) convertView.findViewById(R.id.bid_tv_reply);
            viewHolder.offerPrice = (TextView) convertView.findViewById(R.id.bid_tv_offer_price);
            viewHolder.service = (TextView) convertView.findViewById(R.id.bid_tv_service);
            viewHolder.caseType = (TextView) convertView.findViewById(R.id.bid_tv_casetype);
            viewHolder.price = (TextView) convertView.findViewById(R.id.bid_tv_price);
            viewHolder.number = (TextView) convertView.findViewById(R.id.bid_tv_number);
            convertView.setTag(viewHolder);
        }
        bindBid(position, viewHolder);
        return convertView;
    }

    private void bindBid(int position, BidHolder holder) {
        // Logs under the ConsultAnswerAdapter tag.
        Log.d("ConsultAnswerAdapter", "" + position);
        try {
            final JSONObject item = items.get(position);
            JSONObject userInfoJson = item.getJSONObject("userinfo");
            String headUrl = userInfoJson.getString("avatarobject");
            ImageRequestHelper.loadCircleImage(holder.portrait,headUrl);
            holder.username.setText(StringUtils.maskUsername(userInfoJson.getString("username")));
            // ct is treated as epoch milliseconds, since it is compared with
            // System.currentTimeMillis() below.
            long previousTime = Long.parseLong(item.getString("ct"));
            long nowTime = System.currentTimeMillis();
            holder.time.setText(DateUtils.formatSmartDate(previousTime));
            // Must be an integer string; parseInt otherwise throws NumberFormatException, which
            // the JSONException handler does not catch.
            if (Integer.parseInt(item.getString("bid_selectschemeid")) != 0) {
                    holder.state.setText(R.string.home_bid_alread);
                    holder.state.setTextColor(context.getResources().getColor(R.color.font_red_c1));
                    holder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                    holder.state.setVisibility(View.VISIBLE);
            } else {
                holder.state.setVisibility(View.GONE);
            }
            // Throws JSONException when status is absent, which ends binding before the remaining
            // fields are set.
            item.getString("status");
            // 超过48小时显示已关闭
            if (nowTime-previousTime>60*60*24*2*1000){
                holder.state.setText(R.string.home_close);
                holder.state.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                holder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_gray);
                holder.state.setVisibility(View.VISIBLE);
            }

            holder.province.setText(item.getString("provincename"));
            holder.city.setText(item.getString("cityname"));
            holder.content.setText(item.getString("requirement"));
            holder.reply.setText(item.getString("bid_content"));
            String pricemode = item.getString("pricemode"); // 0面议；1一口价 2区间价
            String serviceitemid = item.getString("serviceitemid");
            // Any pricemode other than "0" or "1" falls through to the range form using price1 and
            // price2.
            if (pricemode.equals("0")) {
                // Negotiable pricing: service items "2" and "3" show no price text, all others
                // show the negotiate label.
                if (serviceitemid.equals("2") || serviceitemid.equals("3")) {
                    holder.offerPrice.setText("");
                } else {
                    holder.offerPrice.setText(R.string.home_bid_price_negotiate);
                }
            } else if (pricemode.equals("1")) {
                // Fixed price: currency symbol, a space, then price1 formatted by
                // AmountFormatter.formatCentsString.
                holder.offerPrice.setText(context.getResources().getString(R.string.home_symbol_rmb) + " " + AmountFormatter.formatCentsString(item.getString("price1")));
            } else {
                // Range: currency symbol, price1, the home_symbol_to string, then price2, both
                // formatted the same way.
                holder.offerPrice.setText(context.getResources().getString(R.string.home_symbol_rmb) + " " + AmountFormatter.formatCentsString(item.getString("price1")) + context.getResources().getString(R.string.home_symbol_to) + AmountFormatter.formatCentsString(item.getString("price2")));
            }
            holder.service.setText(item.getString("serviceitemname"));
            holder.caseType.setText(item.getString("casetypename"));
            holder.price.setText(AmountFormatter.formatCentsString(item.getString("amount")));
            holder.number.setText(item.getString("bid_count") + context.getResources().getString(R.string.home_bid));
            int groupid = userInfoJson.getInt("groupid");
            // Set both ways so a recycled row does not keep another entry's vip icon.
            if (groupid==1){
                holder.vipIcon.setVisibility(View.VISIBLE);
            }else{
                holder.vipIcon.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ConsultBidDescribeActivity with request code 1 for the item at position, passing it as
     * a JSON string plus bid_from "bid_my"; setPosition must be called first or position 0 is
     * used.
     */
    class BidClickListener implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // lastClickTime is updated only when a tap passes, so taps at 0, 150 and 250 ms open
            // the screen at 0 and 250.
            if (System.currentTimeMillis() - lastClickTime > 200) {
                Intent intent = new Intent(context, ConsultBidDescribeActivity.class);
                intent.putExtra("bid_jsonobject_item", items.get(position).toString());
                intent.putExtra("bid_from", "bid_my");
                ((Activity) context).startActivityForResult(intent, 1);
                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * The argument must be a different list: clear() runs first, so passing the adapter's own list
     * would leave it empty.
     */
    public ConsultBidAdapter replaceItems(List<JSONObject> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * Adds to the end and redraws; existing rows keep their positions.
     */
    public ConsultBidAdapter appendItems(List<JSONObject> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * Swaps the list reference without notifyDataSetChanged, so the caller must trigger the
     * redraw.
     */
    public ConsultBidAdapter setItems(List<JSONObject> items) {
        this.items = items;
        return this;
    }

    static class BidHolder {
        LinearLayout onClickLayout;
        ImageView portrait;
        TextView username;
        ImageView vipIcon;
        TextView time;
        TextView state;
        TextView province;
        TextView city;
        TextView content;
        TextView reply;
        TextView offerPrice;
        TextView service;
        TextView caseType;
        TextView price;
        TextView number;
    }
}
