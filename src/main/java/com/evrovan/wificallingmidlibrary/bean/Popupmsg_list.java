/*
 * Holds one popup notice with getters only, and every field is a string, including the date, the
 * colour and the share flag.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 弹窗公告条目
 */
public class Popupmsg_list implements Serializable {
    private String popupmsg_title;
    private String popupmsg_content;
    /**
     * The date is kept as raw text; this class neither parses nor formats it.
     */
    private String popupmsg_date;
    private String popupmsg_h5url;
    private String popupmsg_h5title;
    /**
     * The title colour is also text, so turning it into a colour value is left to the caller and
     * can fail on a malformed string.
     */
    private String popupmsg_h5titlecolor;
    /**
     * The share flag and the four share fields that follow it belong to one notice, but this class
     * neither links them nor checks that they are consistent.
     */
    private String popupmsg_shareflag;
    private String popupmsg_sharetitle;
    private String popupmsg_sharedetails;
    private String popupmsg_sharepicurl;
    private String popupmsg_shareh5url;

    public String getPopupmsg_title() {
        return popupmsg_title;
    }

    public String getPopupmsg_content() {
        return popupmsg_content;
    }

    public String getPopupmsg_date() {
        return popupmsg_date;
    }

    public String getPopupmsg_h5url() {
        return popupmsg_h5url;
    }

    public String getPopupmsg_h5title() {
        return popupmsg_h5title;
    }

    public String getPopupmsg_h5titlecolor() {
        return popupmsg_h5titlecolor;
    }

    public String getPopupmsg_shareflag() {
        return popupmsg_shareflag;
    }

    public String getPopupmsg_sharetitle() {
        return popupmsg_sharetitle;
    }

    public String getPopupmsg_sharedetails() {
        return popupmsg_sharedetails;
    }

    public String getPopupmsg_sharepicurl() {
        return popupmsg_sharepicurl;
    }

    public String getPopupmsg_shareh5url() {
        return popupmsg_shareh5url;
    }
}
