/*
 * Holds a user's exchange-rate query reply as four String fields with matching accessors, built on
 * BaseNet and marked Serializable. toString prints all four quoted.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 用户汇率查询的返回
 */

public class UserExchange extends BaseNet implements Serializable {

    /**
     * The fields are public, so code can assign them while bypassing the setters. The rate is text
     * and must be parsed before any arithmetic.
     */
    public String bindnumber;
    public String exchange;
    public String flag;
    public String rate;

    public String getBindnumber() {
        return bindnumber;
    }

    public String getExchange() {
        return exchange;
    }

    public String getFlag() {
        return flag;
    }

    public String getRate() {
        return rate;
    }

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "UserExchange{" +
                "bindnumber='" + bindnumber + '\'' +
                ", exchange='" + exchange + '\'' +
                ", flag='" + flag + '\'' +
                ", rate='" + rate + '\'' +
                '}';
    }
}
