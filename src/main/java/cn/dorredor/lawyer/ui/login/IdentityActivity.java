/*
 * Lets a new user choose an account type. The lawyer option opens IdentityLawyerActivity, and the
 * ordinary-user option posts usertype 1 to "setUserType" through HttpCacheManager. When the
 * reply's result is 1, the type is saved under "usertype" in preferences and the activity starts a
 * new Intent and finishes; when it is 0, the server's msg is shown. Both paths pass on the
 * "user_info" extra they received, or the "token" extra when user_info counts as absent, but they
 * test for absence differently.
 */
package cn.dorredor.lawyer.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置身份选择 页面
 *
 */
public class IdentityActivity extends BaseActivity {

	private Context context = this;
	private Dialog loadingDialog;
	private LinearLayout layout;

	/**
	 * 设置用户身份信息
	 */
	private void setUserType(final int userType) {
		// Blocks further taps while the request runs; the error callback and a rejected reply make
		// it clickable again.
		layout.setClickable(false);
		// The layout is already disabled at this point, so this early return has to re-enable it.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));
			layout.setClickable(true);
			return;
		}
		loadingDialog.show();
		// Making the dialog non-cancelable keeps it on screen until a callback dismisses it.
		loadingDialog.setCancelable(false);
		Map map = new HashMap();
		map.put("usertype", userType + "");

		HttpCacheManager.getInstance().postRequest("setUserType", map, new StringResultCallback() {
			@Override
			public void onError(String t) {
				layout.setClickable(true);
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					int result = jsonObject.getInt("result");
					String msg = jsonObject.getString("msg");
					if (result == 0) {
						layout.setClickable(true);
						ToastUtils.showToast(context, msg);
					} else if (result == 1) {
						// The int userType is saved only after the server accepts it.
						PreferenceUtil.put(context, "usertype", userType);
						Intent intent = new Intent();
						String user_info = getIntent().getStringExtra("user_info");
						// Here an empty user_info counts as absent, so the token is forwarded in
						// its place.
						if (user_info != null && !user_info.isEmpty()) {
							intent.putExtra("user_info", user_info);
						} else {
							intent.putExtra("token", getIntent().getStringExtra("token"));
						}

						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits after the try block, so the dialog also closes when the reply is not valid
				// JSON.
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_login_identity);
		setTitleRes(R.string.activity_identity);
		setLineVisible(false);
		loadingDialog = LoadingDialogs.createLoadingDialog(context);
		layout = (LinearLayout) findViewById(R.id.identity_ll_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onClick2Laywer(View vi) {
		Intent intent = new Intent();
		intent.setClass(this, IdentityLawyerActivity.class);
		String user_info = getIntent().getStringExtra("user_info");
		// Here only null counts as absent, so an empty user_info string is forwarded as it is.
		if (user_info != null) {
			intent.putExtra("user_info", user_info);
		} else {
			intent.putExtra("token", getIntent().getStringExtra("token"));
		}
		startActivity(intent);
	}

	public void onClick2User(View vi) {
		// 1 is the usertype value posted for the ordinary-user choice.
		setUserType(1);
	}
}
