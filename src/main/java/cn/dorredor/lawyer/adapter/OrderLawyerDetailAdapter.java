/*
 * Shows one order's detail as a RecyclerView list. Element 0 of the list is a JSON object whose
 * "orderInfo" (with a nested "userinfo") fills a single info card, and every later element is a
 * trace entry with "ct" and "notes" drawn as a timeline row. getItemViewType hands back the
 * position itself, so onCreateViewHolder inflates the info layout only for position 0 and the
 * trace layout for all others. onBindViewHolder then casts the holder using the same position
 * test. Money, dates and the user name are formatted by AmountFormatter, DateUtils and
 * StringUtils.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <律师端订单详情的适配器>
 */
public class OrderLawyerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 用户信息Item条目索引
    private static final int TYPE_INFO = 0;

    // 服务链Item条目索引
    private static final int TYPE_TRACE = 1;

    private Context context;
    /**
     * Index 0 must be the detail object and each later index a trace entry. The list is held as
     * passed, not copied, so the caller must notify the adapter after changing it.
     */
    private List<JSONObject> items;
    private LayoutInflater inflater;

    public OrderLawyerDetailAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
        // Obtained once here and reused by onCreateViewHolder for both layouts.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // The count includes the info card, so an order with three trace entries gives 4 rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every getString, getInt and getJSONObject below throws JSONException when its key is
        // missing, which jumps to the catch and leaves the rest of that row unbound.
        try {
            // The InfoViewHolder casts below are valid only because getItemViewType and
            // onCreateViewHolder map position 0 to the info layout.
            if (position == 0) {
                JSONObject detail = items.get(position);
                JSONObject orderInfo = detail.getJSONObject("orderInfo");
                JSONObject userInfo = orderInfo.getJSONObject("userinfo");

                // 处理头像
                String portraitUrl = userInfo.getString("avatarobject");

                // The URL read from "avatarobject" is loaded into the round portrait view by
                // ImageRequestHelper.
                ImageRequestHelper.loadCircleImage(((InfoViewHolder) holder).portrait, portraitUrl);

                // 处理用户名
                String username = userInfo.getString("username");
                ((InfoViewHolder) holder).username.setText(StringUtils.maskUsername(username));

                // 处理地区
                ((InfoViewHolder) holder).province.setText(userInfo.getString("provincename"));
                ((InfoViewHolder) holder).city.setText(userInfo.getString("cityname"));

                // 处理订单金额
                ((InfoViewHolder) holder).orderMoney.setText(AmountFormatter.formatCentsString(orderInfo.getString("amount")));

                // 处理优惠
                int subAmount = orderInfo.getInt("sub_amount");

                // A sub_amount of 0 hides the coupon row entirely; any other value, negative
                // included, shows it with the formatted amount.
                if (subAmount == 0) {
                    ((InfoViewHolder) holder).couponLayout.setVisibility(View.GONE);
                } else {
                    ((InfoViewHolder) holder).couponLayout.setVisibility(View.VISIBLE);
                    ((InfoViewHolder) holder).couponText.setText(AmountFormatter.formatCentsInt(subAmount));
                }

                // 处理订单流水
                ((InfoViewHolder) holder).orderTurnover.setText("¥ " + AmountFormatter.formatCentsString(orderInfo.getString("real_amount")));

                // 处理实收金额
                ((InfoViewHolder) holder).actualMoney.setText("¥ " + AmountFormatter.formatCentsString(orderInfo.getString("iset_touser_amount")));

                // 处理订单号
                ((InfoViewHolder) holder).orderNo.setText(orderInfo.getString("advice_no"));
                // 处理服务类型
                ((InfoViewHolder) holder).serviceType.setText(orderInfo.getString("serviceitemname"));

                // 处理下单时间
                ((InfoViewHolder) holder).time.setText(DateUtils.formatDateTimeString(orderInfo.getString("ct")));

                // 处理问题内容
                String requirement = orderInfo.getString("requirement");

                // Android's JSONObject.getString turns a JSON null into the text "null", so that
                // case is checked along with an empty string, and both show the placeholder "无".
                if (requirement == null || requirement.equals("") || requirement.equals("null")) {
                    requirement = "无";
                }

                ((InfoViewHolder) holder).content.setText(requirement);

                // Same empty or "null" rule as requirement, applied to the summary text.
                String summary = orderInfo.getString("summary");
                if (summary == null || summary.equals("") || summary.equals("null")) {
                    summary = "无";
                }
                ((InfoViewHolder) holder).summary.setText(summary);

                // The VIP badge shows only when groupid is exactly 1 and is hidden for any other
                // number. Both branches set visibility, so the view never keeps an earlier state.
                if (userInfo.getInt("groupid") == 1) {
                    ((InfoViewHolder) holder).vipIcon.setVisibility(View.VISIBLE);
                } else {
                    ((InfoViewHolder) holder).vipIcon.setVisibility(View.GONE);
                }
            } else {
                // Trace rows start at position 1, which gets the orange text and the new-dot icon.
                // The row at items.size() - 1 hides its connecting line and divider, and the else
                // branch shows them again. For example, with five items position 4 ends the
                // timeline, and with two items position 1 is both the new row and the last one.
                JSONObject item = items.get(position);

                // 处理时间轴标号
                // 最近的一个时间轴为"新"状态
                if (position == 1) {
                    ((TraceViewHolder) holder).message.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                    ((TraceViewHolder) holder).dot.setImageResource(R.mipmap.lb_home_ic_trace_new);
                } else {
                    ((TraceViewHolder) holder).message.setTextColor(context.getResources().getColor(R.color.lb_word_color4d4d4d));
                    ((TraceViewHolder) holder).dot.setImageResource(R.mipmap.lb_home_ic_trace_old);
                }

                // 处理时间
                ((TraceViewHolder) holder).time.setText(DateUtils.formatDateTimeString(item.getString("ct")));

                // 处理日志消息
                ((TraceViewHolder) holder).message.setText(item.getString("notes"));

                // 让最后一个Item的竖线消失
                if (position == items.size() - 1) {
                    ((TraceViewHolder) holder).line.setVisibility(View.INVISIBLE);
                    ((TraceViewHolder) holder).dividerLine.setVisibility(View.INVISIBLE);
                } else {
                    ((TraceViewHolder) holder).line.setVisibility(View.VISIBLE);
                    ((TraceViewHolder) holder).dividerLine.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, so the row stays partly filled and no error reaches
            // the caller.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position, so 0 means the info card and any other value, not just
        // TYPE_TRACE, inflates the trace layout.
        if (viewType == TYPE_INFO) {
            return new InfoViewHolder(inflater.inflate(R.layout.lb_it_home_my_order_detail_info, parent, false));
        } else {
            return new TraceViewHolder(inflater.inflate(R.layout.lb_it_home_my_order_detail_trace, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type. RecyclerView pools holders per
        // view type, so a holder is only ever rebound to the same position.
        return position;
    }

    /**
     * Looks up every view of the info layout once by id. The fields are private but are read
     * directly by the enclosing adapter.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView portrait;
        private ImageView vipIcon;
        private TextView username;
        private TextView province;
        private TextView city;
        private TextView orderMoney;
        private TextView orderTurnover;
        private TextView actualMoney;
        private TextView orderNo;
        private TextView serviceType;
        private TextView time;
        private TextView content;
        private TextView summary;
        private RelativeLayout couponLayout;
        private TextView couponText;

        public InfoViewHolder(View itemView) {
            super(itemView);

            portrait = (ImageView) itemView.findViewById(R.id.info_iv_portrait);
            vipIcon = (ImageView) itemView.findViewById(R.id.info_iv_vip);
            username = (TextView) itemView.findViewById(R.id.info_tv_username);
            province = (TextView) itemView.findViewById(R.id.info_tv_province);
            city = (TextView) itemView.findViewById(R.id.info_tv_city);
            orderMoney = (TextView) itemView.findViewById(R.id.info_tv_order_money);
            actualMoney = (TextView) itemView.findViewById(R.id.info_tv_order_actual_money);
            orderNo = (TextView) itemView.findViewById(R.id.info_tv_no);
            serviceType = (TextView) itemView.findViewById(R.id.info_tv_type);
            time = (TextView) itemView.findViewById(R.id.info_tv_time);
            content = (TextView) itemView.findViewById(R.id.info_tv_content);
            summary = (TextView) itemView.findViewById(R.id.info_tv_summary);
            orderTurnover = (TextView) itemView.findViewById(R.id.info_tv_order_turnover);
            couponLayout = (RelativeLayout) itemView.findViewById(R.id.info_rl_coupon);
            couponText = (TextView) itemView.findViewById(R.id.info_tv_coupon);
        }
    }

    /**
     * Holds the parts of one timeline row: time, message, dot icon, and the two line views that
     * are hidden on the last row.
     */
    public class TraceViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView message;
        private ImageView dot;
        private View dividerLine;
        private View line;

        public TraceViewHolder(View itemView) {
            super(itemView);

            time = (TextView) itemView.findViewById(R.id.trace_tv_time);
            message = (TextView) itemView.findViewById(R.id.trace_iv_msg);
            dot = (ImageView) itemView.findViewById(R.id.trace_iv_dot);
            dividerLine = itemView.findViewById(R.id.trace_vi_divider_line);
            line = itemView.findViewById(R.id.trace_vi_line);
        }
    }
}
