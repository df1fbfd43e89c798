/*
 * Holds one missed call as three strings read through getters.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 未接来电条目，record_date 为秒级时间
 */
public class Missrecord_list {
    private String record_number;
    /**
     * The time is in seconds, not milliseconds, so multiply by 1000 before building a
     * java.util.Date: 12345 becomes 12345000.
     */
    private String record_date;
    private String marktype;

    public String getRecord_number() {
        return record_number;
    }

    public String getRecord_date() {
        return record_date;
    }

    public String getMarktype() {
        return marktype;
    }
}
