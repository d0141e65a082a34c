// Stand-in for Tencent X5's WebChromeClient (com.tencent.smtt.sdk.WebChromeClient).
// com.tencent.smtt.sdk.WebView forwards the platform WebView's progress to it.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
