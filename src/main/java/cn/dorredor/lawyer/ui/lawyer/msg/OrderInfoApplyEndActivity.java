/*
 * Shows a read-only summary of a consultation order. The order number comes from
 * ConversationActivity.getCurrentTargetId() rather than from the intent and is sent with the
 * "orderInfo" request. The reply's orderInfo object and its nested userinfo fill the portrait,
 * name, status, summary, duration and start-time views. The content layout is revealed only after
 * every field has been read.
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
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.OrderStatusUtil;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完结申请
 */
public class OrderInfoApplyEndActivity extends BaseActivity {
	private LinearLayout contentLayout;
	private ImageView portraitView;
	private TextView nameView;
	private TextView statusView;
	private TextView summaryView;
	private TextView durationView;
	private TextView timeView;

	private Context context = OrderInfoApplyEndActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_msg_orderinfo_applyend);
		setTitleRes(R.string.activity_msg_complete_service);

		contentLayout = (LinearLayout) findViewById(R.id.orderinfo_rl_layout);
		
		portraitView = (ImageView) findViewById(R.id.orderinfo_iv_portrait);
		nameView = (TextView) findViewById(R.id.orderinfo_tv_name);
		statusView = (TextView) findViewById(R.id.orderinfo_tv_status);
		summaryView = (TextView) findViewById(R.id.orderinfo_tv_summary);
		durationView = (TextView) findViewById(R.id.orderinfo_tv_duration);
		timeView = (TextView) findViewById(R.id.orderinfo_tv_time);

		// The request starts only after all views are bound, because its callback writes into
		// them.
		loadOrderInfo();
	}

	private void loadOrderInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", ConversationActivity.getCurrentTargetId());
		ImageRequestHelper.postRequestWithDialog(context, "orderInfo", params,
				false, new JsonResultCallback() {

					@Override
					public void onSuccessJson(JSONObject json) {
						// Both orderInfo and userinfo must be present. Any missing key throws
						// JSONException, the remaining views are skipped and contentLayout stays
						// hidden, even if earlier views were already filled.
						try {
							JSONObject orderInfo = json
									.getJSONObject("orderInfo");
							JSONObject userInfo = orderInfo
									.getJSONObject("userinfo");
							
							String avatar = userInfo
									.getString("avatarobject");
							ImageRequestHelper.loadCircleImage(portraitView,
									avatar);
							nameView.setText(StringUtils.formatName(userInfo
									.getString("username")));
							String status = orderInfo.getString("status");
							// The raw status code becomes display text through
							// OrderStatusUtil.getStatusText, and the "sst" timestamp is formatted
							// with DateUtils.formatDateTimeString.
							statusView
									.setText(OrderStatusUtil.getStatusText(status));
							summaryView
									.setText(orderInfo.getString("summary"));
							timeView.setText(DateUtils
									.formatDateTimeString(orderInfo
											.getString("sst")));
							durationView.setText(orderInfo
									.getString("duration"));
							contentLayout.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error) {
					}
				});
	}
}
