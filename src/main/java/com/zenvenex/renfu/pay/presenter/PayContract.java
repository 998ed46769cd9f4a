/*
 * Declares how a screen requests WeChat payment parameters, either for an order by key or for a
 * recharge by amount, and then receives them or the error.
 */
package com.zenvenex.renfu.pay.presenter;

import com.zenvenex.renfu.ui.module.WechatPay;

public interface PayContract {

	void requestOrderPayment(String orderKey);

	void requestRechargePayment(String amount);

	interface PayView {

		void onPaymentLoaded(WechatPay.PaymentBean paymentBean);

		void onPaymentError(Throwable error);
	}
}
