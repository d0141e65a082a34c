/*
 * Shows the settlement summary for the current conversation. loadSettleList posts the
 * conversation's target id to the "applySettleList" endpoint. It fills the header (avatar, name
 * and total) from the JSON reply and passes the "orderList" array to SettleOrderAdapter, which
 * binds one row per order. While binding the first row, the adapter also writes the activity's
 * settle-status label. initLayout must look up every view before the request starts, because the
 * callback writes straight into those fields, and the root layout is made visible only after the
 * whole reply has parsed.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoApplySettleActivity extends BaseActivity {

    /**
     * Kept as a field so the anonymous callback below can hand the activity to the request helper
     * and to the adapter.
     */
    private Context context = this;
    private LinearLayout rootLayout;
    private ImageView avatarView;
    private TextView nameView;
    /**
     * Written by the adapter when it binds row 0, not by the request callback.
     */
    private TextView statusView;
    private TextView priceView;
    private ListView orderListView;

    /**
     * Sends one request keyed by the current conversation's target id. On success it builds a new
     * adapter from scratch, so a second call replaces the list instead of appending to it.
     */
    private void loadSettleList() {
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", ConversationActivity.getCurrentTargetId());
        ImageRequestHelper.postRequestWithDialog(context, "applySettleList", params, false,
                new JsonResultCallback() {

                    @Override
                    public void onSuccessJson(JSONObject json) {
                        try {
                            JSONObject userInfo = json.getJSONObject("userInfo");
                            String avatar = userInfo.getString("avatarobject");
                            ImageRequestHelper.loadCircleImage(avatarView, avatar);
                            nameView.setText(
                                    StringUtils.formatUsername(userInfo.getString("username")));

                            // total_amount goes through formatCentsString and the result is
                            // compared with the string "0". A zero result is shown as a fixed
                            // two-decimal zero after the currency sign. Any other result is
                            // appended exactly as returned.
                            String totalAmount = AmountFormatter
                                    .formatCentsString(json.getString("total_amount"));
                            if (totalAmount.equals("0")) {
                                priceView.setText("\uffe5 0.00");
                            } else {
                                priceView.setText("\uffe5 " + totalAmount);
                            }

                            // Copies the elements of orderList into a plain list in their order.
                            // An empty array gives an empty ListView, so no row is bound and the
                            // status label is never set.
                            List<JSONObject> orders = new ArrayList<>();
                            JSONArray array = json.getJSONArray("orderList");
                            for (int i = 0; i < array.length(); i++) {
                                orders.add(array.getJSONObject(i));
                            }
                            SettleOrderAdapter adapter = new SettleOrderAdapter(context, orders);
                            orderListView.setAdapter(adapter);

                            // Reached only after every field above has been read. A JSONException
                            // anywhere earlier skips this line, so views that were already filled
                            // keep their values while the root keeps its previous visibility.
                            rootLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }

                });
    }

    @Override
    protected void initLayout() {
        // The content view must be set before the findViewById lookups below can find anything.
        setContentView(R.layout.lb_ac_msg_orderinfo_applysettle);
        setTitleRes(R.string.activity_msg_settlement);

        rootLayout = (LinearLayout) findViewById(R.id.orderinfo_rl_layout);
        avatarView = (ImageView) findViewById(R.id.orderinfo_iv_portrait);
        nameView = (TextView) findViewById(R.id.orderinfo_tv_name);
        statusView = (TextView) findViewById(R.id.orderinfo_tv_status);
        priceView = (TextView) findViewById(R.id.orderinfo_tv_price);
        orderListView = (ListView) findViewById(R.id.orderinfo_lv_order);

        // Started last, after every view field is assigned, because the success callback
        // dereferences those fields.
        loadSettleList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * List adapter over the raw order JSON objects. It keeps the list it was given, not a copy, so
     * addOrders grows that same list.
     */
    public class SettleOrderAdapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> orders;

        public SettleOrderAdapter(Context context, List<JSONObject> orders) {
            this.context = context;
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so a row's id shifts if orders are inserted ahead of it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            OrderViewHolder viewHolder;
            // Recycled rows carry their OrderViewHolder in the tag set below, so the nine
            // findViewById lookups run only once per inflated row.
            if (convertView != null) {
                viewHolder = (OrderViewHolder) convertView.getTag();
            } else {
                // Inflated with a null parent, so the row root's XML layout parameters are not
                // resolved against the ListView.
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.lb_it_msg_order_info, null);
                viewHolder = new OrderViewHolder();
                viewHolder.orderNoView = (TextView) convertView
                        .findViewById(R.id.settlement_tv_order_no);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.settlement_tv_title);
                viewHolder.actualPriceView = (TextView) convertView
                        .findViewById(R.id.settlement_tv_price_actual);
                viewHolder.refundPriceView = (TextView) convertView
                        .findViewById(R.id.settlement_tv_price_refund);
                viewHolder.lawpaCouponView = (TextView) convertView
                        .findViewById(R.id.settlement_tv_coupon_lawpa);
                viewHolder.lawyerCouponView = (TextView) convertView
                        .findViewById(R.id.settlement_tv_coupon_lawyer);
                viewHolder.refundLayout = (LinearLayout) convertView
                        .findViewById(R.id.settlement_ll_price_refund);
                viewHolder.lawpaCouponLayout = (LinearLayout) convertView
                        .findViewById(R.id.settlement_ll_coupon_lawpa);
                viewHolder.lawyerCouponLayout = (LinearLayout) convertView
                        .findViewById(R.id.settlement_ll_coupon_lawyer);
                convertView.setTag(viewHolder);
            }
            // Runs for both new and recycled rows. For that reason bindOrderItem sets every
            // visibility explicitly, which clears state left over from the order the view showed
            // before.
            bindOrderItem(position, viewHolder);
            return convertView;
        }

        /**
         * Fills one row from the order at the given position. Every field is read with getString,
         * so a missing key throws a JSONException. The catch below handles it, and the remaining
         * views of the row keep whatever they showed before.
         */
        private void bindOrderItem(int position, OrderViewHolder holder) {
            try {
                JSONObject item = orders.get(position);
                holder.orderNoView.setText(item.getString("order_no"));
                holder.titleView.setText(item.getString("title"));

                // get settle status from first order
                if (position == 0) {
                    String status = item.getString("iset_status");
                    // Only the codes 0, 1, 2, 9 and 10 map to a label. Any other value leaves
                    // statusView's text unchanged. Row 0 is bound again when it scrolls back into
                    // view, which rewrites the label.
                    if (status.equals("0")) {
                        statusView.setText("未结算");
                    } else if (status.equals("1")) {
                        statusView.setText("申请结算");
                    } else if (status.equals("2")) {
                        statusView.setText("结算中");
                    } else if (status.equals("9")) {
                        statusView.setText("结算异常");
                    } else if (status.equals("10")) {
                        statusView.setText("已结算");
                    }
                }

                // real_amount is always shown. Unlike the three amounts below, it has no zero
                // check.
                holder.actualPriceView
                        .setText(AmountFormatter.formatCentsString(item.getString("real_amount")));

                // Each optional amount line follows the same rule: a formatCentsString result
                // equal to "0" hides the whole line, and anything else shows the line with that
                // text. For example, a refund_amount that formats to "0" collapses refundLayout,
                // and its stale text stays hidden.
                String refundAmount = AmountFormatter
                        .formatCentsString(item.getString("refund_amount"));
                if (refundAmount.equals("0")) {
                    holder.refundLayout.setVisibility(View.GONE);
                } else {
                    holder.refundLayout.setVisibility(View.VISIBLE);
                    holder.refundPriceView.setText(refundAmount);
                }

                String lawpaDeduct = AmountFormatter
                        .formatCentsString(item.getString("platform_card_deduct_amount"));
                if (lawpaDeduct.equals("0")) {
                    holder.lawpaCouponLayout.setVisibility(View.GONE);
                } else {
                    holder.lawpaCouponLayout.setVisibility(View.VISIBLE);
                    holder.lawpaCouponView.setText(lawpaDeduct);
                }

                String lawyerDeduct = AmountFormatter
                        .formatCentsString(item.getString("lawyer_card_deduct_amount"));
                if (lawyerDeduct.equals("0")) {
                    holder.lawyerCouponLayout.setVisibility(View.GONE);
                } else {
                    holder.lawyerCouponLayout.setVisibility(View.VISIBLE);
                    holder.lawyerCouponView.setText(lawyerDeduct);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void bindDate(int position, DateViewHolder holder) {
            try {
                JSONObject item = orders.get(position);
                holder.dateView.setText(
                        DateUtils.formatDateTimeString(item.getString("ct")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends to the backing list, which is also the caller's original list, then refreshes
         * the ListView. It returns the adapter so calls can be chained.
         */
        public SettleOrderAdapter addOrders(List<JSONObject> orders) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
            return this;
        }

        /**
         * Caches one row's views. The three LinearLayouts wrap the optional refund and coupon
         * lines so each line can be hidden as a unit.
         */
        class OrderViewHolder {
            TextView orderNoView;
            TextView titleView;
            TextView actualPriceView;
            TextView refundPriceView;
            TextView lawpaCouponView;
            TextView lawyerCouponView;
            LinearLayout refundLayout;
            LinearLayout lawpaCouponLayout;
            LinearLayout lawyerCouponLayout;
        }

        class DateViewHolder {
            TextView dateView;
        }
    }

}
