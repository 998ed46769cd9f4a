package com.zenvenex.renfu.pay.presenter;

import com.zenvenex.renfu.ui.module.WechatPay;

public interface PayContract {

	void requestWechatPay(String money);

	void requestOrderPay(String couponsId);

	interface PayView {

		void onPaymentLoaded(WechatPay.PaymentBean paymentBean);

		void onPaymentError(Throwable error);
	}
}
