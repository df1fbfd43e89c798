/*
 * One class carries both sides of the SMS code call: the three setters fill the request fields,
 * and code and description are read back from the result.
 */
package com.evrovan.ebauth.biz.json.request;

/**
 * 获取短信验证码（sms_verification_code）的请求体，也用作它的返回结果（code、description）。
 */
public class AuthCode {
    String bindnumber;
    String device_type;
    String imei;
    String code;
    String description;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Prints only the result fields, so the bound number, device type and IMEI set for the
        // request do not appear in its text.
        return "AuthCode{code='" + code + "', description='" + description + "'}";
    }
}
