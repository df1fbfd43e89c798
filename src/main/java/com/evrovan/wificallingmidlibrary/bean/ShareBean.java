/*
 * Pairs a bound number with a ShareList on top of BaseNet. Both fields are public, and toString
 * nests the ShareList's own output.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 分享界面
 */

public class ShareBean extends BaseNet {

    public String bindnumber;
    /**
     * Starts as null. getShare_list hands back the same ShareList reference that was set.
     */
    public ShareList share_list;

    public String getBindnumber() {
        return bindnumber;
    }

    public ShareList getShare_list() {
        return share_list;
    }

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setShare_list(ShareList share_list) {
        this.share_list = share_list;
    }

    @Override
    public String toString() {
        return "ShareBean{" +
                "bindnumber='" + bindnumber + '\'' +
                ", share_list=" + share_list +
                '}';
    }
}
