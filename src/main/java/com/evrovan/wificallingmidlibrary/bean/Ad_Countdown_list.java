/*
 * Describes one advertisement entry as seven plain strings, read and written through accessors
 * with no parsing or validation. toString prints every field in single quotes.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 描述：宣传广告说明类
 */
public class Ad_Countdown_list {
    /**
     * ad_id and adsid are separate fields. Nothing here links or compares them, so each must be
     * set on its own.
     */
    String ad_id;
    String adsid;
    String adsname;
    String adspicurl;
    String adsdetailurl;
    /**
     * deadline and timelimit are kept as raw strings, so any date or number meaning must be parsed
     * by the caller. Because the fields have package access, other classes in this package can
     * also set them directly.
     */
    String deadline;
    String timelimit;


    public String getAd_id() {
        return ad_id;
    }

    public String getAdsdetailurl() {
        return adsdetailurl;
    }

    public String getAdsid() {
        return adsid;
    }

    public String getAdsname() {
        return adsname;
    }

    public String getAdspicurl() {
        return adspicurl;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getTimelimit() {
        return timelimit;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAdsdetailurl(String adsdetailurl) {
        this.adsdetailurl = adsdetailurl;
    }

    public void setAdsid(String adsid) {
        this.adsid = adsid;
    }

    public void setAdsname(String adsname) {
        this.adsname = adsname;
    }

    public void setAdspicurl(String adspicurl) {
        this.adspicurl = adspicurl;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setTimelimit(String timelimit) {
        this.timelimit = timelimit;
    }

    @Override
    public String toString() {
        return "Ad_Countdown_list{" +
                "ad_id='" + ad_id + '\'' +
                ", adsid='" + adsid + '\'' +
                ", adsname='" + adsname + '\'' +
                ", adspicurl='" + adspicurl + '\'' +
                ", adsdetailurl='" + adsdetailurl + '\'' +
                ", deadline='" + deadline + '\'' +
                ", timelimit='" + timelimit + '\'' +
                '}';
    }
}
