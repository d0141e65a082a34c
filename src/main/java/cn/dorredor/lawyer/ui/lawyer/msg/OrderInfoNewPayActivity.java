/*
 * Shows one order's details. loadOrderInfo posts the order_no from the launching Intent to the
 * "getOrderInfo" endpoint and copies fields of the returned "orderInfo" object, and of its nested
 * "userinfo", into the views found in initLayout. The service-time line is chosen by
 * serviceitemid: a duration with an hour suffix, a duration with a day suffix, or a date range
 * from ct to expectedtime. The root layout becomes visible only after every field has parsed.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.OrderStatusUtil;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoNewPayActivity extends BaseActivity {

    private Context context = this;

    private LinearLayout rootLayout;

    private ImageView avatarView;
    private TextView nameView;
    private TextView statusView;
    private TextView priceView;
    private TextView serviceNameView;
    private TextView projectNameView;
    private TextView serviceTimeView;
    private TextView remarksView;
    private TextView explainView;
    private TextView timeView;
    private TextView orderNoView;

    private LinearLayout bottomLayout;

    private void loadOrderInfo() {
        Map<String, Object> params = new HashMap<>();
        // The order number comes from the "order_no" string extra. If that extra is absent,
        // getStringExtra returns null and null is put into the request params.
        params.put("order_no", getIntent().getStringExtra("order_no"));
        ImageRequestHelper.postRequestWithDialog(context, "getOrderInfo", params, false, new JsonResultCallback() {

            @Override
            public void onSuccessJson(JSONObject json) {
                try {
                    JSONObject order = json.getJSONObject("orderInfo");
                    JSONObject userInfo = order.getJSONObject("userinfo");

                    String avatar = userInfo.getString("avatarobject");
                    ImageRequestHelper.loadCircleImage(avatarView, avatar);

                    nameView.setText(StringUtils.formatUsername(userInfo.getString("username")));
                    // Unlike the settlement screen, the amount is shown as formatted, with no
                    // special case for zero.
                    priceView.setText("\u00a5" +
                            AmountFormatter.formatCentsString(order.getString("amount")));
                    String status = order.getString("status");
                    statusView.setText(OrderStatusUtil.getStatusText(status));
                    serviceNameView.setText(order.getString("serviceitemname"));
                    projectNameView.setText(order.getString("title"));

                    // Ids 2, 3 and 11 pass service_duration through DateUtils.secondsToMinutes and
                    // append the 小时 suffix. Id 10 uses DateUtils.minutesToDays with the 天 suffix.
                    // Every other id ignores service_duration and shows ct and expectedtime as
                    // dates joined by 至.
                    int serviceId = order.getInt("serviceitemid");
                    if (serviceId == 2 ||
                            serviceId == 3 ||
                            serviceId == 11) {
                        String duration = DateUtils.secondsToMinutes(
                                order.getLong("service_duration")) + "小时";
                        serviceTimeView.setText(duration);
                    } else {
                        if(serviceId == 10){
                            String duration = DateUtils.minutesToDays(
                                    order.getLong("service_duration")) + "天";
                            serviceTimeView.setText(duration);
                        }else{
                            String period = DateUtils.formatDateString(order.getString("ct")) +
                                    "至" + DateUtils.formatDateString(order.getString("expectedtime"));
                            serviceTimeView.setText(period);
                        }
                    }

                    // org.json's getString returns the text "null" for a JSON null. That text is
                    // filtered out here so the remarks view keeps its layout text.
                    String descp = order.getString("desc");
                    if (!descp.equals("null")) {
                        remarksView.setText(descp);
                    }

                    timeView.setText(
                            DateUtils.formatDateTimeString(order.getString("ct")));
                    orderNoView.setText(order.getString("order_no"));

                    // Reached only when every read above succeeded. A missing key throws first, so
                    // the root's visibility stays unchanged.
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
        setContentView(R.layout.lb_ac_msg_orderinfo_newpay);
        setTitleRes(R.string.activity_msg_order_info);

        rootLayout = (LinearLayout) findViewById(R.id.orderinfo_rl_layout);

        avatarView = (ImageView) findViewById(R.id.orderinfo_iv_portrait);
        nameView = (TextView) findViewById(R.id.orderinfo_tv_name);
        priceView = (TextView) findViewById(R.id.orderinfo_tv_price);
        statusView = (TextView) findViewById(R.id.orderinfo_tv_status);
        serviceNameView = (TextView) findViewById(R.id.orderinfo_tv_service_name);
        projectNameView = (TextView) findViewById(R.id.orderinfo_tv_project_name);
        serviceTimeView = (TextView) findViewById(R.id.orderinfo_tv_service_time);
        remarksView = (TextView) findViewById(R.id.orderinfo_tv_remarks);
        explainView = (TextView) findViewById(R.id.orderinfo_tv_explain);
        timeView = (TextView) findViewById(R.id.orderinfo_tv_time);
        orderNoView = (TextView) findViewById(R.id.orderinfo_tv_order_no);

        bottomLayout = (LinearLayout) findViewById(R.id.orderinfo_ll_bottom);

        // Started last, after every view field is assigned, because the success callback writes
        // into those fields.
        loadOrderInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
