/*
 * Carries the number, auth word, order id and package channel used to activate an ordered package.
 * It has only setters, and the result status is read from BaseNet's code and description.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 激活套餐订单
 */
public class MaritimePackage extends BaseNet {
    private String bindnumber;
    private String authword;
    private String orderid;
    private String package_channel;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPackage_channel(String package_channel) {
        this.package_channel = package_channel;
    }
}
