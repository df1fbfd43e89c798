/*
 * Holds share content as public strings: a picture link, two page links, a title, details and a
 * state code. The class is Serializable, so it can be written out as a whole.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 分享类
 */

public class ShareList implements Serializable {

    /**
     * All six fields are public, so writes that bypass the setters are possible. The accessors add
     * no checks either way.
     */
    public String share_picurl;
    public String share_h5url;
    public String share_title;
    public String share_details;
    public String share_apph5url;
    /**
     * Stored as a string code, so comparisons must use equals. == compares references and can be
     * false for two equal strings.
     */
    public String share_state;//0-启用 1-停用 2-错误

    public String getShare_apph5url() {
        return share_apph5url;
    }

    public String getShare_details() {
        return share_details;
    }

    public String getShare_h5url() {
        return share_h5url;
    }

    public String getShare_picurl() {
        return share_picurl;
    }

    public String getShare_state() {
        return share_state;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_apph5url(String share_apph5url) {
        this.share_apph5url = share_apph5url;
    }

    public void setShare_details(String share_details) {
        this.share_details = share_details;
    }

    public void setShare_h5url(String share_h5url) {
        this.share_h5url = share_h5url;
    }

    public void setShare_picurl(String share_picurl) {
        this.share_picurl = share_picurl;
    }

    public void setShare_state(String share_state) {
        this.share_state = share_state;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    /**
     * Prints every field in declaration order inside single quotes, so an unset field appears as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ShareList{" +
                "share_picurl='" + share_picurl + '\'' +
                ", share_h5url='" + share_h5url + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_details='" + share_details + '\'' +
                ", share_apph5url='" + share_apph5url + '\'' +
                ", share_state='" + share_state + '\'' +
                '}';
    }
}
