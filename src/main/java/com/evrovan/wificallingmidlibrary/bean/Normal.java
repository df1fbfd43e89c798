/*
 * Serves any endpoint that needs only the bound number and auth word, with the status read from
 * BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 只带号码与鉴权字的请求
 */
public class Normal extends BaseNet {
    private String bindnumber;
    private String authword;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }
}
