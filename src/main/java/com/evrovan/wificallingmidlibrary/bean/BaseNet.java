/*
 * Holds the reply status code and description shared by every flat bean that extends it; both are
 * read-only here.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 接口请求与返回的公共部分：返回的 code 与 description
 */
public class BaseNet {
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
