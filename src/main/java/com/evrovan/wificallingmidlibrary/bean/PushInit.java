/*
 * Holds a user number together with device and push registration values as private strings on top
 * of BaseNet. toString prints all seven fields in declaration order.
 */
package com.evrovan.wificallingmidlibrary.bean;

public class PushInit extends BaseNet {

    private String usernumber;
    /**
     * device_type and devicetype are two separate fields with separate accessors. Setting one
     * leaves the other unchanged, so a caller must set whichever one the consumer reads, or both.
     */
    private String device_type;
    /**
     * regid, device_token and iosjpushid are also independent of each other. Nothing here requires
     * any of them to be set, and an unset one prints as 'null'.
     */
    private String regid;
    private String device_token;
    private String devicetype;
    private String devicecode;
    private String iosjpushid;

    public String getDevice_token() {
        return device_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDevicecode() {
        return devicecode;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getIosjpushid() {
        return iosjpushid;
    }

    public String getRegid() {
        return regid;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setIosjpushid(String iosjpushid) {
        this.iosjpushid = iosjpushid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    @Override
    public String toString() {
        return "PushInit{" +
                "usernumber='" + usernumber + '\'' +
                ", device_type='" + device_type + '\'' +
                ", regid='" + regid + '\'' +
                ", device_token='" + device_token + '\'' +
                ", devicetype='" + devicetype + '\'' +
                ", devicecode='" + devicecode + '\'' +
                ", iosjpushid='" + iosjpushid + '\'' +
                '}';
    }
}
