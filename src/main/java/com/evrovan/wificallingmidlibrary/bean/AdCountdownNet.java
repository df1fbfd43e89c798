/*
 * Carries a bound number, an auth word and a list of Ad_Countdown_list entries on top of BaseNet.
 * toString prints all three, and each list entry is rendered through its own toString.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 描述：宣传广告类
 */
public class AdCountdownNet extends BaseNet {
    String bindnumber;
    String authword;
    /**
     * Stays null until setAd_list is called. getAd_list returns this same list reference, so any
     * change a caller makes to the returned list shows up in this object.
     */
    List<Ad_Countdown_list> ad_list;

    public List<Ad_Countdown_list> getAd_list() {
        return ad_list;
    }

    public String getAuthword() {
        return authword;
    }

    public String getBindnumber() {
        return bindnumber;
    }

    public void setAd_list(List<Ad_Countdown_list> ad_list) {
        this.ad_list = ad_list;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    @Override
    public String toString() {
        return "AdCountdownNet{" +
                "bindnumber='" + bindnumber + '\'' +
                ", authword='" + authword + '\'' +
                ", ad_list=" + ad_list +
                '}';
    }
}
