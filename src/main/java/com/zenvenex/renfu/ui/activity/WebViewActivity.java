/*
 * Hosts the web page named by the "pageUrl" extra and turns some of its links into native
 * payments. WebViewEventClient decides where every link goes. An "appPay.aspx" link with Type 7 or
 * 8 asks the PayPresenter for an order or recharge payment. A link on the same host stays in the
 * view, and one on another host goes to CommonUtils.openUrl. The presenter answers in
 * onPaymentLoaded, which builds the WeChat Pay JSON and starts payment, or in onPaymentError. The
 * back key walks the web history before closing the page.
 */
package com.zenvenex.renfu.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.base.util.WebViewHelper;
import com.zenvenex.renfu.pay.WechatPayManager;
import com.zenvenex.renfu.pay.presenter.PayContract;
import com.zenvenex.renfu.pay.presenter.PayPresenter;
import com.zenvenex.renfu.ui.module.WechatPay;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralrotra.baselib.BaseActivity;
import com.ralrotra.baselib.JsBridge;

public class WebViewActivity extends BaseActivity implements PayContract.PayView {
    private String pageUrl;
    private WebView webView;
    private PayContract presenter;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Null if the extra is absent. It is passed unchanged to loadUrl in initEvents.
        pageUrl = getIntent().getStringExtra("pageUrl");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        webView = (WebView) findViewById(R.id.base_webview);
        // From KitKat on, images load at once. Older versions start with image loading off, and
        // onPageFinished turns it on after the first page, so text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
    }

    @Override
    public void initEvents() {
        presenter = new PayPresenter(this, context);
        // Settings, clients and the JS bridge are all installed before loadUrl, so the first page
        // already has them. Page scripts reach JsBridge under the name "android".
        WebViewHelper.getInstance(context).configureWebView(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new JsBridge(activity), "android");
        webView.setWebViewClient(new WebViewEventClient());

        webView.loadUrl(pageUrl);
    }

    private void requestOrderPay(String orderKey) {
        // The loading message is removed in onPaymentLoaded or onPaymentError.
        showLoadingMessage("请稍后...");
        presenter.requestOrderPayment(orderKey);
    }

    private void requestRecharge(String rechargeAmount) {
        showLoadingMessage("请稍后...");
        presenter.requestRechargePayment(rechargeAmount);
    }

    @Override
    public void onWidgetClick(View v) {

    }

    //浏览器返回方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it goes back in web history, or finishes the page when
        // there is none. Other keys return false and are reported as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    private class WebViewEventClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Any certificate error stops that load.
            handler.cancel();
        }

        /**
         * Always returns true, so the view never follows a link by itself. Every load goes through
         * loadUrl here or leaves the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.d("shouldOverride", url);
            if (url.contains("appPay.aspx")) {
                Uri uri = Uri.parse(url);
                // For example, "…/appPay.aspx?Type=7&OrderKey=abc" calls requestOrderPay("abc").
                // "Type=8&RechargeAmount=50" calls requestRecharge("50"). Any other Type loads the
                // link as a page.
                String type = uri.getQueryParameter("Type");
                if ("7".equals(type)) {
                    //Type=7说明是订单支付
                    String orderKey = uri.getQueryParameter("OrderKey");
                    requestOrderPay(orderKey);
                } else if ("8".equals(type)) {
                    //Type=8说明是储值充值
                    String rechargeAmount = uri.getQueryParameter("RechargeAmount");
                    requestRecharge(rechargeAmount);
                } else {
                    webView.loadUrl(url);
                }
            } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                webView.loadUrl(url);
            } else {
                // A link off the shown page's site opens in the browser, away from the JS bridge.
                CommonUtils.openUrl(url, activity);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns image loading on after the first page only on versions below KitKat, where
            // initViews switched it off.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            Log.d("onPageFinished", url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("onPageStarted", url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.d("onLoadResource", url);
        }
    }

    @Override
    public void onPaymentLoaded(WechatPay.PaymentBean payment) {
        // The reply may come after the page is destroyed, so no view work happens then.
        if (!isPageDestroyed()) {
            dismissDialog();
            //发起微信支付
            startWechatPay(payment);
        }
    }

    /**
     * Uses the same JSON layout as the membership payment page. A null payment does nothing
     * further, and success only shows a toast while the page stays open.
     */
    private void startWechatPay(WechatPay.PaymentBean payment) {
        if (payment != null) {
            String appId = "\"appid\":\"" + payment.getAppId() + "\",";
            String partnerId = "\"partnerid\":\"" + payment.getMchId() + "\",";
            String prepayId = "\"prepayid\":\"" + payment.getPrepayId() + "\",";
            String packageValue = "\"package\":\"" + payment.getSignType() + "\",";
            String nonceStr = "\"noncestr\":\"" + payment.getNonceStr() + "\",";
            String timestamp = "\"timestamp\":\"" + payment.getTimeStamp() + "\",";
            String sign = "\"sign\":\"" + payment.getPaySign() + "\"";
            String content = "{" + appId + partnerId + prepayId + packageValue + nonceStr + timestamp + sign + "}";

            //初始化微信支付
            WechatPayManager.init(context, payment.getAppId());

            //启动微信支付
            WechatPayManager.getInstance().pay(content, new WechatPayManager.PayCallback() {

                @Override
                public void onSuccess() {
                    showToast("支付成功！");
                }

                @Override
                public void onFailure(int errorCode) {
                    // Error codes not listed here produce no toast.
                    switch (errorCode) {
                        case WechatPayManager.ERROR_NOT_INSTALLED:
                            showToast("未安装微信或微信版本过低！");
                            break;
                        case WechatPayManager.ERROR_INVALID_PARAMS:
                            showToast("微信参数错误！");
                            break;
                        case WechatPayManager.ERROR_PAY_FAILED:
                            showToast("微信支付失败！");
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    showToast("支付取消！");
                }
            });
        }
    }

    @Override
    public void onPaymentError(Throwable throwable) {
        // Same destroyed-page guard as onPaymentLoaded.
        if (!isPageDestroyed()) {
            dismissDialog();
            showErrorToast(throwable);
        }
    }
}
