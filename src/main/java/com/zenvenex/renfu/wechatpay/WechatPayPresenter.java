/*
 * Starts a WeChat Pay request for a WechatPayView. requestWechatPay passes the product code and an
 * observer to RequestManager.requestPayment. The observer forwards the WechatPay reply to
 * showWechatPay, or the error to showWechatPayError.
 */
package com.zenvenex.renfu.wechatpay;

import android.content.Context;

import com.zenvenex.renfu.ui.module.WechatPay;
import com.ralrotra.network.retrofit.BaseObserver;
import com.zenvenex.renfu.api.RequestManager;

/**
 * Description: 微信支付
 */
public class WechatPayPresenter implements WechatPayContract {
    /**
     * Set once here. If it is null, both callbacks skip the view and the reply is dropped.
     */
    private WechatPayView view;
    private Context context;

    public WechatPayPresenter(WechatPayView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Forwards productCode unchanged to requestPayment. The view gets the whole WechatPay reply and is
     * left to act on it.
     */
    @Override
    public void requestWechatPay(String productCode) {
        BaseObserver baseObserver = new BaseObserver<WechatPay>() {
            @Override
            public void onNext(WechatPay wechat) {
                handleWechatPay(wechat);
            }

            public void handleWechatPay(WechatPay wechat) {
                if (view != null) {
                    view.showWechatPay(wechat);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showWechatPayError(e);
                }
            }
        };

        RequestManager.getInstance(context).requestPayment(productCode, baseObserver);
    }
}
