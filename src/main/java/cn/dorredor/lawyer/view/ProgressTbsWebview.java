/*
 * A com.tencent.smtt WebView with JavaScript enabled, a thin horizontal ProgressBar over its top
 * edge and an optional listener for load events. initWebView, run from both constructors, adds the
 * bar, sets viewport and zoom options and installs two clients. The chrome client moves the bar
 * and hides it at 100. The web client keeps link navigation inside this view, cancels loads on SSL
 * errors and hides the bar when a page finishes. Both clients forward to the listener only when
 * one is set.
 */
package cn.dorredor.lawyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.dorredor.lawyer.R;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ProgressTbsWebview extends WebView {
    /**
     * Bar height in pixels, read once in initWebView; changing it afterwards does not resize the
     * bar.
     */
    private int progressHeight = 5;
    private ProgressBar progressBar;
    private OnTbsWebViewListener listener;

    public ProgressTbsWebview(Context context) {
        super(context);
        initWebView(context);
    }

    public ProgressTbsWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initWebView(Context context) {
        getSettings().setJavaScriptEnabled(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, progressHeight tall, placed at x 0 and y 0 so it lies over the top of the
        // page.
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
        setWebChromeClient(new TbsChromeClient());
        setWebViewClient(new TbsWebClient());
    }
    private class TbsChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar hides; any lower value shows it again, so a later load brings the bar
            // back.
            if (progress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(progress);
            }
            if (listener != null) listener.onProgressChanged2(view, progress);
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * 设置监听器：有网页加载以及加载进程监听时使用
     */
    public void setOnWebViewListener(OnTbsWebViewListener listener) {
        this.listener = listener;
    }

    public interface OnTbsWebViewListener {
        void onPageLoaded(WebView view);

        void onProgressChanged2(WebView webView, int newProgress);
    }

    private class TbsWebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page whose certificate check fails, without asking the
            // user.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link in this view
            // instead of leaving it to the system.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar even if no progress of 100 was reported before the page finished.
            progressBar.setVisibility(GONE);
            if (listener != null) listener.onPageLoaded(view);
            super.onPageFinished(view, url);
        }
    }
}
