/*
 * Nests the business part and the pay part as two objects rather than flat fields, and extends
 * BaseRequest rather than BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 支付结果查询
 */
public class PaymentQueryRequest extends BaseRequest {
    private PaymentQBusinessList business_list;
    private PaymentQList pay_list;

    public void setBusiness_list(PaymentQBusinessList business_list) {
        this.business_list = business_list;
    }

    public void setPay_list(PaymentQList pay_list) {
        this.pay_list = pay_list;
    }
}
