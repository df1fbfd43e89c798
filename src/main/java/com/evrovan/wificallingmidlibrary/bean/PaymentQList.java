/*
 * Holds the payment id and the trade number that identify the payment being queried; it forms the
 * pay half of PaymentQueryRequest.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 支付查询的支付部分
 */
public class PaymentQList {
    private String payment_id;
    private String out_trade_no;

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
