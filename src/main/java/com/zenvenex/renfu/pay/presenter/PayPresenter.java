/*
 * Fetches payment parameters from the server for an existing order or a recharge amount and hands
 * them to the view. Both request methods build a BaseObserver with identical handling and differ
 * only in the RequestManager call. On success WechatPay is unwrapped into its PaymentBean, and
 * every view call is skipped when the view is null.
 */
package com.zenvenex.renfu.pay.presenter;

import android.content.Context;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.ui.module.WechatPay;
import com.ralrotra.network.retrofit.BaseObserver;

public class PayPresenter implements PayContract {

	private PayView view;

	private Context context;

	public PayPresenter(PayView view, Context context) {
		this.view = view;
		this.context = context;
	}


	@Override
	public void requestOrderPayment(String orderKey) {

		BaseObserver baseObserver = new BaseObserver() {
			@Override
			public void onNext(Object o) {
				handlePayment((WechatPay) o);
			}

			@Override
			public void onError(Throwable e) {
				if (view != null) {
					view.onPaymentError(e);
				}
			}
		};
		RequestManager.getInstance(context).requestOrderPayment(orderKey, baseObserver);
	}

	@Override
	public void requestRechargePayment(String amount) {

		BaseObserver baseObserver = new BaseObserver() {
			@Override
			public void onNext(Object o) {
				handlePayment((WechatPay) o);
			}

			@Override
			public void onError(Throwable e) {
				if (view != null) {
					view.onPaymentError(e);
				}
			}
		};
		RequestManager.getInstance(context).requestRechargeWechatPay(amount, baseObserver);
	}


	/**
	 * Both request paths end here, so changing how the payment bean is extracted affects orders
	 * and recharges alike.
	 */
	private void handlePayment(WechatPay wechatPay) {
		if (view != null) {
			view.onPaymentLoaded(wechatPay.getPayment());
		}
	}
}
