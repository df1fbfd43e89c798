/*
 * Holds the bound number, which forms the business half nested inside PaymentQueryRequest.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 支付查询的业务部分
 */
public class PaymentQBusinessList {
    private String bindnumber;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }
}
