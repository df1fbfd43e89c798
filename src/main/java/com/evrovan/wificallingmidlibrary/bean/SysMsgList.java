/*
 * Reads a list of system messages from a reply, beside BaseNet's status code and description.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 系统消息列表
 */
public class SysMsgList extends BaseNet {
    private List<Sysmsg_list> sysmsg_list;

    public List<Sysmsg_list> getSysmsg_list() {
        return sysmsg_list;
    }
}
