/*
 * Builds the order detail screen once an order's action list arrives. onSuccessJson puts the order
 * response first and the returned actions after it into one list for the tracking RecyclerView. It
 * then copies the first action's notes into the activity's order as its status name. Last, it uses
 * the order's status to set the text and visibility of the bottom buttons. The click listeners
 * created here keep a reference to this callback so they can reach the activity and the advice
 * number, and onError does nothing, so a failed request leaves the screen as it was.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.adapter.OrderLawyerDetailAdapter;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdviceActionsCallback implements JsonResultCallback {
	final LawyerOrderDetailActivity activity;
	/**
	 * A fresh list from loadAdviceActions on every load, so entries never carry over from an
	 * earlier load.
	 */
	final List actionList;
	final JSONObject orderInfo;
	final String adviceNo;

	AdviceActionsCallback(LawyerOrderDetailActivity activity, List actionList, JSONObject orderInfo, String adviceNo) {
		this.activity = activity;
		this.actionList = actionList;
		this.orderInfo = orderInfo;
		this.adviceNo = adviceNo;
	}

	@Override
	public void onError(String errorCode) {
	}

	@Override
	public void onSuccessJson(JSONObject jsonObject) {

		// The order response goes first, so index 0 is the order and the actions start at index 1;
		// a JSONException partway through leaves the actions read so far in the list and still
		// builds the adapter.
		actionList.add(orderInfo);
		try {
			JSONArray actions = jsonObject.getJSONArray("actionList");
			for (int i = 0, l = actions.length(); i < l; i++) {
				actionList.add(actions.getJSONObject(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// With actions present, for example a list of size 3, the status name is the "notes"
			// of index 1; with no actions it is null, and putOpt then leaves any existing
			// statusname untouched.
			String statusName = actionList.size() > 1 ? ((JSONObject) actionList.get(1)).getString("notes") : null;
			// activity.orderInfo still holds the whole response stored by loadOrderInfo, so it is
			// narrowed here to its nested "orderInfo" object, the same one read below, and
			// onBackPressed later returns this nested object.
			activity.orderInfo = activity.orderInfo.getJSONObject("orderInfo");
			activity.orderInfo.putOpt("statusname", statusName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		LinearLayoutManager manager = new LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false);
		activity.adapter = new OrderLawyerDetailAdapter(activity.context, actionList);
		activity.trackList.setLayoutManager(manager);
		activity.trackList.setAdapter(activity.adapter);

		// Show the bottom buttons that fit the order's status
		try {
			// A missing status or username throws here and skips all button setup, including
			// showing bottomLayout.
			JSONObject orderInfo = this.orderInfo.getJSONObject("orderInfo");
			String status = orderInfo.getString("status");
			activity.username = orderInfo.getString("username");
			if (status.equals("-1")) {
				activity.refuseButton.setVisibility(View.GONE);
				activity.operateButton.setVisibility(View.GONE);
			} else if (status.equals("1")) {
				activity.refuseButton.setText("拒绝");
				activity.refuseButton.setVisibility(View.VISIBLE);
				activity.operateButton.setText("同意");
				activity.operateButton.setVisibility(View.VISIBLE);
			} else if (status.equals("2")) {
				activity.refuseButton.setVisibility(View.GONE);
				activity.operateButton.setVisibility(View.GONE);
			} else if (status.equals("10")) {
				activity.refuseButton.setVisibility(View.GONE);
				activity.operateButton.setText("开始服务");
				activity.operateButton.setVisibility(View.VISIBLE);
			} else if (status.equals("20") || status.equals("50")) {
				activity.refuseButton.setVisibility(View.GONE);
				activity.operateButton.setText("继续服务");
				activity.operateButton.setVisibility(View.VISIBLE);
				activity.orderInfo.putOpt("statusname", "咨询进行中");
			} else if (status.equals("25")) {
				activity.refuseButton.setVisibility(View.GONE);
				activity.operateButton.setText("结束申请");
				activity.operateButton.setVisibility(View.VISIBLE);
				activity.orderInfo.putOpt("statusname", "咨询进行中");
			} else if (status.equals("30")) {
				activity.refuseButton.setVisibility(View.GONE);
				activity.operateButton.setText("查看记录");
				activity.operateButton.setVisibility(View.VISIBLE);
			} else if (status.equals("40")) {
				activity.refuseButton.setVisibility(View.GONE);
				activity.operateButton.setVisibility(View.GONE);
			} else if (status.equals("55")) {
				activity.leaveMsgView.setVisibility(View.VISIBLE);
				activity.leaveMsgView.setOnClickListener(new LeaveMsgClickListener(this, orderInfo));
			}

			// Listeners are attached for every status and check the status themselves on click;
			// they keep the status of this load until the next load replaces them.
			activity.operateButton.setOnClickListener(new OperateClickListener(this, status));

			activity.refuseButton.setOnClickListener(new RefuseClickListener(this, status));

			activity.bottomLayout.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
