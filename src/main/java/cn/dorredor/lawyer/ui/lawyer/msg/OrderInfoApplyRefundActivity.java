/*
 * Shows a refund request to the lawyer and lets them accept or refuse it. The intent's "extra"
 * JSON supplies refund_no, which is stored in refundNo. It is used first to fetch details with the
 * "refundInfo" request and later to answer with "agreeRefund". The reply fills the client, refund
 * and order views. The accept and refuse buttons go through onClick, submit action 1 or 0, and
 * close the screen once the server accepts.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款 ，律师端
 */
public class OrderInfoApplyRefundActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout contentLayout;
	private RelativeLayout priceAlreadyLayout;
	private RelativeLayout refundLayout;
	private Button refundButton;
	private Button refuseButton;
	/**
	 * Null until loadRefundInfo reads refund_no from the extra; submitRefundAction sends whatever
	 * it holds.
	 */
	private String refundNo;

	private ImageView portraitView;
	private TextView nameView;
	private TextView priceTopView;
	private TextView statusView;
	private TextView explainView;
	private TextView bindNoView;

	private TextView titleView4;
	private TextView contentView;
	private TextView actualPriceView;
	private TextView alreadyPriceView;
	private TextView refundPriceView;

	private TextView createTimeView;
	private TextView orderNoView;

	private Context context = OrderInfoApplyRefundActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_msg_orderinfo_applyrefund);
		setTitleRes(R.string.activity_msg_refund);

		contentLayout = (LinearLayout) findViewById(R.id.orderinfo_rl_layout);
		
		portraitView = (ImageView) findViewById(R.id.orderinfo_iv_portrait);
		nameView = (TextView) findViewById(R.id.orderinfo_tv_name);
		priceTopView = (TextView) findViewById(R.id.orderinfo_tv_price_top);
		statusView = (TextView) findViewById(R.id.orderinfo_tv_status);
		explainView = (TextView) findViewById(R.id.orderinfo_tv_refund_explain);
		bindNoView = (TextView) findViewById(R.id.orderinfo_tv_bind_no);

		titleView4 = (TextView) findViewById(R.id.orderinfo_tv_title);
		contentView = (TextView) findViewById(R.id.orderinfo_tv_content);
		actualPriceView = (TextView) findViewById(R.id.orderinfo_tv_price_actual);
		alreadyPriceView = (TextView) findViewById(R.id.orderinfo_tv_price_alread);
		refundPriceView = (TextView) findViewById(R.id.orderinfo_tv_price_refund);

		createTimeView = (TextView) findViewById(R.id.orderinfo_tv_create_time);
		orderNoView = (TextView) findViewById(R.id.orderinfo_tv_order_no);
		priceAlreadyLayout = (RelativeLayout) findViewById(R.id.orderinfo_rl_price_alread);
		refundLayout = (RelativeLayout) findViewById(R.id.orderinfo_rl_refund);
		refundButton = (Button) findViewById(R.id.orderinfo_btn_refund);
		refundButton.setOnClickListener(OrderInfoApplyRefundActivity.this);
		refuseButton = (Button) findViewById(R.id.orderinfo_btn_refuse);
		refuseButton.setOnClickListener(OrderInfoApplyRefundActivity.this);

		// The extra must be a JSON object string; if parsing fails, no request is made and the
		// content layout stays hidden.
		String extra = getIntent().getStringExtra("extra");
		try {
			loadRefundInfo(new JSONObject(extra));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads refund_no before building the request; if the key is missing, refundNo keeps its
	 * previous value.
	 */
	private void loadRefundInfo(final JSONObject refundJson) {
		Map<String, Object> params = new HashMap<String, Object>();

		try {
			refundNo = refundJson.getString("refund_no");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("refund_no",refundNo );
		ImageRequestHelper.postRequestWithDialog(context, "refundInfo",
				params, false, new JsonResultCallback() {

					@Override
					public void onSuccessJson(JSONObject json) {
						try {
							JSONObject refundInfo = json
									.getJSONObject("refundInfo");
							JSONObject userInfo = refundInfo
									.getJSONObject("userinfo");
							String avatar = userInfo.getString("avatarobject");
							ImageRequestHelper.loadCircleImage(portraitView,
									avatar);
							nameView.setText(StringUtils.formatName(userInfo
									.getString("username")));
							// The top figure uses the amount from the intent extra with a minus
							// sign in front, while the refund row below uses the amount from the
							// server reply; both go through AmountFormatter.formatCentsString.
							priceTopView.setText("-"
									+ AmountFormatter.formatCentsString(refundJson
											.getString("amount")));
							explainView.setText(refundInfo.getString("desc"));
							// Status codes -2, 0, 1, 2, 9 and 10 each get a fixed label, and only
							// code 1 reveals refundLayout. Any other code leaves the status view
							// as laid out.
							String status = refundInfo.getString("status");
							if (status.equals("-2")) {
								statusView.setText("已拒绝");
							} else if (status.equals("0")) {
								statusView.setText("未退款");
							} else if (status.equals("1")) {
								statusView.setText("等待退款");
								refundLayout.setVisibility(View.VISIBLE);
							} else if (status.equals("2")) {
								statusView.setText("退款中");
							} else if (status.equals("9")) {
								statusView.setText("退款异常");
							} else if (status.equals("10")) {
								statusView.setText("已退款");
							}

							JSONObject orderInfo = refundInfo
									.getJSONObject("orderInfo");
							bindNoView.setText(refundInfo.getString("bind_no"));

							titleView4.setText(orderInfo.getString("title"));
							contentView.setText(orderInfo.getString("desc"));
							actualPriceView.setText(AmountFormatter.formatCentsString(orderInfo
									.getString("real_amount")));
							String refundAmount = orderInfo
									.getString("refund_amount");
							// A refund_amount of exactly "0" hides the already-refunded row. Any
							// other string, such as "0.00", is formatted and shown.
							if (refundAmount.equals("0")) {
								priceAlreadyLayout.setVisibility(View.GONE);
							} else {
								alreadyPriceView.setText(AmountFormatter.formatCentsString(refundAmount));
							}
							refundPriceView.setText(AmountFormatter.formatCentsString(refundInfo
									.getString("amount")));

							createTimeView.setText(DateUtils
									.formatDateTimeString(orderInfo
											.getString("ct")));
							orderNoView
									.setText(orderInfo.getString("order_no"));
							// The content becomes visible only after every key has been read; a
							// missing key aborts the rest and keeps it hidden.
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

	@Override
	public void onClick(View v) {
		// The refund button sends action 1 and the refuse button sends action 0, both for the same
		// refundNo.
		switch (v.getId()) {
		case R.id.orderinfo_btn_refund:
			submitRefundAction(1);
			break;
		case R.id.orderinfo_btn_refuse:
			submitRefundAction(0);
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the decision with the "agreeRefund" request, and a refusal goes through the same
	 * request with action 0. Only a successful reply closes the screen; onError leaves it open.
	 */
	private void submitRefundAction(int action) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("refund_no", refundNo);
		params.put("action", action);
		ImageRequestHelper.getRequestWithDialog(context, "agreeRefund",
				params, new JsonResultCallback() {

					@Override
					public void onSuccessJson(JSONObject json) {
						finish();
					}

					@Override
					public void onError(String error) {
					}

				});

	}
}
