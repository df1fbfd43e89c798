/*
 * Bundles a pay list, a balance list and a package list on top of BaseRequest, each held by
 * reference through a plain getter and setter.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 描述：Mifi 和手机交互的bean
 */

public class PrePayRequest extends BaseRequest {


    private PrePayList pay_list;
    /**
     * balance_list and package_list use the same types as in PrePayResponse. A response's objects
     * can therefore be passed straight to these setters, where they are kept by reference.
     */
    private PrePay_balance_list balance_list;
    private PrePay_package_list package_list;

    public PrePay_balance_list getBalance_list() {
        return balance_list;
    }

    public PrePay_package_list getPackage_list() {
        return package_list;
    }

    public PrePayList getPay_list() {
        return pay_list;
    }

    public void setBalance_list(PrePay_balance_list balance_list) {
        this.balance_list = balance_list;
    }

    public void setPackage_list(PrePay_package_list package_list) {
        this.package_list = package_list;
    }

    public void setPay_list(PrePayList pay_list) {
        this.pay_list = pay_list;
    }
}
