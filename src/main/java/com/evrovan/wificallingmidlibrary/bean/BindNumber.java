/*
 * Carries the number, app version, channel and device type for the bind-number lookup. It has
 * setters only, and the reply status is read through BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 查询号码可用的登录方式
 */
public class BindNumber extends BaseNet {
    private String bindnumber;
    private String appversion;
    private String channel;
    private String devicetype;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }
}
