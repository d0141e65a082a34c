/*
 * Sends action 0 through handleAdviceAction when the captured status is 1; for any other status a
 * click does nothing.
 */
package cn.dorredor.lawyer.ui.lawyer.home;

import android.view.View;

class RefuseClickListener implements View.OnClickListener {
	final String status;
	final AdviceActionsCallback callback;

	RefuseClickListener(AdviceActionsCallback callback, String status) {
		this.callback = callback;
		this.status = status;
	}

	@Override
	public void onClick(View view) {
		if (status.equals("1")) {
			callback.activity.handleAdviceAction(callback.adviceNo, 0);
		}
	}
}
