/*
 * Gathers the registration request: the number, password and verification code, together with
 * device details, a push registration id, a token and an SDK device id. Every field is write-only
 * through its setter, so the object cannot report what it holds. The result comes back in
 * BaseNet's code and description.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 注册
 */
public class UserRegister extends BaseNet {
    private String imei;
    private String bindnumber;
    private String device_type;
    /**
     * The password is stored exactly as given; this class applies no hashing or checks.
     */
    private String password;
    private String verificationcode;
    private String registration_id;
    private String device_name;
    private String device_version;
    private String alitoken;
    private String sdkdevice_id;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationcode(String verificationcode) {
        this.verificationcode = verificationcode;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public void setAlitoken(String alitoken) {
        this.alitoken = alitoken;
    }

    public void setSdkdevice_id(String sdkdevice_id) {
        this.sdkdevice_id = sdkdevice_id;
    }
}
