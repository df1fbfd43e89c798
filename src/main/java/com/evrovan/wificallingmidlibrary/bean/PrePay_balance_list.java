/*
 * Holds a bound number and two amounts as public strings, so callers can read them directly or
 * through the accessors.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * Mifi底部预充类
 */
public class PrePay_balance_list {

    public String bindnumber;
    /**
     * The amounts are strings, not numbers, so adding chargeamount and givenamount needs parsing
     * first: + on "10" and "5" gives "105", not 15.
     */
    public String chargeamount;
    public String givenamount;

    public String getBindnumber() {
        return bindnumber;
    }

    public String getChargeamount() {
        return chargeamount;
    }

    public String getGivenamount() {
        return givenamount;
    }

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setChargeamount(String chargeamount) {
        this.chargeamount = chargeamount;
    }

    public void setGivenamount(String givenamount) {
        this.givenamount = givenamount;
    }

    @Override
    public String toString() {
        return "PrePay_balance_list{" +
                "bindnumber='" + bindnumber + '\'' +
                ", givenamount='" + givenamount + '\'' +
                ", chargeamount='" + chargeamount + '\'' +
                '}';
    }
}
