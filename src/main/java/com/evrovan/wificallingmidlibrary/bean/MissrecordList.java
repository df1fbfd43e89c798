/*
 * Sends the number and auth word, and returns the missed-call list beside BaseNet's status.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 未接来电列表
 */
public class MissrecordList extends BaseNet {
    private String bindnumber;
    private String authword;
    /**
     * Each entry holds a number, a time in seconds and a mark type.
     */
    private List<Missrecord_list> missrecord_list;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public List<Missrecord_list> getMissrecord_list() {
        return missrecord_list;
    }
}
