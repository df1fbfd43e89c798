/*
 * Wraps a call log response as a code, a description and a list of CallRecord entries, with
 * getters, setters and a toString that prints the list through the list's own toString.
 */
package com.evrovan.oschinese.bean;

import java.io.Serializable;
import java.util.List;

public class CallRecordsDetail2 implements Serializable{
    private String code;
    private String description;
    /**
     * Serializing this object works only if the list assigned here is a serializable
     * implementation, such as ArrayList.
     */
    private List<CallRecord> calllog_list;

    public List<CallRecord> getCalllog_list() {
        return calllog_list;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCalllog_list(List<CallRecord> calllog_list) {
        this.calllog_list = calllog_list;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "CallRecordsDetail{" +
                "code='" + code + '\'' +
                ", description='" + description + '\'' +
                ", calllog_list=" + calllog_list +
                '}';
    }
}
