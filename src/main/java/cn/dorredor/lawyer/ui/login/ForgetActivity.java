/*
 * Lets a user reset a forgotten password in two server round-trips. The get-code button posts the
 * phone number to "sendvcode", and when the reply's result is 1 it starts a VerifyCodeTimer bound
 * to that button. The submit handler then posts the phone, the new password and the code to
 * "resetPassword". Both requests go through HttpCacheManager and parse a JSON reply with an
 * integer result and a msg, where 1 is success and any other value is shown as a toast. The
 * "moble_number" extra fills in the phone field on entry and is handed back to LoginActivity after
 * a successful reset.
 */
package cn.dorredor.lawyer.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.PhoneUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.home.VerifyCodeTimer;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 *
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private String tag = ForgetActivity.class.getName();

	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private CheckBox passwordCheckBox;
	private Button getCodeButton;
	/**
	 * Created once in initLayout, where the null check keeps a single instance, and cancelled in
	 * onDestroy.
	 */
	private VerifyCodeTimer countDownTimer = null;
	private Context context = this;
	private Dialog loadingDialog;

	/**
	 * 请求短信验证码
	 */
	private void requestVerifyCode() {
		// Disabled while the request is in flight so repeated taps cannot send several requests;
		// both callbacks enable it again.
		getCodeButton.setClickable(false);
		Map<String, Object> map = new HashMap<>();
		map.put("mobile", phoneEdit.getText().toString());
		// Fixed values sent with every code request from this screen, alongside the typed phone
		// number.
		map.put("uid", "0");
		map.put("sms_code", "resetpwd");
		HttpCacheManager.getInstance().postRequest("sendvcode", map, new StringResultCallback() {
			@Override
			public void onError(String t) {
				getCodeButton.setClickable(true);
				ToastUtils.showToast(context, t);
			}

			@Override
			public void onSuccess(String t) {
				getCodeButton.setClickable(true);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					int result = jsonObject.getInt("result");
					String msg = jsonObject.getString("msg");
					if (result == 1) {
						// Only result 1 starts the countdown; if the JSON cannot be parsed, the
						// exception is only printed and no countdown or toast follows.
						countDownTimer.start();
					} else {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// When the extra is absent this is null, and setText(null) leaves the field empty.
		String moble_number = getIntent().getStringExtra("moble_number");
		phoneEdit = (EditText) findViewById(R.id.forget_et_phone);
		phoneEdit.setText(moble_number);
		getCodeButton = (Button) findViewById(R.id.forget_btn_getcode);
		codeEdit = (EditText) findViewById(R.id.forget_et_code);
		passwordEdit = (EditText) findViewById(R.id.forget_et_password);
		passwordCheckBox = (CheckBox) findViewById(R.id.forget_cb_isvisible);
		passwordCheckBox.setOnCheckedChangeListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.lb_ac_login_forget);
		setTitleRes(R.string.activity_forget);
		setLineVisible(false);
		loadingDialog = LoadingDialogs.createLoadingDialog(context);
		initView();
		if (countDownTimer == null) {
			// The timer is given the get-code button it acts on and a length of 60000L.
			countDownTimer = new VerifyCodeTimer(getCodeButton, 60000L);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		Log.d(tag, "onCheckedChanged: " + isChecked);
		// Checked shows the password as plain text and unchecked masks it again; the switch also
		// applies to text already typed.
		if (isChecked) {
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			passwordEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forget_btn_getcode:
				//检测手机号格式是否正确
				if (PhoneUtil.isPhoneNumber(phoneEdit.getText().toString())) {
					//检测网络连接
					if (NetworkUtil.isNetworkAvailable(context)) {
						//请求短信验证码
						requestVerifyCode();
					} else {
						ToastUtils.showToast(context, getString(R.string
										.login_tips_network_unavailable));
					}
				} else {
					ToastUtils.showToast(context, getString(R.string.login_tips_phone_wrong));
				}
				break;
		}
	}

	/**
	 * 重置密码提交
	 */
	public void onClickSubmit(View vi) {
		//电话号码验证
		if (!PhoneUtil.isPhoneNumber(phoneEdit.getText().toString())) {
			ToastUtils.showToast(context, getString(R.string.login_tips_phone_wrong));
			return;
		}
		//验证码验证
		if (codeEdit.getText().toString().equals("")) {
			ToastUtils.showToast(context, getString(R.string.login_tips_code_empty));
			return;
		}
		//密码空验证
		if (passwordEdit.getText().toString().length() < 6) {
			ToastUtils.showToast(context, getString(R.string.login_tips_password_empty));
			return;
		}
		//网络是否可用
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));
			return;
		}
		// Shown before the request and dismissed first thing in each callback, whatever the
		// outcome.
		loadingDialog.show();
		Map<String, Object> map = new HashMap<>();
		map.put("mobile", phoneEdit.getText().toString());
		map.put("pwd", passwordEdit.getText().toString());
		map.put("code", codeEdit.getText().toString());
		HttpCacheManager.getInstance().postRequest("resetPassword", map, new StringResultCallback() {
			@Override
			public void onError(String t) {
				loadingDialog.dismiss();
				ToastUtils.showToast(context, t);
			}

			@Override
			public void onSuccess(String t) {
				loadingDialog.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					int result = jsonObject.getInt("result");
					String msg = jsonObject.getString("msg");
					if (result == 1) {
						ToastUtils.showToast(context, getString(R.string.login_tips_reset_password_succeed));
						//这里返回登录界面
						Intent intent = new Intent();
						intent.putExtra("moble_number", phoneEdit.getText().toString());
						// NEW_TASK together with CLEAR_TASK removes this screen and everything
						// under it from the task, so Back cannot return to the reset form.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setClass(context, LoginActivity.class);
						startActivity(intent);
					} else {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The null check covers destruction before initLayout has created the timer.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
