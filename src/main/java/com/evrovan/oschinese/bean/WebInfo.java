/*
 * Serializable so it can travel in a Bundle; either field may be null, and toString then prints
 * the text null.
 */
package com.evrovan.oschinese.bean;

import java.io.Serializable;

/**
 * 打开网页所需的标题与地址，经 Bundle 的 "data" 传给网页页面。
 */
public class WebInfo implements Serializable {
    private String urlStr;
    private String title;

    public String getUrlStr() {
        return urlStr;
    }

    public void setUrlStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "WebInfo{urlStr='" + urlStr + "', title='" + title + "'}";
    }
}
