/*
 * Wraps the WeChat open SDK for app payments through one process-wide instance. init must run
 * before getInstance returns anything non-null. pay parses a JSON order, checks it, sends a PayReq
 * and remembers the callback. The payment result arrives separately and must be forwarded to
 * onPayResult, which reports it to that callback once and then forgets it. Only one payment is
 * tracked at a time, because a new pay call replaces the stored callback.
 */
package com.zenvenex.renfu.pay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayManager {

	private IWXAPI api;

	private static WechatPayManager instance;

	private String payInfo;

	private PayCallback callback;

	public WechatPayManager(Context context, String appID) {
		api = WXAPIFactory.createWXAPI(context, appID, false);
		api.registerApp(appID);
	}

	/**
	 * Only the first call creates the instance; the context and app ID of any later call are
	 * ignored, even if they differ.
	 */
	public static void init(Context context, String appID) {
		if (instance == null) {
			instance = new WechatPayManager(context, appID);
		}
	}

	public static WechatPayManager getInstance() {
		return instance;
	}

	public IWXAPI getApi() {
		return api;
	}

	/**
	 * Failures found before sending are reported at once through onFailure with
	 * ERROR_NOT_INSTALLED or ERROR_INVALID_PARAMS; success, failure or cancel of a sent request
	 * only arrive later through onPayResult.
	 */
	public void pay(String payInfo, PayCallback callback) {
		this.payInfo = payInfo;
		this.callback = callback;
		if (!isWechatAvailable()) {
			// 未安装微信或者版本不支持
			if (this.callback != null) {
				this.callback.onFailure(ERROR_NOT_INSTALLED);
			}
			return;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(this.payInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			if (this.callback != null) {
				this.callback.onFailure(ERROR_INVALID_PARAMS);
			}
			return;
		}
		// 发起微信要求的参数不合法
		if (TextUtils.isEmpty(json.optString("appid")) || TextUtils.isEmpty(
			json.optString("partnerid")) || TextUtils.isEmpty(json.optString("prepayid"))
			|| TextUtils.isEmpty(json.optString("package")) || TextUtils.isEmpty(
			json.optString("noncestr")) || TextUtils.isEmpty(json.optString("timestamp"))
			|| TextUtils.isEmpty(json.optString("sign"))) {
			if (this.callback != null) {
				this.callback.onFailure(ERROR_INVALID_PARAMS);
			}
			return;
		}
		// Reached only when all seven fields are non-empty; optString treats a missing key as
		// empty, so an order lacking, for example, sign is rejected above instead of being sent as
		// a partial request.
		PayReq request = new PayReq();
		request.appId = json.optString("appid");
		request.partnerId = json.optString("partnerid");
		request.prepayId = json.optString("prepayid");
		request.packageValue = json.optString("package");
		request.nonceStr = json.optString("noncestr");
		request.timeStamp = json.optString("timestamp");
		request.sign = json.optString("sign");
		request.extData = "app data";
		api.sendReq(request);
	}

	/**
	 * Expects the errCode of the payment response. A code other than the three handled ones
	 * notifies nothing but still clears the callback, so each pay call gets at most one result.
	 */
	public void onPayResult(int code) {
		if (callback != null) {
			/**
			 * 成功 0
			 * 失败 -1
			 * 取消 -2
			 */
			if (code == BaseResp.ErrCode.ERR_OK) {
				callback.onSuccess();
			} else if (code == BaseResp.ErrCode.ERR_COMM) {
				callback.onFailure(ERROR_PAY_FAILED);
			} else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
				callback.onCancel();
			}
			callback = null;
		}
	}

	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	// 判断微信是否可支持微信支付
	private boolean isWechatAvailable() {
		// Both conditions are required: an installed client, and a client API level at or above
		// the SDK's payment minimum.
		return api.isWXAppInstalled() && (api.getWXAppSupportAPI()
			>= Build.PAY_SUPPORTED_SDK_INT);
	}

	/**
	 * Error codes passed to PayCallback.onFailure; they belong to this class and are separate from
	 * the SDK's errCode values.
	 */
	public static final int ERROR_NOT_INSTALLED = 1;

	public static final int ERROR_INVALID_PARAMS = 2;

	public static final int ERROR_PAY_FAILED = 3;

	public interface PayCallback {

		void onSuccess();

		void onFailure(int errorCode);

		void onCancel();
	}
}
