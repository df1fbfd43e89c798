/*
 * Holds the package half of a prepay call. The caller sets the number and the package code, while
 * orderid has only a getter and is never set here, so it is filled from outside this class.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 预支付的套餐部分
 */
public class PrePay_package_list {
    private String bindnumber;
    private String package_code;
    private String orderid;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setPackage_code(String package_code) {
        this.package_code = package_code;
    }

    public String getOrderid() {
        return orderid;
    }

    @Override
    public String toString() {
        // Prints all three fields, showing null for any that are unset.
        return "PrePay_package_list{" +
                "bindnumber='" + bindnumber + '\'' +
                ", package_code='" + package_code + '\'' +
                ", orderid='" + orderid + '\'' +
                '}';
    }
}
