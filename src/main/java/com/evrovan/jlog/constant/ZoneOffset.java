/*
 * Each constant holds a GMT offset id that JLog passes to TimeZone.getTimeZone for file names and
 * timestamps.
 */
package com.evrovan.jlog.constant;

/**
 * 日志时间所用时区
 */
public enum ZoneOffset {
    P0000("GMT+00:00"), P0800("GMT+08:00");

    private final String id;

    ZoneOffset(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
