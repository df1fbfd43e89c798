/*
 * Gathers a failure report on top of BaseNet: a bound number, device type, version and name,
 * location info, a fail code, a reason and a timestamp, all held as private strings. Each value is
 * stored exactly as passed, with no trimming, parsing or null check.
 */
package com.evrovan.wificallingmidlibrary.bean;

public class AliFailureInfo extends BaseNet{

    private  String bindnumber ;
    private   String device_type ;
    private    String device_version ;
    private   String device_name ;
    private   String locationinfo ;
    private   String failcode ;
    private   String reason ;
    /**
     * timestamp is written only through setTimestamp. It is the one field that toString leaves
     * out, so text built from toString does not show it.
     */
    private   String timestamp ;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getBindnumber() {
        return bindnumber;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDevice_version() {
        return device_version;
    }

    public String getFailcode() {
        return failcode;
    }

    public String getLocationinfo() {
        return locationinfo;
    }

    public String getReason() {
        return reason;
    }

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public void setFailcode(String failcode) {
        this.failcode = failcode;
    }

    public void setLocationinfo(String locationinfo) {
        this.locationinfo = locationinfo;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Wraps each of the other seven fields in single quotes, so an unset field appears as 'null'.
     */
    @Override
    public String toString() {
        return "AliFailureInfo{" +
                "bindnumber='" + bindnumber + '\'' +
                ", device_type='" + device_type + '\'' +
                ", device_version='" + device_version + '\'' +
                ", device_name='" + device_name + '\'' +
                ", locationinfo='" + locationinfo + '\'' +
                ", failcode='" + failcode + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
