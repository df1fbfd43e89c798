/*
 * Gathers the login request: the number, auth word, location, device identity, push registration
 * id and a token. Each value is set through its own setter and none can be read back through this
 * class. The same shape serves the password check, and the reply status is read through BaseNet's
 * code and description.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 服务器登录与密码校验
 */
public class UserLogin extends BaseNet {
    private String bindnumber;
    private String authword;
    /**
     * Location is a single string, so any coordinates or place text must be packed into it by the
     * caller.
     */
    private String locationinfo;
    private String imei;
    private String registration_id;
    private String device_type;
    private String device_version;
    private String device_name;
    private String alitoken;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public void setLocationinfo(String locationinfo) {
        this.locationinfo = locationinfo;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setAlitoken(String alitoken) {
        this.alitoken = alitoken;
    }
}
