/*
 * Creates an extra payment request for the consultation given by the "targetId" extra. A title, an
 * amount and a description are validated and sent with the "submitInPayAdviceOrder" request, and
 * the screen closes once the server accepts it.
 */
package cn.dorredor.lawyer.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewPayActivity extends BaseActivity {
	private EditText briefEdit;
	private EditText priceEdit;
	private EditText explainEdit;

	private Context context = NewPayActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_msg_newpay);
		setTitleRes(R.string.activity_msg_newpay);
		briefEdit = (EditText) findViewById(R.id.newpay_et_brief);
		priceEdit = (EditText) findViewById(R.id.newpay_et_price);
		explainEdit = (EditText) findViewById(R.id.newpay_et_explain);
	}

	/**
	 * The checks run in order: title, price, explanation, then network. The first failure shows
	 * its own toast and stops. A field is rejected only when it is exactly empty.
	 */
	public void onClickCommit(View v) {
		if (briefEdit.getText().toString().equals("")) {
			ToastUtils.showToast(context,
					getString(R.string.msg_newpay_tips_title));
			return;
		}
		if (priceEdit.getText().toString().equals("")) {
			ToastUtils.showToast(context,
					getString(R.string.msg_newpay_tips_price));
			return;
		}
		if (explainEdit.getText().toString().equals("")) {
			ToastUtils.showToast(context,
					getString(R.string.msg_newpay_tips_explain));
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtils.showToast(context,
					getString(R.string.login_tips_network_unavailable));
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", getIntent().getStringExtra("targetId"));
		params.put("title", briefEdit.getText().toString());
		params.put("desc", explainEdit.getText().toString());
		// The amount field carries the result of AmountFormatter.toFen applied to the typed price
		// text, not the raw text.
		params.put("amount", AmountFormatter.toFen(priceEdit.getText()
				.toString()));
		ImageRequestHelper.getRequestWithDialog(context,
				"submitInPayAdviceOrder", params, new JsonResultCallback() {

					@Override
					public void onSuccessJson(JSONObject json) {
						// Only success closes the screen; the error callback leaves the entered
						// values in place.
						finish();
					}

					@Override
					public void onError(String error) {
					}
				});
	}

}
