/*
 * Holds two private String values, bindnumber and domainname, on top of BaseNet. Each is written
 * by a plain setter and read by a getter, with no validation.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 用户外呼归属地信息查询
 */
public class UserSoudOut extends BaseNet{

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    private String bindnumber;
    private String domainname;


    public String getBindnumber() {
        return bindnumber;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public String getDomainname() {
        return domainname;
    }
}
