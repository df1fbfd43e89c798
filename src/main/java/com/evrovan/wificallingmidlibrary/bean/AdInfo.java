/*
 * Serves as both the ad request, with the number and auth word set through setters, and the reply,
 * which exposes the ad list; the status code and description come from BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 广告信息
 */
public class AdInfo extends BaseNet {
    private String bindnumber;
    private String authword;
    private String ad_isshow;
    /**
     * This class never sets the list, so it stays null until a reply fills it.
     */
    private List<Ad_list> ad_list;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public void setAd_isshow(String ad_isshow) {
        this.ad_isshow = ad_isshow;
    }

    public List<Ad_list> getAd_list() {
        return ad_list;
    }
}
