/*
 * Gives nested replies, such as the payment query result, the same code and description fields as
 * BaseNet, without inheriting from it.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 嵌套结构返回的基类：code 与 description
 */
public class BaseResponse {
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
