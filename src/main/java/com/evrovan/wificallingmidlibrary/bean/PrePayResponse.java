/*
 * Carries the pay, balance and package lists, plus a firstpackageflag string, on top of
 * BaseResponse, each with a plain getter and setter. toString prints all four, nesting each list's
 * own toString output.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 预充信息类
 */

public class PrePayResponse extends BaseResponse {

    /**
     * pay_list here is a PrePay_pay_list, a different type from the PrePayList that PrePayRequest
     * holds under the same name.
     */
    private PrePay_pay_list pay_list;
    private PrePay_balance_list balance_list;
    private PrePay_package_list package_list;
    /**
     * Kept as a raw string and not interpreted anywhere in this class.
     */
    private String firstpackageflag;

    public PrePay_balance_list getBalance_list() {
        return balance_list;
    }

    public String getFirstpackageflag() {
        return firstpackageflag;
    }

    public PrePay_package_list getPackage_list() {
        return package_list;
    }

    public PrePay_pay_list getPay_list() {
        return pay_list;
    }

    public void setBalance_list(PrePay_balance_list balance_list) {
        this.balance_list = balance_list;
    }

    public void setFirstpackageflag(String firstpackageflag) {
        this.firstpackageflag = firstpackageflag;
    }

    public void setPackage_list(PrePay_package_list package_list) {
        this.package_list = package_list;
    }

    public void setPay_list(PrePay_pay_list pay_list) {
        this.pay_list = pay_list;
    }

    @Override
    public String toString() {
        return "PrePayResponse{" +
                "balance_list=" + balance_list +
                ", package_list=" + package_list +
                ", pay_list=" + pay_list +
                ", firstpackageflag='" + firstpackageflag + '\'' +
                '}';
    }
}
