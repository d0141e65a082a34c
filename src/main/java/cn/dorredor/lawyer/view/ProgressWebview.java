/*
 * A platform android.webkit WebView with JavaScript enabled, a thin horizontal ProgressBar pinned
 * over its top edge and an optional OnWebViewListener. Each constructor calls initWebView, which
 * adds the bar, sets wide-viewport, overview and zoom options, and installs a chrome client and a
 * web client. The chrome client updates the bar and hides it at 100, passing progress on through
 * onProgressChanged3. The web client loads followed links in place, cancels on SSL errors and
 * hides the bar on page finish before calling onPageLoaded.
 */
package cn.dorredor.lawyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.dorredor.lawyer.R;

public class ProgressWebview extends WebView {
    /**
     * Pixel height of the bar; used only when the bar is created, so later changes have no effect.
     */
    private int progressHeight = 5;
    private ProgressBar progressBar;
    private OnWebViewListener listener;

    public ProgressWebview(Context context) {
        super(context);
        initWebView(context);
    }

    public ProgressWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initWebView(Context context) {
        getSettings().setJavaScriptEnabled(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Spans the full width at x 0, y 0, progressHeight pixels high, over the page content.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, progressHeight, 0, 0);
        progressBar.setLayoutParams(params);
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        getSettings().setUseWideViewPort(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setLoadWithOverviewMode(true);//设置加载进来的页面自适应手机屏幕
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new WebClient());
    }
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress 100 hides the bar; any value below it re-shows a hidden bar, so each new
            // load displays it again.
            if (progress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(progress);
            }
            // The listener is optional and is told of every value, including 100.
            if (listener != null) listener.onProgressChanged3(view, progress);
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * 设置监听器：有网页加载以及加载进程监听时使用
     */
    public void setOnWebViewListener(OnWebViewListener listener) {
        this.listener = listener;
    }

    public interface OnWebViewListener {
        void onPageLoaded(WebView view);

        void onProgressChanged3(WebView webView, int newProgress);
    }

    private class WebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error ends the load; no page with such an error is shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps navigation inside this view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden on finish regardless of the last progress value received.
            progressBar.setVisibility(GONE);
            if (listener != null) listener.onPageLoaded(view);
            super.onPageFinished(view, url);
        }
    }
}
