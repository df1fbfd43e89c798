/*
 * Holds one blocked-number entry as two Serializable String fields with plain accessors. UserInfo
 * keeps a list of these, and toString prints both fields in quotes, showing 'null' for unset ones.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

public class White_list implements Serializable{

    private String phonenumber; //屏蔽号码
    private String numberinfo; //屏蔽信息

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setNumberinfo(String numberinfo) {
        this.numberinfo = numberinfo;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getNumberinfo() {
        return numberinfo;
    }

    @Override
    public String toString() {
        return "White_list{" +
                "phonenumber='" + phonenumber + '\'' +
                ", numberinfo='" + numberinfo + '\'' +
                '}';
    }
}
