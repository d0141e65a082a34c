/*
 * Opens the leave-message list for an order whose status is 55, passing the order's advice_no. The
 * orderInfo here is the nested order object, and if it has no advice_no the screen still opens,
 * without that extra.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.content.Intent;
import android.view.View;

import cn.dorredor.lawyer.ui.common.LeaveMsgListActivity;

import org.json.JSONException;
import org.json.JSONObject;

class LeaveMsgClickListener implements View.OnClickListener {
	final AdviceActionsCallback callback;
	final JSONObject orderInfo;

	LeaveMsgClickListener(AdviceActionsCallback callback, JSONObject orderInfo) {
		this.callback = callback;
		this.orderInfo = orderInfo;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(callback.activity.context, LeaveMsgListActivity.class);
		try {
			intent.putExtra("advice_no", orderInfo.getString("advice_no"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.activity.context.startActivity(intent);
	}
}
