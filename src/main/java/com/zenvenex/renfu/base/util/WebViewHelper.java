/*
 * A singleton that applies one fixed set of settings to the SDK's WebView: JavaScript, DOM storage
 * and automatic window opening on, and scroll bars and file access off.
 */
package com.zenvenex.renfu.base.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class WebViewHelper {
    private static WebViewHelper instance;
    private static Context context;

    /**
     * Each call overwrites the stored static context, which configureWebView never reads.
     */
    public static WebViewHelper getInstance(Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new WebViewHelper();
        }
        return instance;
    }

    //配置网页预览的属性
    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebView(WebView webView) {
        //启用Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //启用JS的storage属性
        webView.getSettings().setDomStorageEnabled(true);
        //水平滚动条不显示
        webView.setHorizontalScrollBarEnabled(false);
        //垂直滚动条不显示
        webView.setVerticalScrollBarEnabled(false);
        //允许JS自动打开新的窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //禁止访问文件
        webView.getSettings().setAllowFileAccess(false);
    }
}
