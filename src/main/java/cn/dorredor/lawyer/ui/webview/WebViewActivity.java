/*
 * Shows a web page whose title and address arrive as one JSON string in the "info" extra, built by
 * WebViewLauncher.start with the keys "name" and "params". Links are loaded inside the same view,
 * and the back key steps back through the page history before it leaves the screen.
 */
package cn.dorredor.lawyer.ui.webview;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.view.ProgressTbsWebview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    private ProgressTbsWebview webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_rule);
        webView = (ProgressTbsWebview) findViewById(R.id.rule_wv_web);
        webView.setWebViewClient(new UrlOverrideWebViewClient());
        String temp = getIntent().getStringExtra("info");
        try {
            // If the extra is not valid JSON or lacks a key, the remaining steps are skipped and
            // the exception is only logged.
            JSONObject jsonObject = new JSONObject(temp);
            setTitle2(jsonObject.getString("name"));
            webView.loadUrl(jsonObject.getString("params"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class UrlOverrideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps link navigation inside this view.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
