/*
 * Carries one outgoing text: the sender and receiver numbers, content that is already encrypted, a
 * message id and the auth word. The content must be encrypted before setContent is called, since
 * the setter stores the value unchanged.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 发送短信，content 为加密后的内容
 */
public class Mosms extends BaseNet {
    private String callingnumber;
    private String callednumber;
    private String content;
    private String mosms_id;
    private String authword;

    public void setCallingnumber(String callingnumber) {
        this.callingnumber = callingnumber;
    }

    public void setCallednumber(String callednumber) {
        this.callednumber = callednumber;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMosms_id(String mosms_id) {
        this.mosms_id = mosms_id;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }
}
