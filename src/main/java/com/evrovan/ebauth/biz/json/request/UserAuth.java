/*
 * One bean serves as request and response. Setters fill bindnumber through sms_rsaencryptionkey
 * before sending, and getters read code, description, deadline, authcode, smsencrypkey and subcode
 * from the result. Only description has both a getter and a setter, so it is the one result field
 * that can be replaced after parsing.
 */
package com.evrovan.ebauth.biz.json.request;

/**
 * 用户身份认证（user_auth / ali_auth）的请求体，也用作它的返回结果
 * （code、description、deadline、authcode、smsencrypkey、subcode）。
 */
public class UserAuth {
    /**
     * Request fields are reachable only through setters; none of them has a getter here.
     */
    String bindnumber;
    String verificationcode;
    String token;
    String locationinfo;
    String device_name;
    String device_version;
    String imei;
    String device_type;
    String sms_rsaencryptionkey;
    /**
     * Result fields are reachable only through getters, apart from description.
     */
    String code;
    String description;
    String deadline;
    String authcode;
    String smsencrypkey;
    String subcode;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setVerificationcode(String verificationcode) {
        this.verificationcode = verificationcode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLocationinfo(String locationinfo) {
        this.locationinfo = locationinfo;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setSms_rsaencryptionkey(String sms_rsaencryptionkey) {
        this.sms_rsaencryptionkey = sms_rsaencryptionkey;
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

    public String getDeadline() {
        return deadline;
    }

    public String getAuthcode() {
        return authcode;
    }

    public String getSmsencrypkey() {
        return smsencrypkey;
    }

    public String getSubcode() {
        return subcode;
    }

    @Override
    public String toString() {
        // Omits token, imei, device_type, the RSA key field, authcode, smsencrypkey and subcode,
        // so printing the object leaves them out, though verificationcode is included.
        return "UserAuth{bindnumber='" + bindnumber + "', verificationcode='" + verificationcode
                + "', locationinfo='" + locationinfo + "', device_name='" + device_name
                + "', device_version='" + device_version + "', code='" + code
                + "', description='" + description + "', deadline='" + deadline + "'}";
    }
}
