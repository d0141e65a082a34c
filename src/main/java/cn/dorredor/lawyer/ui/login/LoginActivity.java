/*
 * Runs the lawyer-side login screen: phone plus SMS code login, WeChat authorization login, and
 * links to the register and forgot-password screens. Tapping "get code" first asks the server for
 * the number's user type. Type 1 gets a customer-service prompt; any other value calls sendvcode
 * and starts a 60-second countdown on the button. Phone login and token login both store the token
 * and user type in preferences, fill UserSession, and route on user type: 2 opens
 * MainLawyerActivity, 0 opens IdentityLawyerActivity, and 1 stays here with a toast. The one
 * loadingDialog is shared by the requests: it is shown before a call and dismissed in that call's
 * callbacks.
 */
package cn.dorredor.lawyer.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.user.User;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.home.VerifyCodeTimer;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.net.callback.StringResultCallback;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.webview.WebViewLauncher;
import cn.dorredor.lawyer.util2.KeyboardUtils;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.PhoneUtil;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.LoadingDialogs;
import cn.dorredor.lawyer.view.PromptPopup;
import cn.dorredor.lawyer.view.popup.PrivacyPolicyPopup;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String TAG = LoginActivity.class.getName();

    /**
     * 输入框：手机号、验证码
     */
    private EditText phoneEdit, codeEdit;

    /**
     * 按钮：登录、获取验证码
     */
    private Button loginButton, getCodeButton;

    /**
     * 文本控件：提示、忘记密码、注册、帮助说明
     */
    private TextView tipsView, forgetView, registView, helpView;

    /**
     * 微信登录按钮
     */
    private ImageView wechatView;

    /**
     * 同意协议复选框
     */
    private CheckBox ruleCheckBox;

    /**
     * 进度提示框
     */
    private Dialog loadingDialog;

    /**
     * presetPhone comes from the launching intent's "moble_number" extra and prefills the phone
     * field; it is also overwritten with the typed number when sendvcode answers with a non-1
     * result. registPhone and forgetPhone are sent as the same "moble_number" extra to the
     * register and forgot-password screens.
     */
    private String presetPhone = "", registPhone = "", forgetPhone = "";

    /**
     * Read from the launching intent's "oauth_id" extra in onCreate, so it is null when the extra
     * is absent. The WeChat bind check uses its own local oauth id and never writes this field.
     */
    private String oauthId;

    /**
     * Set at construction to the activity itself, so the anonymous callbacks below can use it for
     * toasts, preferences and intents without qualifying LoginActivity.this.
     */
    private Context context = this;

    /**
     * 验证码倒计时
     */
    private VerifyCodeTimer verifyTimer = null;

    /**
     * Built only on the first type-1 answer from checkUserType and then reused, so its text and
     * the dial number captured by its confirm callback come from that first response.
     */
    private PromptPopup serviceDialog;

    /**
     * Created with the constructing thread's looper, which for an activity is the main thread;
     * onCreate uses it to delay the privacy popup by 500 ms.
     */
    private Handler handler = new Handler();

    private PrivacyPolicyPopup privacyDialog;

    /**
     * 用户协议
     */
    private String agreementText = "我已阅读并同意《协议与帮助》和《隐私政策》";

    /**
     * Every resource lookup passes through here. When the current fontScale is not 1, the
     * configuration is replaced with a freshly defaulted one, so the layout keeps its designed
     * text size whatever the system font setting is. setToDefaults resets every field of the new
     * Configuration, and that whole configuration is applied, not only the scale.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //Changed the fontScale to the default size.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Order matters here. The translucent-status flag is added before super.onCreate and
     * setContentView. The intent extras are read before initView, which uses presetPhone. The
     * timer is created after initView, because it needs getCodeButton to exist. Registering with
     * AppManager is what lets onBackPressed finish the whole stack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.lb_ac_login_login);
        AppManager.getInstance().addActivity(this);

        oauthId = getIntent().getStringExtra("oauth_id");

        loadingDialog = LoadingDialogs.createLoadingDialog(context);
        loadingDialog.setCancelable(false);

        presetPhone = getIntent().getStringExtra("moble_number");

        initView();

        // Sixty seconds in milliseconds. Once started by a successful sendvcode, the timer drives
        // getCodeButton until it finishes or onDestroy cancels it.
        if (verifyTimer == null) {
            verifyTimer = new VerifyCodeTimer(getCodeButton, 60000L);
        }
        // The privacy popup is posted 500 ms later rather than shown directly, so it opens after
        // the content view has been laid out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPrivacyPolicy();
            }
        }, 500);
    }

    /**
     * When a configuration change is delivered with a scale other than 1, getResources is called
     * again purely for its side effect of resetting the scale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1) {
            this.getResources();
        }
    }

    /**
     * Forwards every activity result to UMShareAPI so it can finish the WeChat authorization
     * started in loginWithWechat and report to wechatAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses the shared dialog so its window does not outlive the activity. Cancels the
     * countdown so it stops updating getCodeButton after destroy.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 展示隐私政策弹窗
     */
    private void showPrivacyPolicy() {
        // The "is_show_privacy_lawyer" preference defaults to true, so on first launch the popup
        // is created. The dismiss callback reads the flag again, and each dismissal while it is
        // still true leads to another u0 call on the same popup.
        boolean isShowPrivacy = (boolean) PreferenceUtil.get(context, "is_show_privacy_lawyer", Boolean.TRUE);
        if (isShowPrivacy) {
            // 显示并监听二次弹窗
            privacyDialog = new PrivacyPolicyPopup(LoginActivity.this);
            privacyDialog.u0();
            privacyDialog.j0(new q.a.b_2.f_2() {
                @Override
                public void onDismiss() {
                    boolean isShowPrivacy = (boolean) PreferenceUtil.get(context, "is_show_privacy_lawyer", Boolean.TRUE);
                    if (isShowPrivacy) {
                        privacyDialog.u0();
                    }
                }
            });
        }
    }

    /**
     * Binds the views and wires the click listeners to onClick. It then builds one
     * SpannableStringBuilder with two clickable spans and sets it as the text of both helpView and
     * the agreement checkbox.
     */
    private void initView() {

        phoneEdit = (EditText)findViewById(R.id.login_et_phone);
        // getStringExtra returns null when the extra is missing, hence the check. The selection
        // puts the cursor after the prefilled digits; for an 11-digit number that is index 11.
        if (presetPhone != null) {
            phoneEdit.setText(presetPhone);
            phoneEdit.setSelection(presetPhone.length());
        }
        codeEdit = (EditText)findViewById(R.id.login_et_code);

        getCodeButton = (Button)findViewById(R.id.login_btn_getcode);
        loginButton = (Button)findViewById(R.id.login_btn_login);
        tipsView = (TextView)findViewById(R.id.login_tv_tips);
        registView = (TextView)findViewById(R.id.login_tv_regist);
        helpView = (TextView)findViewById(R.id.login_tv_help);
        ruleCheckBox = (CheckBox)findViewById(R.id.login_cb_rule);
        forgetView = (TextView)findViewById(R.id.login_tv_forget);
        wechatView = (ImageView)findViewById(R.id.login_iv_wechat);

        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        wechatView.setOnClickListener(this);

        SpannableStringBuilder userSpan = new SpannableStringBuilder();
        userSpan.append(agreementText);
        // 用户协议
        int length = agreementText.indexOf("《");
        userSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewLauncher.start(context, "用户协议", "http://www.legalapp.example/agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Recolors the link orange and removes the default underline.
                // super.updateDrawState is still called first, so the other link styling is kept.
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.font_orange_ff8200));
                ds.setUnderlineText(false);
            }
        }, length, agreementText.indexOf("》") + 1, 0);
        // 隐私政策
        int length2 = agreementText.lastIndexOf("《");
        userSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewLauncher.start(context, "隐私政策", "https://www.legalapp.example/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.font_orange_ff8200));
                ds.setUnderlineText(false);
            }
        }, length2, length2 + 6, 0);

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so both
        // views that show the span set it.
        helpView.setMovementMethod(LinkMovementMethod.getInstance());
        helpView.setText(userSpan, TextView.BufferType.SPANNABLE);
        ruleCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the link area from flashing a tint when it is pressed
        // inside the checkbox.
        ruleCheckBox.setHighlightColor(Color.TRANSPARENT);
        ruleCheckBox.setText(userSpan, TextView.BufferType.SPANNABLE);
        // The click listener only hides the keyboard. CheckBox still toggles its checked state on
        // a click before invoking the listener, and loginByPhone later reads that state.
        ruleCheckBox.setOnClickListener(view -> KeyboardUtils.hideSoftInput(LoginActivity.this));
    }

    /**
     * 点击显示/隐藏密码
     * @param isChecked true: 明文显示密码, false: 密文显示密码
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            codeEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            codeEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * A single Intent is built up front but only used by the forgot-password and register
     * branches. The get-code tap goes through checkUserType before any code is requested.
     */
    @Override
    public void onClick(View view) {

        Intent intent = new Intent();

        switch (view.getId()) {

            // 获取验证码
            case R.id.login_btn_getcode:
                checkUserType();
                break;

            // 手机号登录
            case R.id.login_btn_login:
                loginByPhone();
                break;

            // 忘记密码
            case R.id.login_tv_forget:
                intent.setClass(this, ForgetActivity.class);
                intent.putExtra("moble_number", forgetPhone);
                startActivity(intent);
                break;

            // 注册
            case R.id.login_tv_regist:
                intent.setClass(this, RegisterActivity.class);
                // register_status 1 marks a plain registration. The WeChat path sends 2 with an
                // oauth_id, and token login sends 3 when the account has no mobile number.
                intent.putExtra("register_status", 1);
                intent.putExtra("moble_number", registPhone);
                startActivity(intent);
                break;

            case R.id.login_iv_wechat:
                loginWithWechat();
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {

        loadingDialog.setCancelable(false);
        loadingDialog.show();
        getCodeButton.setClickable(false);

        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phoneEdit.getText().toString());
        map.put("uid","0");
        map.put("sms_code","bindcode");

        HttpCacheManager.getInstance().postRequest("sendvcode",
                map, new StringResultCallback() {
                    @Override
                    public void onError(String errorMsg) {

                        loadingDialog.dismiss();
                        getCodeButton.setClickable(true);
                        ToastUtils.showToast(context, errorMsg);

                    }

                    @Override
                    public void onSuccess(String response) {

                        loadingDialog.dismiss();
                        getCodeButton.setClickable(true);

                        // If the response is not JSON or lacks result or msg, the exception is
                        // only printed. The dialog and button have already been restored above, so
                        // the screen stays usable.
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int result = jsonObject.getInt("result");
                            String msg = jsonObject.getString("msg");

                            if (result == 1) {
                                verifyTimer.start();
                            } else {
                                ToastUtils.showToast(context, msg);
                                presetPhone = phoneEdit.getText().toString();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 点击登录按钮
     */
    private void loginByPhone() {
        String phoneNumber = phoneEdit.getText().toString();
        String veriryCode = codeEdit.getText().toString();
        if (!PhoneUtil.isMobileNumber(phoneNumber)) {
            ToastUtils.showToast(context, getString(R.string.login_tips_phone_wrong));
            return;
        }
        if (veriryCode.length() < 4) {
            ToastUtils.showToast(context, getString(R.string.login_tips_code_empty));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, getString(R.string.login_tips_network_unavailable));
            return;
        }
        if (!ruleCheckBox.isChecked()) {
            ToastUtils.showToast(context, getString(R.string.login_tips_read_agree_help_privacy_policy));
            return;
        }

        loadingDialog.show();
        loginButton.setClickable(false);

        // 手机登录
        ((d.o.a.m.g_2) d.o.a.b_2.J("?m=app&c=user&a=quickloginByMob")
                .D(new ApiRequest().putParam("mobile", phoneNumber)
                        .putParam("code", veriryCode).getEncodedParams())).m0(new d.o.a.g.g_2<User>() {
            @Override
            public void e(d.o.a.i.a_2 error) {
                loginButton.setClickable(true);
                loginButton.setBackgroundResource(R.drawable.lb_btn_fillet_valid_oranger);
                loadingDialog.dismiss();
                ToastUtils.showToast(context, error.getMessage());
            }

            @Override
            public void g(User user) {
                int usertype;
                loadingDialog.dismiss();
                // The session, token and numeric user type are all stored before routing. So even
                // the type-1 branch below leaves them saved and has already started the IM
                // connection.
                UserSession.getInstance().setUser(user);
                PreferenceUtil.put(context, "token", user.getToken());
                usertype = Integer.parseInt(user.getUsertype());
                PreferenceUtil.put(context, "usertype", usertype);
                // The IM connection is started with the server-issued token. The current IM user
                // is then set from the uid, username and avatar URL.
                connectRongIM(user.getRongcloud_token());
                RongIM.getInstance().setCurrentUserInfo(
                        new UserInfo(user.getUid(), user.getUsername(), Uri.parse(user.getAvatarobject())));
                Intent intent = new Intent();
                // Routing example: usertype "2" opens the main lawyer screen and "0" opens lawyer
                // identity verification. Any other value, such as "1", shows the bound-to-client
                // toast and re-enables the button, but leaves the loading dialog dismissed and the
                // activity open.
                if (usertype == 2) {
                    intent.setClass(context, MainLawyerActivity.class);
                } else if (usertype == 0) {
                    intent.setClass(context, IdentityLawyerActivity.class);
                } else {
                    ToastUtils.showToast(context, "当前账号已绑定用户端");
                    loginButton.setClickable(true);
                    return;
                }
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so Back from the next
                // screen does not return here.
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * 检查微信是否绑定过
     */
    private void checkWechatBind(JSONObject oauthInfo) {

        final Map<String, Object> map = new HashMap<>();
        map.put("oauth_info", oauthInfo);

        ImageRequestHelper.getRequestWithDialog(context, "checkBind", map, new JsonResultCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {

                // 绑定过直接跳回登录成功的界面
                try {
                    String authtype = jsonObject.getString("authtype");

                    if (authtype.equals("1")) {
                        String token = jsonObject.getString("user_token");
                        PreferenceUtil.put(context, "token", token);
                        loginByToken(token);

                    } else if (authtype.equals("2")) {
                        String oauthId = jsonObject.getString("oauth_id");
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("oauth_id", oauthId);
                        intent.putExtra("register_status", 2);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

                ToastUtils.showToast(context, errorMsg);
            }
        });
    }

    /**
     * 使用微信授权登录
     */
    private void loginWithWechat() {

        final UMShareAPI umShareAPI = UMShareAPI.get(this);

        //检查用户是否已安装微信
        boolean isInstall = umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);

        if (isInstall) {
            loadingDialog.show();
            umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, wechatAuthListener);
        } else {
            ToastUtils.showToast(this, "请安装微信客户端");
        }
    }

    /**
     * 登录验证
     */
    private UMAuthListener wechatAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            loadingDialog.dismiss();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            if (share_media == SHARE_MEDIA.WEIXIN) {

                JSONObject userInfo = new JSONObject(map);

                try {
                    userInfo.putOpt("nickname", map.get("screen_name"));
                    userInfo.putOpt("headimgurl", map.get("iconurl"));

                    String gender = map.get("gender");
                    // Gender text is mapped to a code: "男" gives "1", "女" gives "2", and any other
                    // string, for example an empty one, gives "3".
                    String genderNum = gender.equals("男") ? "1" : (gender.equals("女") ? "2" : "3");
                    userInfo.putOpt("sex", genderNum);

                    checkWechatBind(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both failure paths dismiss the dialog and toast; nothing else on the screen changes, so
        // the user can simply tap WeChat again.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            loadingDialog.dismiss();
            Log.e("Tag", "授权失败");
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            loadingDialog.dismiss();
            Log.e("Tag", "退出授权");
            Toast.makeText(getApplicationContext(), "退出授权", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 授权绑定帐号
     */
    private void bindOauthAccount() {

        loadingDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("oauth_id", oauthId);
        map.put("mobile", phoneEdit.getText().toString());
        map.put("pwd", codeEdit.getText().toString());
        map.put("type", "login");

        HttpCacheManager.getInstance().postRequest("authBind", map, new StringResultCallback() {
            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(context, errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    //绑定成功
                    if (result == 1) {
                        loginByPhone();
                    }
                    //绑定失败
                    else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查用户类型
     */
    private void checkUserType() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phoneEdit.getText().toString());

        ImageRequestHelper.getRequestSilently(context, "checkUsertype", map, new JsonResultCallback() {
            @Override
            public void onSuccessJson(JSONObject jsonObject) {
                int usertype = 0;
                try {
                    usertype = jsonObject.getInt("usertype");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (usertype == 1) {
                    KeyboardUtils.hideSoftInput(LoginActivity.this);
                    if (serviceDialog == null) {
                        serviceDialog = new PromptPopup(LoginActivity.this);
                        try {
                            serviceDialog.setContentText(jsonObject.getString("tips"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        serviceDialog.setConfirmText("联系客服");
                        // ACTION_DIAL only opens the dialer with the "kefu" number filled in; the
                        // user still has to place the call.
                        serviceDialog.setConfirmCallback(() -> {
                            Intent intent = null;
                            try {
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.getString("kefu")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        });
                    }
                    serviceDialog.u0();
                } else {
                    getVerifyCode();
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * Opens the agreement page in the in-app web view, titled with the settings rule string.
     */
    public void onClickHelp(View view) {
        WebViewLauncher.start(this, getString(R.string.activity_my_setting_rule), "http://www.legalapp.example/agreement.html");
    }

    /**
     * After the normal back handling, every activity registered with AppManager is finished too,
     * so leaving login leaves the app's tracked screens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getInstance().finishAllActivities();
    }

    /**
     * The MobclickAgent resume and pause calls are paired so the analytics library can measure
     * time spent on this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The token comes from the phone-login User. All three callbacks are empty, so login routing
     * never waits on or reacts to the IM connection result.
     */
    private void connectRongIM(String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 根据token自动登录
     */
    private void loginByToken(final String token) {

        Map<String, Object> map = new HashMap<>();
        map.put("usertoken", token);
        map.put("usertype", 2);
        HttpCacheManager.getInstance().postRequest("loginByToken", map, new StringResultCallback() {
            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
                tipsView.setText(errorMsg);
                ToastUtils.showToast(context, errorMsg);
            }

            @Override
            public void onSuccess(String response) {

                loadingDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    String msg = jsonObject.getString("msg");
                    // 登录失败
                    if (result == 0) {
                        ToastUtils.showToast(context, msg);
                        tipsView.setText(msg);
                    }
                    // 登录成功
                    else if (result == 1) {
                        PreferenceUtil.put(context, "token", token);
                        JSONObject sjData = jsonObject.getJSONObject("data");
                        // The screens after this one read the logged-in user, as after the other logins.
                        UserSession.getInstance().setUser(new Gson().fromJson(sjData.toString(), User.class));
                        int usertype=0;
                        try {
                            usertype = Integer.parseInt(sjData.getString("usertype"));
                            PreferenceUtil.put(context, "usertype", usertype);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String mobile = sjData.getString("mobile");
                        // 没有绑定手机
                        if (mobile == null || mobile.equals("") || mobile.equals("null")) {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, RegisterActivity.class);
                            intent.putExtra("register_status", 3);
                            startActivity(intent);
                        }
                        // 绑定手机直接登录
                        else {

                            Intent intent = new Intent();
                            if (usertype == 2) {
                                intent.setClass(context, MainLawyerActivity.class);
                            } else if (usertype == 1) {
                                ToastUtils.showToast(context, "当前账号已绑定用户端");
                                return;
                            } else if (usertype == 0) {
                                intent.setClass(context, IdentityLawyerActivity.class);
                            }
                            // The raw response text travels as "user_info". NEW_TASK with
                            // CLEAR_TASK wipes the existing task, which removes this login screen
                            // without an explicit finish.
                            intent.putExtra("user_info", response.toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
