/*
 * Shows an order's detail from the client side in a RecyclerView. Element 0 is a JSON object whose
 * "orderInfo" fills an info card about the lawyer and the order, and each later element is a trace
 * entry drawn as a timeline row. getItemViewType returns the position, so only position 0 gets the
 * info layout and holder. Lawyer data is read in its own try block, so a missing or partial
 * "lawyerinfo" still leaves the order fields bound. Tapping the portrait opens LawyerInfoActivity
 * with the lawyer's uid whenever the lawyerinfo object exists.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <我的订单详情页的适配器>
 */
public class OrderUserDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_INFO = 0;
    private static final int TYPE_TRACE = 1;

    private Context context;
    /**
     * Index 0 must be the detail object and each later index a trace entry. The list is held as
     * passed, not copied.
     */
    private List<JSONObject> items;
    private LayoutInflater inflater;

    public OrderUserDetailAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // Includes the info card, so n trace entries give n + 1 rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In this outer try, a missing order key such as "amount" or "advice_no" stops the rest of
        // the card from binding and also skips setting the portrait click listener.
        try {
            if (position == 0) {
                JSONObject detail = items.get(position);
                JSONObject orderInfo = detail.getJSONObject("orderInfo");
                // Stays null when "lawyerinfo" is absent, and the click listener below uses that
                // null to skip navigation.
                JSONObject loadedLawyerInfo = null;

                // 处理律师信息
                try {
                    // A failure in this inner try only skips the lawyer fields, and the order
                    // fields after the catch still bind. If getJSONObject succeeds but a later
                    // lawyer key is missing, loadedLawyerInfo is already set, so the portrait tap
                    // still navigates.
                    loadedLawyerInfo = orderInfo.getJSONObject("lawyerinfo");

                    // 处理头像
                    String portraitUrl = loadedLawyerInfo.getString("avatarobject");

                    ImageRequestHelper.loadCircleImage(((InfoViewHolder) holder).portrait, portraitUrl);

                    // 处理律师姓名
                    String username = loadedLawyerInfo.getString("realname");
                    ((InfoViewHolder) holder).username.setText(username + "律师");

                    // 处理工作单位
                    String province = loadedLawyerInfo.getString("workplace");
                    ((InfoViewHolder) holder).province.setText(province);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 处理订单金额
                ((InfoViewHolder) holder).orderMoney.setText("¥ " + AmountFormatter.formatCentsString(orderInfo.getString("amount")));

                // 处理实收金额
                ((InfoViewHolder) holder).actualMoney.setText("¥ " + AmountFormatter.formatCentsString(orderInfo.getString("real_amount")));

                // 处理订单号
                ((InfoViewHolder) holder).orderNo.setText(orderInfo.getString("advice_no"));
                // 处理服务类型
                ((InfoViewHolder) holder).serviceType.setText(orderInfo.getString("serviceitemname"));

                // 处理下单时间
                ((InfoViewHolder) holder).time.setText(DateUtils.formatDateTimeString(orderInfo.getString("ct")));

                // 处理问题内容
                String requirement = orderInfo.getString("requirement");

                // Android's getString returns a JSON null as the text "null", so that case and an
                // empty string both show the placeholder "无".
                if (requirement == null || requirement.equals("") || requirement.equals("null")) {
                    requirement = "无";
                }
                ((InfoViewHolder) holder).content.setText(requirement);

                String summary = orderInfo.getString("summary");
                if (summary == null || summary.equals("") || summary.equals("null")) {
                    summary = "无";
                }
                ((InfoViewHolder) holder).summary.setText(summary);

                // An anonymous listener can capture only a final or effectively final local, and
                // loadedLawyerInfo is reassigned above, so its value is fixed in this copy.
                final JSONObject lawyerInfo = loadedLawyerInfo;
                ((InfoViewHolder) holder).portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 没有律师信息时不跳转
                        if (lawyerInfo == null) {
                            // Without a lawyer object the tap does nothing.
                            return;
                        }
                        Intent intent = new Intent(context, LawyerInfoActivity.class);
                        try {
                            // A missing "uid" throws before startActivity, so the tap is ignored
                            // apart from the printed trace.
                            intent.putExtra("uid", lawyerInfo.getString("uid"));
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Trace rows: position 1 gets the orange text and new-dot icon, and the last
                // position hides its line and divider. For example, with three items position 2
                // hides them.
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
                }
            }
        } catch (JSONException e) {
            // Only printed, so a failing row stays partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the position, so every nonzero position inflates the trace layout.
        if (viewType == TYPE_INFO) {
            return new InfoViewHolder(inflater.inflate(R.layout.user_lb_it_my_order_detail_info, parent, false));
        } else {
            return new TraceViewHolder(inflater.inflate(R.layout.user_lb_it_my_order_detail_trace, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and holders are pooled per view type, so a holder is
        // only rebound to the same position.
        return position;
    }

    /**
     * Caches the info layout's views by id for the enclosing adapter.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView portrait;
        private TextView username;
        private TextView province;
        private TextView city;
        private TextView orderMoney;
        private TextView actualMoney;
        private TextView orderNo;
        private TextView serviceType;
        private TextView time;
        private TextView content;
        private TextView summary;

        public InfoViewHolder(View itemView) {
            super(itemView);

            portrait = (ImageView) itemView.findViewById(R.id.info_iv_portrait);
            username = (TextView) itemView.findViewById(R.id.info_tv_username);
            province = (TextView) itemView.findViewById(R.id.info_tv_province);
            city = (TextView) itemView.findViewById(R.id.info_tv_city);
            // Hidden once at creation; onBindViewHolder never touches city, so it stays hidden.
            city.setVisibility(View.GONE);
            orderMoney = (TextView) itemView.findViewById(R.id.info_tv_order_money);
            actualMoney = (TextView) itemView.findViewById(R.id.info_tv_order_actual_money);
            orderNo = (TextView) itemView.findViewById(R.id.info_tv_no);
            serviceType = (TextView) itemView.findViewById(R.id.info_tv_type);
            time = (TextView) itemView.findViewById(R.id.info_tv_time);
            content = (TextView) itemView.findViewById(R.id.info_tv_content);
            summary = (TextView) itemView.findViewById(R.id.info_tv_summary);
        }
    }

    /**
     * Holds the parts of one timeline row: time, message, dot icon and the two line views.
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
