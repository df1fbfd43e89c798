/*
 * Holds a supported auth type string and a faq link on top of BaseNet. Both are private strings
 * with plain accessors, and toString prints only these two.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * <p>Describe：获取当前用户使用的登录方式</p>
 */
public class AuthTypeInfo extends BaseNet implements Serializable
{
    /**
     * Kept as one raw string. It is not split, parsed or checked here.
     */
    private String support_authtype ;
    private String faqurl ;

    public String getFaqurl() {
        return faqurl;
    }

    public String getSupport_authtype() {
        return support_authtype;
    }

    public void setFaqurl(String faqurl) {
        this.faqurl = faqurl;
    }

    public void setSupport_authtype(String support_authtype) {
        this.support_authtype = support_authtype;
    }

    @Override
    public String toString() {
        return "AuthTypeInfo{" +
                "support_authtype='" + support_authtype + '\'' +
                ", faqurl='" + faqurl + '\'' +
                '}';
    }
}
