/*
 * Sends only the bound number; the reply status is read through BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 公众号文章请求
 */
public class WxArtRequest extends BaseNet {
    private String bindnumber;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }
}
