package com.zenvenex.renfu.wechatpay;

import com.zenvenex.renfu.ui.module.WechatPay;

/**
 * Description: 微信支付
 */
public interface WechatPayContract {
    /**
     * Receives the WechatPay reply as returned by requestPayment, or the error from that request.
     */
    interface WechatPayView{
        /**
         * 展示微信支付请求
         * @param wechatPay
         */
        void showWechatPay(WechatPay wechatPay);

        /**
         * 显示微信支付请求错误
         * @param e
         */
        void showWechatPayError(Throwable e);
    }

    /**
     * 微信支付
     *  @param productCode
     */
    void requestWechatPay(String productCode);
}
