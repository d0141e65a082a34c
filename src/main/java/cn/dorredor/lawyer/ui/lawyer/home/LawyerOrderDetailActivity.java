/*
 * Shows one order's detail: its data, its history of actions and the buttons that fit its status.
 * Loading is a chain. loadOrderInfo fetches the order by advice_no and stores it, then
 * loadAdviceActions fetches the actions and hands both to AdviceActionsCallback, which fills the
 * list and the buttons. The same chain runs on first show, on pull-to-refresh and after an agree
 * or refuse request succeeds. Fields without modifiers are written by that callback and by the
 * click listeners in this package.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.OrderLawyerDetailAdapter;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LawyerOrderDetailActivity extends BaseActivity {
	RecyclerView trackList;
	TextView operateButton, refuseButton, leaveMsgView;
	RelativeLayout bottomLayout;
	OrderLawyerDetailAdapter adapter;
	JSONObject orderInfo;
	String username;
	Context context = this;
	private SmartRefreshLayout refreshLayout;
	private Handler handler = new Handler();

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_home_my_order_detail);

		setTitleRes(R.string.activity_home_my_order_detail);

		operateButton = (TextView) this.findViewById(R.id.detail_tv_operate);
		refuseButton = (TextView) this.findViewById(R.id.detail_tv_refuse);
		leaveMsgView = (TextView) this.findViewById(R.id.order_tv_leaveMsg);
		bottomLayout = (RelativeLayout) this.findViewById(R.id.detail_rl_bottom);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.detail_srl_Layout);
		trackList = findViewById(R.id.detail_rv_track);

		loadData();
	}

	/**
	 * Called with action 1 by the operate button and 0 by the refuse button, both only for status
	 * 1; on success the whole chain reloads so the buttons match the new status, and errors are
	 * ignored.
	 */
	final void handleAdviceAction(final String adviceNo, int status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", adviceNo);
		params.put("action", status);
		ImageRequestHelper.getRequestWithDialog(context, "agreeNotBidAdvice",
				params, new JsonResultCallback() {

					@Override
					public void onError(String errorCode) {
					}

					@Override
					public void onSuccessJson(JSONObject jsonObject) {
						loadOrderInfo(adviceNo);
					}
				});
	}

	private void loadAdviceActions(final String adviceNo, final JSONObject orderInfo) {
		// A new list on every load, so a refresh rebuilds the history instead of appending to the
		// old one.
		final List tmpActions = new ArrayList();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", adviceNo);
		ImageRequestHelper.postRequestWithDialog(context, "adviceActionList",
				params, false, new AdviceActionsCallback(this, tmpActions, orderInfo, adviceNo));
	}

	private void loadData() {

		// This advice_no is the key for every request made by this screen.
		final String adviceNo = getIntent().getStringExtra("advice_no");

		refreshLayout.e(false);
		// The refresh listener restarts the chain and calls t(0) right away, without waiting for
		// the request to finish.
		refreshLayout.b0(new d_2() {
			@Override
			public void j(RefreshLayout refreshLayout) {
				loadOrderInfo(adviceNo);
				LawyerOrderDetailActivity.this.refreshLayout.t(0);
			}
		});

		// The first load runs 10 ms later on the handler, after initLayout has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadOrderInfo(adviceNo);
			}
		}, 10);
	}

	private void loadOrderInfo(final String adviceNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", adviceNo);

		ImageRequestHelper.postRequestWithDialog(context, "orderInfo",
				params, false, new JsonResultCallback() {

					@Override
					public void onError(String errorCode) {
					}

					@Override
					public void onSuccessJson(JSONObject jsonObject) {

						// Stores the whole response before the actions are fetched, because
						// AdviceActionsCallback narrows this field to its nested "orderInfo"
						// object.
						orderInfo = jsonObject;
						loadAdviceActions(adviceNo, jsonObject);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LawyerOrderActivity.class);
		// The order may not have been loaded yet
		if (this.orderInfo != null) {
			intent.putExtra("myOrderDetail", this.orderInfo.toString());
		}
		// The result must be set before super.onBackPressed finishes the activity.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
