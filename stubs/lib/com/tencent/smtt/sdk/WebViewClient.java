// A small stand-in for WebViewClient of the Tencent X5 web SDK (com.tencent.smtt), written from
// its callers in this app: the page callbacks of a com.tencent.smtt.sdk.WebView, which
// WebView.setWebViewClient hands on from the platform's android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

/**
 * Only five callbacks exist here; the SDK's client also has onReceivedError and others.
 */
public class WebViewClient {

    /**
     * Returns true when the client handles the url itself; false lets the WebView load it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
