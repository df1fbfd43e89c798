/*
 * Holds one currency entry, with its code, name and rate all as strings read through getters.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 汇率
 */
public class ExchangeRate implements Serializable {
    private String code;
    private String name;
    /**
     * The rate is text, so any arithmetic needs a parse first, and that parse can fail on a
     * malformed value.
     */
    private String rate;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    @Override
    public String toString() {
        // Prints all three fields for logging.
        return "ExchangeRate{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", rate='" + rate + '\'' +
                '}';
    }
}
