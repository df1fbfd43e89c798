/*
 * Combines the all-packages request, four string fields set by the caller, with the reply's
 * subpackage list read through getSubpackage_list; the status code and description come from
 * BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 用户全部套餐
 */
public class AllPackageInfo extends BaseNet {
    private String bindnumber;
    private String authword;
    private String number;
    private String channel;
    /**
     * This stays null until a reply fills it, so iterating it on an unfilled object throws.
     */
    private List<SubPackage_list> subpackage_list;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<SubPackage_list> getSubpackage_list() {
        return subpackage_list;
    }
}
