// Stand-in for RongCloud IMKit's web view screen (io.rong.imkit.tools.RongWebviewActivity): the handler
// of the kit's action io.rong.imkit.intent.action.webview, a platform WebView loading the "url" extra.
package io.rong.imkit.tools;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RongWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            setTitle(url);
            webView.loadUrl(url);
        }
    }
}
