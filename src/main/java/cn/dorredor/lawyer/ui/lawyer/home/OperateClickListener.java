/*
 * Handles the main button of the order detail screen using the status captured when the listener
 * was made. Statuses 10, 20, 25, 30 and 50 start a RongIM group chat with the advice number as
 * target and the order's username. Status 1 sends action 1 through handleAdviceAction, and any
 * other status does nothing.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.view.View;

import io.rong.imkit.RongIM;

class OperateClickListener implements View.OnClickListener {
	final String status;
	final AdviceActionsCallback callback;

	OperateClickListener(AdviceActionsCallback callback, String status) {
		this.callback = callback;
		this.status = status;
	}

	@Override
	public void onClick(View view) {
		if (status.equals("10") || status.equals("20") || status.equals("50") || status.equals("25") || status.equals("30")) {
			RongIM.getInstance().startGroupChat(callback.activity.context, callback.adviceNo, callback.activity.username);
		} else if (status.equals("1")) {
			callback.activity.handleAdviceAction(callback.adviceNo, 1);
		}
	}
}
