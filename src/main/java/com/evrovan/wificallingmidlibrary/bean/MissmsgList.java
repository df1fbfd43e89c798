/*
 * Reads the undelivered-message list from a reply; the class has no setters, so it only receives
 * data.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 未送达短信列表
 */
public class MissmsgList extends BaseNet {
    private List<Missmsg_list> missmsg_list;

    public List<Missmsg_list> getMissmsg_list() {
        return missmsg_list;
    }
}
