/*
 * Holds one key/value pair of strings read through getters only; being Serializable, whole lists
 * can be stored.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 副套餐说明中的占位符与取值
 */
public class Vice_list implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
