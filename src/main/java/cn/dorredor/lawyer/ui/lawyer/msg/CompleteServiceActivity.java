/*
 * Collects a closing summary for the consultation whose number arrives in the "targetId" extra,
 * and sends it as advice_no with the "summaryCase" request. The screen closes only after a
 * successful reply; on error it stays open and the typed text is kept.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompleteServiceActivity extends BaseActivity {
	private EditText summaryEdit;
	private Context context = CompleteServiceActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_msg_complete);
		setTitleRes(R.string.activity_msg_complete_service);

		summaryEdit = (EditText) findViewById(R.id.complete_et_summary);

	}

	/**
	 * Network availability is checked before the summary. Only a summary that is exactly empty is
	 * rejected, so text made only of spaces is still sent.
	 */
	public void onClickCommit(View v) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtils.showToast(context,
					getString(R.string.login_tips_network_unavailable));
			return;
		}
		if (summaryEdit.getText().toString().equals("")) {
			ToastUtils.showToast(context,
					getString(R.string.msg_complete_summary_tips));
			return;
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", getIntent().getStringExtra("targetId"));
		params.put("summary", summaryEdit.getText().toString());
		// Only onSuccessJson finishes the activity; onError does nothing, which leaves the user on
		// this screen to try again.
		ImageRequestHelper.getRequestWithDialog(context, "summaryCase", params,
				new JsonResultCallback() {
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
