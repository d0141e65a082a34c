/*
 * Shows the privacy policy page in a progress web view, with the back key stepping through page
 * history before the screen closes.
 */
package cn.dorredor.lawyer.ui.setting;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.ProgressWebview;

/**
 * 隐私政策页面
 */
public class   SettingRuleActivity extends BaseActivity {
    private ProgressWebview webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_setting_rule);
        setTitleRes(R.string.my_user_rivacy_policy);
        webView = (ProgressWebview) findViewById(R.id.rule_wv_web);
        webView.loadUrl("https://www.counsel-app.example/privacy.html");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while one exists, otherwise it falls through to the
        // normal close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
