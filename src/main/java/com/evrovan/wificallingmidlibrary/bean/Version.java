/*
 * Works in both directions. The caller sets the number, current version, device type and auth
 * word, and the reply fills the new version, download address, force flag and message, which are
 * read through getters. The force flag is a string, so callers compare text rather than a boolean.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 版本检查：请求带当前版本，返回新版本信息
 */
public class Version extends BaseNet {
    private String bindnumber;
    /**
     * versioncode is sent and newversioncode is received; because they are separate fields, a
     * reply never overwrites the value that was sent.
     */
    private String versioncode;
    private String device_type;
    private String authword;
    private String newversioncode;
    private String downloadurl;
    private String isforceupdating;
    private String updatingmessage;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public String getNewversioncode() {
        return newversioncode;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getIsforceupdating() {
        return isforceupdating;
    }

    public String getUpdatingmessage() {
        return updatingmessage;
    }
}
