/*
 * Settings screen for the logged-in user. It has a push-notification switch kept in sync with the
 * server and a per-user preference, plus links to web pages, feedback, update check, profile and
 * account admin. It also handles logout. The switch uses the ignoreNextChange flag so that changes
 * made in code never send a request; only user taps reach the server.
 */
package cn.dorredor.lawyer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util.ArouterNavigator;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.login.LoginActivity;
import cn.dorredor.lawyer.ui.webview.WebViewLauncher;
import cn.dorredor.lawyer.util2.NetworkUtil;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Read from the session in initLayout and appended to the "is_push_open" key, so each user has
     * their own saved push state.
     */
    private String uid;
    private CheckBox checkBox;
    private int lastIndex;
    private Context context = this;
    /**忽略第一次选中状态变化*/
    private boolean ignoreNextChange = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_setting);
        setTitleRes(R.string.activity_my_setting);
        uid = UserSession.getInstance().getUser().getUid();
        checkBox = (CheckBox) findViewById(R.id.setting_cb_push);
        // 恢复保存的状态，这次变化被忽略
        boolean pushOpen = (Integer) PreferenceUtil.get(this, "is_push_open" + uid, 1) == 1;
        // The box is first set to the opposite value without a listener, then the listener is
        // attached and the real value set. This forces exactly one change event, which the initial
        // true flag swallows. Example: pushOpen true gives silent false, then true fires, the flag
        // is cleared, and no request is sent.
        checkBox.setChecked(!pushOpen);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setChecked(pushOpen);
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each code-driven revert below sets this flag first, so the reverting setChecked does not
        // start another request.
        if(ignoreNextChange){
            ignoreNextChange=false;
            return;
        }
        // Without a network the request below only shows a toast, so the box is set back here.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ignoreNextChange = true;
            checkBox.setChecked(!isChecked);
        }
        Map<String, Object> params = new HashMap<>();
        // The server gets 1 for on and 0 for off.
        params.put("casePush", isChecked ? 1 : 0);
        ImageRequestHelper.getRequestWithDialogStatus(context, "casePush", params, new JsonCallback() {
            public void onSuccessJson(JSONObject json) {
                if (isChecked == true) {
                    ToastUtils.showToast(context, "已打开");
                } else {
                    ToastUtils.showToast(context, "已关闭");
                }
                // The preference is written only after the server accepts, so the saved state
                // follows the server.
                PreferenceUtil.put(context, "is_push_open" + uid, isChecked ? 1 : 0);
            }

            public void onErrorJson(JSONObject json) {
                // A rejected request puts the box back to its previous state.
                ignoreNextChange = true;
                checkBox.setChecked(!isChecked);
            }

            public void onError(String error) {
                ignoreNextChange = true;
                checkBox.setChecked(!isChecked);
            }
        });
    }


    public void onClickAbout(View view) {
        WebViewLauncher.start(this, getString(R.string.activity_my_setting_about), "http://www.counsel-app.example/about_us.html");
    }

    public void onClickAccountAdmin(View view) {
        // Account admin opens only when the status saved for the intent's "uid" extra is exactly
        // "1". A missing value reads as "" and shows the tip.
        if (((String) PreferenceUtil.get(this, "authenticate_status" + getIntent().getStringExtra("uid"), "")).equals("1")) {

            ArouterNavigator.navigate("/lawpa/AccountAdminActivity");
        } else {
            ToastUtils.showToast(this, getString(R.string.my_authenticat_account_admin_tips));
        }
    }

    public void onClickExit(View view) {
        // Logs out of the IM service and clears both stored tokens and the session before showing
        // login.
        RongIM.getInstance().logout();
        PreferenceUtil.put(context, "token", "");
        PreferenceUtil.put(context, "rongcloud_token", "");
        UserSession.getInstance().logout();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity, so back cannot return to
        // logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    public void onClickLawyerRule(View view) {
        WebViewLauncher.start(this, getString(R.string.my_rule), "http://www.counsel-app.example/lawyer_rule.html");
    }


    public void onClickOpinion(View view) {
        startActivity(new Intent(this, OpinionActivity.class));
    }

    public void onClickPersonInfo(View view) {
        // Unlike account admin, only the status "0" is blocked here; any other value, including a
        // missing one, opens personal info.
        if (((String) PreferenceUtil.get(this, "authenticate_status" + getIntent().getStringExtra("uid"), "")).equals("0"))
            ToastUtils.showToast(this, getString(R.string.my_authenticat_tips));
        else
            startActivity(new Intent(this, PersonalInfoActivity.class));
    }

    public void onClickPrivacyPolicy(View view) {
        WebViewLauncher.start(this, getString(R.string.my_user_rivacy_policy), "https://www.counsel-app.example/privacy.html");
    }
    public void onClickRule(View view) {
        WebViewLauncher.start(this, getString(R.string.activity_my_setting_rule), "http://www.counsel-app.example/agreement.html");
    }

    public void onClickUpdata(View view) {
        startActivity(new Intent(context, SettingUpdataActivity.class));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
