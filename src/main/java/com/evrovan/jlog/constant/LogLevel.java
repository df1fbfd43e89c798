/*
 * JLog matches these values to pick the logcat method and to decide which levels reach files.
 */
package com.evrovan.jlog.constant;

/**
 * 日志级别
 */
public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
