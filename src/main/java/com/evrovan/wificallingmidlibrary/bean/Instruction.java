/*
 * Carries three link strings on top of BaseNet, each with a plain getter and setter.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 说明类
 */
public class Instruction extends BaseNet {
    /**
     * No toString is defined here, so printing an instance uses the one inherited through BaseNet.
     */
    private String h5url;//官网的地址
    private String privacyurl;//隐私条例
    private String serviceurl;//服务条例

    public String getH5url() {
        return h5url;
    }

    public String getPrivacyurl() {
        return privacyurl;
    }

    public String getServiceurl() {
        return serviceurl;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setPrivacyurl(String privacyurl) {
        this.privacyurl = privacyurl;
    }

    public void setServiceurl(String serviceurl) {
        this.serviceurl = serviceurl;
    }
}
