/*
 * Sends the number, request type and auth word, and returns the popup notices. requesttype is a
 * free string, so this class does not check which values are allowed; the status comes from
 * BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 弹窗公告
 */
public class PopupmsgBean extends BaseNet {
    private String bindnumber;
    private String requesttype;
    private String authword;
    private List<Popupmsg_list> popupmsg_list;

    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setRequesttype(String requesttype) {
        this.requesttype = requesttype;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public List<Popupmsg_list> getPopupmsg_list() {
        return popupmsg_list;
    }
}
