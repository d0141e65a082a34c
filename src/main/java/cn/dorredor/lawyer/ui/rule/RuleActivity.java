/*
 * Shows either the user agreement or the lawyer agreement in an in-app web view, chosen by the
 * "rule" intent extra. Links open inside the same view, and the back key walks the page history
 * before closing the screen.
 */
package cn.dorredor.lawyer.ui.rule;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.ProgressTbsWebview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class RuleActivity extends BaseActivity {
    private ProgressTbsWebview webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_rule);
        // The extra is expected to be present, since equals is called on it. Any value other than
        // "rule_user" selects the lawyer title and page.
        String rule_user = getIntent().getStringExtra("rule");

        if (rule_user.equals("rule_user")){
            setTitleRes(R.string.activity_my_rule_user);
        }else {
            setTitleRes(R.string.activity_my_rule);
        }
        webView = (ProgressTbsWebview) findViewById(R.id.rule_wv_web);
        webView.setWebViewClient(new RuleWebViewClient());
        if (rule_user.equals("rule_user")) {
            webView.loadUrl("http://www.counsel-app.example/user_rule.html ");
        }else {
            webView.loadUrl("http://www.counsel-app.example/lawyer_rule.html ");

        }

    }



    public class RuleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation inside the
            // activity instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web history and only closes the activity once there is
        // nothing to go back to.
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
