/*
 * Keeps the app's faq, white list, location, privacy and service addresses as strings. The class
 * is Serializable, so an instance can be written out and read back as a whole.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 用处理app的一些配置（如服务器的地址）
 */
public class AppConfig implements Serializable {

    /**
     * faqurl, whitelisturl and locationurl are public and can be read or written directly as well
     * as through their accessors. privacyurl and serviceurl can only be reached through their
     * getters and setters.
     */
    public String faqurl; // 常见问题的服务器地址
    public String whitelisturl;//白名单的服务器地址
    public String locationurl;
    private String privacyurl;//隐私条例
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
     * removing a field therefore stops earlier serialized forms from loading.
     */
    private String serviceurl;//服务条例

    public String getFaqurl() {
        return faqurl;
    }

    public String getLocationurl() {
        return locationurl;
    }

    public String getPrivacyurl() {
        return privacyurl;
    }

    public String getServiceurl() {
        return serviceurl;
    }

    public String getWhitelisturl() {
        return whitelisturl;
    }

    public void setFaqurl(String faqurl) {
        this.faqurl = faqurl;
    }

    public void setLocationurl(String locationurl) {
        this.locationurl = locationurl;
    }

    public void setPrivacyurl(String privacyurl) {
        this.privacyurl = privacyurl;
    }

    public void setServiceurl(String serviceurl) {
        this.serviceurl = serviceurl;
    }

    public void setWhitelisturl(String whitelisturl) {
        this.whitelisturl = whitelisturl;
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "faqurl='" + faqurl + '\'' +
                ", whitelisturl='" + whitelisturl + '\'' +
                ", locationurl='" + locationurl + '\'' +
                ", privacyurl='" + privacyurl + '\'' +
                ", serviceurl='" + serviceurl + '\'' +
                '}';
    }
}
