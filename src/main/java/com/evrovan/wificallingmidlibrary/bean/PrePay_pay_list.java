/*
 * Holds the payment parameters returned by a prepay reply, eight strings read through getters
 * only. Nothing in the class sets or checks them, so each one stays null unless the reply filled
 * it, and callers must handle a missing field themselves.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 预支付返回的支付参数
 */
public class PrePay_pay_list {
    private String orderstring;
    private String app_id;
    private String seller_id;
    private String prepay_id;
    private String noncestr;
    /**
     * timestamp and sign are kept exactly as the reply gave them and are separate from
     * RequestType.sign, which this class never calls.
     */
    private String timestamp;
    private String sign;
    private String payment_id;

    public String getOrderstring() {
        return orderstring;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPayment_id() {
        return payment_id;
    }

    @Override
    public String toString() {
        // Prints every field, including sign, so a whole reply can be logged at once.
        return "PrePay_pay_list{" +
                "orderstring='" + orderstring + '\'' +
                ", app_id='" + app_id + '\'' +
                ", seller_id='" + seller_id + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", payment_id='" + payment_id + '\'' +
                '}';
    }
}
