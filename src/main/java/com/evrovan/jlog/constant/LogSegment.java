/*
 * Each constant's hour count sets how long one JLog file covers; all of them divide 24, so
 * segments start at local midnight.
 */
package com.evrovan.jlog.constant;

/**
 * 日志文件切分周期
 */
public enum LogSegment {
    ONE_HOUR(1), TWO_HOURS(2), SIX_HOURS(6), TWELVE_HOURS(12), TWENTY_FOUR_HOURS(24);

    private final int hours;

    LogSegment(int hours) {
        this.hours = hours;
    }

    public int getHours() {
        return hours;
    }
}
