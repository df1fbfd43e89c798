/*
 * Builds the package catalogue request from six string fields, each set by the caller through its
 * own setter. The device field here is named device_type, while BindNumber names it devicetype, so
 * a field name copied from one bean to another keeps its own spelling. The reply status comes from
 * BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 套餐目录
 */
public class MaritimePackageInfo extends BaseNet {
    private String bindnumber;
    private String authword;
    private String list_timestamp;
    private String sort_timestamp;
    private String number;
    private String device_type;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public void setList_timestamp(String list_timestamp) {
        this.list_timestamp = list_timestamp;
    }

    public void setSort_timestamp(String sort_timestamp) {
        this.sort_timestamp = sort_timestamp;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
