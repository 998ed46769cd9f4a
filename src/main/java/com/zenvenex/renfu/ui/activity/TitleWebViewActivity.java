/*
 * Shows a web page from the intent in a WebView from the com.tencent.smtt SDK and routes every
 * link the page follows: payment links start a native WeChat payment, login links start a delayed
 * logout, same-host links load in place and other links open outside the app. initData reads the
 * URL and an optional title, initViews binds the views and shows a loading dialog, and initEvents
 * wires the presenter, the JS bridge and the client before loading the page. A payment link stores
 * its Type in payType, the presenter answers through onPaymentLoaded or onPaymentError, and the
 * pay callback reads payType again to choose what the page does after success. The hardware back
 * key and the title-bar back button both step back through web history before closing the screen.
 */
package com.zenvenex.renfu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.SessionManager;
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
import com.ralrotra.baselib.custom.CustomTitleBar;
import com.ralrotra.baselib.utils.SharedPrefsUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TitleWebViewActivity extends BaseActivity implements PayContract.PayView {

	private String pageUrl; // web网页链接

	/**
	 * Optional title from the intent; when it is present it replaces the title bar text and hides
	 * the back-home text.
	 */
	private String webTitle;
	private CustomTitleBar titleBar;
	private TextView backHomeTv;

	private WebView webView;
	/**
	 * Created in initEvents before the first page loads, so an intercepted payment link always
	 * finds a presenter.
	 */
	private PayContract presenter;
	/**
	 * Type query value of the last intercepted appPay.aspx link, read again in the pay success
	 * callback to choose where the page goes next.
	 */
	private String payType;
	/**
	 * Set to true on the first login link so that repeated login redirects schedule only one
	 * logout; this class never sets it back to false.
	 */
	private boolean isReloggingIn = false;

	@Override
	public void initData(Bundle bundle) {
		Intent intent = getIntent();
		pageUrl = intent.getStringExtra("pageUrl");
		webTitle = intent.getStringExtra("webTitle");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_shop_webview_layout;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View contentView) {
		// This dialog stays up until onPageFinished dismisses it.
		showLoadingMessage("请稍后");
		titleBar = (CustomTitleBar) findViewById(R.id.shop_title);

		backHomeTv = (TextView) findViewById(R.id.shop_back_home_tv);

		webView = (WebView) findViewById(R.id.shop_webview);

		// 低版本先不自动加载图片，页面加载完成后再开启
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		if (webTitle != null) {// 往web网页跳转的Activity可以携带标题；
			titleBar.setTitleTxt(webTitle);
			backHomeTv.setVisibility(View.GONE);
		}

	}

	@Override
	public void initEvents() {
		// The client is set before loadUrl so that every later navigation on the page passes
		// through PageWebViewClient.
		presenter = new PayPresenter(this, context);
		WebViewHelper.getInstance(context).configureWebView(webView);
		webView.setWebChromeClient(new WebChromeClient());
		// Exposes a JsBridge to the page's JavaScript under the name "android".
		webView.addJavascriptInterface(new JsBridge(activity), "android");
		webView.setWebViewClient(new PageWebViewClient());
		webView.loadUrl(pageUrl);

		titleBar.setOnLeftClickListener(new CustomTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftClick(View view) {
				// The back arrow steps back through web history and closes the screen only when
				// there is no earlier page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					activity.finish();
				}
			}
		});

		backHomeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();

			}
		});

	}

	@Override
	public void onWidgetClick(View view) {

	}

	private class PageWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("shouldOverride", url);

			if (url.contains("appPay.aspx")) {
				Uri uri = Uri.parse(url);
				payType = uri.getQueryParameter("Type");

				// 需要支付
				if ("7".equals(payType)) {
					String orderKey = uri.getQueryParameter("OrderKey");
					payOrder(orderKey);
				} else if ("8".equals(payType)) {
					String rechargeAmount = uri.getQueryParameter("RechargeAmount");
					payRecharge(rechargeAmount);
				} else {
					view.loadUrl(url);
				}
			} else if (url.contains("login.aspx")) {
				if (!isReloggingIn) {
					isReloggingIn = true;
					logoutAfterDelay();
				}
			} else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
				view.loadUrl(url);
			} else {
				// A link off the shown page's site opens in the browser, away from the JS bridge.
				CommonUtils.openUrl(url, activity);
			}

			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
			handler.cancel();// 证书无效时不继续加载
		}

		/**
		 * Turns images back on when the pre-KITKAT path left them off, then closes the loading
		 * dialog from initViews.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!webView.getSettings().getLoadsImagesAutomatically()) {
				webView.getSettings().setLoadsImagesAutomatically(true);
			}

			dismissDialog();
			Log.d("onPageFinished", url);
		}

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

	/**
	 * Does nothing if the screen is already destroyed. The logout then runs on the Timer's
	 * background thread, not on the main thread.
	 */
	private void logoutAfterDelay() {
		if (!isPageDestroyed()) {
			showToast("登录异常");

			// 延时2秒后退出登录
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					SessionManager.getInstance().logout(context, activity);
				}
			}, 2000);

		}
	}

	/**
	 * The dialog stays up until onPaymentLoaded or onPaymentError closes it.
	 */
	private void payOrder(String orderKey) {
		showLoadingMessage("请稍后...");
		presenter.requestOrderPayment(orderKey);
	}

	private void payRecharge(String rechargeAmount) {
		showLoadingMessage("请稍后...");
		presenter.requestRechargePayment(rechargeAmount);
	}

	@Override
	public void onPaymentLoaded(WechatPay.PaymentBean paymentBean) {
		// The isPageDestroyed guard stops a reply that arrives after the screen is gone from
		// touching dialogs or starting a payment.
		if (!isPageDestroyed()) {
			dismissDialog();
			invokeWechatPay(paymentBean);
		}
	}

	/**
	 * Builds the payment JSON by joining the fields in a fixed key order; the "package" field
	 * takes the bean's sign type. If the bean is null, no payment starts and no message is shown.
	 */
	private void invokeWechatPay(WechatPay.PaymentBean paymentBean) {
		if (paymentBean != null) {
			String appId = "\"appid\":\"" + paymentBean.getAppId() + "\",";
			String partnerId = "\"partnerid\":\"" + paymentBean.getMchId() + "\",";
			String prepayId = "\"prepayid\":\"" + paymentBean.getPrepayId() + "\",";
			String packageValue = "\"package\":\"" + paymentBean.getSignType() + "\",";
			String noncestr = "\"noncestr\":\"" + paymentBean.getNonceStr() + "\",";
			String timestamp = "\"timestamp\":\"" + paymentBean.getTimeStamp() + "\",";
			String sign = "\"sign\":\"" + paymentBean.getPaySign() + "\"";

			String payInfo = "{" + appId + partnerId + prepayId + packageValue + noncestr + timestamp + sign + "}";

			// Initialised with the bean's app id on every payment, before getInstance is used.
			WechatPayManager.init(context, paymentBean.getAppId());

			WechatPayManager.getInstance().pay(payInfo, new WechatPayManager.PayCallback() {

				@Override
				public void onSuccess() {
					showToast("支付成功！");
					// Type 7 loads a personal page built from the stored user key and session id;
					// Type 8 steps back in web history.
					if ("7".equals(payType)) {
						String userKey = (String) SharedPrefsUtils.get(context, "userKey", "");
						String sessionId = (String) SharedPrefsUtils.get(context, "sessionId", "");

						String turnUrl = String.format("https://mall.example/?UserKey=%1$s&SessionId=%2$s#/wx_Entrance/personal", userKey, sessionId);
						webView.loadUrl(turnUrl);

					} else if ("8".equals(payType)) {// 充值
						webView.goBack();
					}
				}

				@Override
				public void onFailure(int errCode) {
					// Error codes not listed here show no message.
					switch (errCode) {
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
	public void onPaymentError(Throwable ex) {
		if (!isPageDestroyed()) {
			dismissDialog();
			showErrorToast(ex);
		}

	}

	// 重写返回键的处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed. Other keys return false without reaching the superclass.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();// activity finish
			}
			consumed = true;
		}
		return consumed;
	}

}
