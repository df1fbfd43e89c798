/*
 * Holds one ad entry as twelve strings with getters only, so its values can only come from outside
 * the class, and being Serializable lets a whole entry be stored or sent as one object.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 广告条目
 */
public class Ad_list implements Serializable {
    /**
     * Every field is a String, including the share flag and the title colour, so callers compare
     * or parse them as text.
     */
    private String ad_id;
    private String ad_title;
    private String ad_pic;
    private String ad_url;
    private String ad_details;
    private String ad_h5title;
    private String ad_h5titlecolor;
    private String ad_shareflag;
    private String ad_sharetitle;
    private String ad_sharedetails;
    private String ad_sharepicurl;
    private String ad_shareh5url;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_title() {
        return ad_title;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getAd_details() {
        return ad_details;
    }

    public String getAd_h5title() {
        return ad_h5title;
    }

    public String getAd_h5titlecolor() {
        return ad_h5titlecolor;
    }

    public String getAd_shareflag() {
        return ad_shareflag;
    }

    public String getAd_sharetitle() {
        return ad_sharetitle;
    }

    public String getAd_sharedetails() {
        return ad_sharedetails;
    }

    public String getAd_sharepicurl() {
        return ad_sharepicurl;
    }

    public String getAd_shareh5url() {
        return ad_shareh5url;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order and prints null for any that are unset, so
        // a whole entry can be logged in one line.
        return "Ad_list{" +
                "ad_id='" + ad_id + '\'' +
                ", ad_title='" + ad_title + '\'' +
                ", ad_pic='" + ad_pic + '\'' +
                ", ad_url='" + ad_url + '\'' +
                ", ad_details='" + ad_details + '\'' +
                ", ad_h5title='" + ad_h5title + '\'' +
                ", ad_h5titlecolor='" + ad_h5titlecolor + '\'' +
                ", ad_shareflag='" + ad_shareflag + '\'' +
                ", ad_sharetitle='" + ad_sharetitle + '\'' +
                ", ad_sharedetails='" + ad_sharedetails + '\'' +
                ", ad_sharepicurl='" + ad_sharepicurl + '\'' +
                ", ad_shareh5url='" + ad_shareh5url + '\'' +
                '}';
    }
}
