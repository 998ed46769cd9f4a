/*
 * Holds a payment reply in two nested parts, and every string getter inside them returns an empty
 * string for a missing value. getPayment and getOrderInfo themselves return null when their part
 * is absent, so a caller checks which one is present before reading its fields.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

/**
 * Payment reply. It carries either the prepay parameters for the WeChat SDK (payment) or a
 * pay-page link (orderInfo); the other one is null.
 */
public class WechatPay extends BaseData {

    private PaymentBean payment;
    private OrderInfoBean orderInfo;

    public PaymentBean getPayment() {
        return payment;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    /**
     * The seven values are returned unchanged for building the pay request; none of them is
     * checked or parsed here.
     */
    public static class PaymentBean {
        private String appId;
        private String mchId;
        private String prepayId;
        private String signType;
        private String nonceStr;
        private String timeStamp;
        private String paySign;

        public String getAppId() {
            return appId == null ? "" : appId;
        }

        public String getMchId() {
            return mchId == null ? "" : mchId;
        }

        public String getPrepayId() {
            return prepayId == null ? "" : prepayId;
        }

        /**
         * Sent to WeChat as the package value.
         */
        public String getSignType() {
            return signType == null ? "" : signType;
        }

        public String getNonceStr() {
            return nonceStr == null ? "" : nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp == null ? "" : timeStamp;
        }

        public String getPaySign() {
            return paySign == null ? "" : paySign;
        }
    }

    /**
     * Holds the single link of the pay-page variant; getLinkAddress gives an empty string when it
     * is missing.
     */
    public static class OrderInfoBean {
        private String linkAddress;

        public String getLinkAddress() {
            return linkAddress == null ? "" : linkAddress;
        }
    }
}
