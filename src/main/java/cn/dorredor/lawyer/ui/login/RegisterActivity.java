/*
 * Registers a new account by phone, or binds a phone number to an account, depending on the
 * "register_status" extra. initLayout reads the extras, builds the loading dialog, wires the views
 * and creates the 60-second VerifyCodeTimer. The get-code button goes through onClick to
 * requestSmsCode, which starts that timer when the server accepts. onClickNext validates the form
 * and picks one of three POST requests by registerStatus; each shows the shared loadingDialog,
 * sends the three text fields, and on result 1 moves to the next screen or else toasts the server
 * "msg". The login action returns to LoginActivity with any phone remembered by requestSmsCode.
 */
package cn.dorredor.lawyer.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.home.VerifyCodeTimer;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.webview.WebViewLauncher;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.PhoneUtil;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText codeEditText;
    private Button getCodeButton;
    private CheckBox passwordVisibleCheckBox;
    /**
     * One spinner shared by all four requests; each callback dismisses it on both error and
     * success, so it never stays open after a reply.
     */
    private Dialog loadingDialog;

    /**
     * 1 means phone registration (also the default when the extra is absent), 2 means third-party
     * bind and 3 means mobile bind; any other value makes onClickNext stop silently after
     * validation.
     */
    private int registerStatus;
    /**
     * Only requestAuthBind sends this, and onClickOk forwards it to LoginActivity; it is null when
     * the launching intent has no "oauth_id".
     */
    private String oauthId;
    private String tag = RegisterActivity.class.getName();
    /**
     * Created once in initLayout after getCodeButton exists, started by a successful code request
     * and cancelled in onDestroy.
     */
    private VerifyCodeTimer countDownTimer = null;
    private Context context = this;
    /**
     * Stays empty until a code request returns a result other than 1; onClickOk passes it to
     * LoginActivity as "moble_number".
     */
    private String registeredPhone = "";

    /**
     * 绑定手机号
     */
    private void requestBindMobile() {
        loadingDialog.show();
        // The spinner is made non-cancelable, so the user cannot dismiss it while the request
        // runs.
        loadingDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneEditText.getText().toString());
        params.put("pwd", passwordEditText.getText().toString());
        params.put("code", codeEditText.getText().toString());
        HttpCacheManager.getInstance().postRequest("bindMobile", params, new StringResultCallback() {
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onSuccess(String response) {
                // Dismissed before parsing, so the dialog also closes when the body is not valid
                // JSON.
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int result = object.getInt("result");
                    // Unlike the other two submit requests, success here saves no token and goes
                    // straight to MainLawyerActivity.
                    if (result == 1) {
                        Intent intent = new Intent(context, MainLawyerActivity.class);
                        // NEW_TASK with CLEAR_TASK drops this activity and everything under it, so
                        // Back cannot return to the form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON or lacks "result" or "msg" ends here, and the
                    // parser's message is shown to the user.
                    ToastUtils.showToast(context, e.getMessage());
                }
            }
        });
    }

    /**
     * 第三方登录完善手机号码
     */
    private void requestAuthBind() {
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<>();
        // oauthId comes straight from the intent and may be null.
        params.put("oauth_id", oauthId);
        params.put("mobile", phoneEditText.getText().toString());
        params.put("pwd", passwordEditText.getText().toString());
        params.put("code", codeEditText.getText().toString());
        // The type is always "register" on this screen.
        params.put("type", "register");
        HttpCacheManager.getInstance().postRequest("authBind", params, new StringResultCallback() {
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int result = object.getInt("result");
                    if (result == 1) {
                        // The token from "data" is saved under "token" in preferences, and the
                        // whole raw response, not just "data", goes to IdentityActivity as
                        // "user_info".
                        JSONObject userJSON = object.getJSONObject("data");
                        PreferenceUtil.put(context, "token", userJSON.getString("token"));
                        Intent intent = new Intent(context, IdentityActivity.class);
                        intent.putExtra("user_info", response);
                        startActivity(intent);
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取手机注册验证码
     */
    private void requestSmsCode() {
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The button is unclickable while the request is pending and is re-enabled in both
        // callbacks, so repeated taps cannot send duplicate code requests.
        getCodeButton.setClickable(false);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneEditText.getText().toString());
        // The uid "0" and sms_code "regcode" are fixed values for this registration request.
        params.put("uid", "0");
        params.put("sms_code", "regcode");
        HttpCacheManager.getInstance().postRequest("sendvcode", params, new StringResultCallback() {
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                getCodeButton.setClickable(true);
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                getCodeButton.setClickable(true);
                try {
                    JSONObject object = new JSONObject(response);
                    int result = object.getInt("result");
                    // "msg" is read before "result" is checked, so a success body without "msg"
                    // throws and the timer does not start.
                    String msg = object.getString("msg");
                    if (result == 1) {
                        // countDownTimer is non-null here because initLayout creates it before any
                        // click can reach this method.
                        countDownTimer.start();
                    } else {
                        ToastUtils.showToast(context, msg);
                        // The rejected phone is kept so onClickOk can hand it to LoginActivity.
                        registeredPhone = phoneEditText.getText().toString();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged here, with no toast, unlike the other three
                    // requests.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 手机号注册
     */
    private void requestRegisterByMobile() {
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneEditText.getText().toString());
        params.put("pwd", passwordEditText.getText().toString());
        params.put("code", codeEditText.getText().toString());
        HttpCacheManager.getInstance().postRequest("registerByMob", params, new StringResultCallback() {
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int result = object.getInt("result");
                    if (result == 1) {
                        // Same success path as requestAuthBind: the token is saved and the raw
                        // response is forwarded to IdentityActivity.
                        JSONObject userJSON = object.getJSONObject("data");
                        PreferenceUtil.put(context, "token", userJSON.getString("token"));
                        Intent intent = new Intent(context, IdentityActivity.class);
                        intent.putExtra("user_info", response);
                        startActivity(intent);
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, e.getMessage());
                }
            }
        });
    }

    private void initView() {
        // "moble_number" is the same key onClickOk writes when going to LoginActivity; a missing
        // extra gives null, which setText shows as an empty field.
        String number = getIntent().getStringExtra("moble_number");
        phoneEditText = (EditText) findViewById(R.id.register_et_phone);
        phoneEditText.setText(number);
        getCodeButton = (Button) findViewById(R.id.register_btn_getcode);
        codeEditText = (EditText) findViewById(R.id.register_et_code);
        passwordEditText = (EditText) findViewById(R.id.register_et_password);
        passwordVisibleCheckBox = (CheckBox) findViewById(R.id.register_cb_isvisible);
        passwordVisibleCheckBox.setOnCheckedChangeListener(this);

        getCodeButton.setOnClickListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_login_register);
        oauthId = getIntent().getStringExtra("oauth_id");
        // An intent without "register_status" gets 1, so it acts as plain phone registration with
        // the register title.
        registerStatus = getIntent().getIntExtra("register_status", 1);
        if (registerStatus == 1) {
            setTitleRes(R.string.activity_register);
        } else {
            setTitleRes(R.string.activity_bind);
        }
        setOkTextRes(R.string.login_login);
        setLineVisible(false);

        loadingDialog = LoadingDialogs.createLoadingDialog(context);
        initView();
        // The null check keeps a single timer; it is bound to getCodeButton with 60 * 1000 ms,
        // that is 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = new VerifyCodeTimer(getCodeButton, 60 * 1000L);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn_getcode:
                // The phone format is checked before the network, so an invalid number never
                // reaches requestSmsCode.
                if (PhoneUtil.isValidPhone(phoneEditText.getText().toString())) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        requestSmsCode();
                    } else {
                        ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));
                    }
                } else {
                    ToastUtils.showToast(context, getString(R.string.login_tips_phone_wrong));
                }
                break;
        }
    }

    public void onClickHelp(View view) {

        WebViewLauncher.start(this, getString(R.string.activity_my_setting_rule), "http://www.legal-app.example/agreement.html");

    }

    /**
     * 下一步按钮点击
     */
    public void onClickNext(View view) {
        // Checks run in the order phone, code, password, network, and the first one that fails
        // toasts and returns; for example a password of 5 characters stops at the length check,
        // while 6 passes.
        if (!PhoneUtil.isValidPhone(phoneEditText.getText().toString())) {
            ToastUtils.showToast(context, getString(R.string.login_tips_phone_wrong));
            return;
        }
        if (codeEditText.getText().toString().equals("")) {
            ToastUtils.showToast(context, getString(R.string.login_tips_code_empty));
            return;
        }
        if (passwordEditText.getText().toString().length() < 6) {
            ToastUtils.showToast(context, getString(R.string.login_tips_password_empty));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));
            return;
        }
        // The status selects the endpoint: 1 registerByMob, 2 authBind, 3 bindMobile.
        if (registerStatus == 1) {
            requestRegisterByMobile();
        } else if (registerStatus == 2) {
            requestAuthBind();
        } else if (registerStatus == 3) {
            requestBindMobile();
        }
    }

    /**
     * 点击登录
     */
    @Override
    public void onClickOk(View view) {
        super.onClickOk(view);
        // The task is cleared and LoginActivity opens with the remembered phone, which is empty if
        // no code request was rejected, and with oauthId.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("moble_number", registeredPhone);
        intent.putExtra("oauth_id", oauthId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from running on after this activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
