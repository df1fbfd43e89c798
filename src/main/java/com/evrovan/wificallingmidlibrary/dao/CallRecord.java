/*
 * Represents one stored call log row: an id, number, name, time, duration, numeric type,
 * owning-account string, message and photo address, each with a getter and a setter. Three
 * constructors let a record be created empty, from an id alone, or with every field at once.
 */
package com.evrovan.wificallingmidlibrary.dao;

/**
 * 通话记录：type 1未接 2来电 3去电 5去电未接通，arg2 为所属账号，对应表 "RECORD_INFO"
 */
public class CallRecord {

    /**
     * Boxed Long and Integer fields can hold null, so unboxing getId() or getType() into a
     * primitive throws when the value is unset.
     */
    private Long id;
    private String number;
    private String name;
    private java.util.Date date;
    /**
     * Duration is a string, so any arithmetic on it needs a parse first.
     */
    private String duration;
    private Integer type;
    private String arg2;
    private String msg;
    private String photourl;

    public CallRecord() {
    }

    public CallRecord(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field declaration order. Swapping two String arguments, such as number
     * and name, still compiles, so the mistake is silent.
     */
    public CallRecord(Long id, String number, String name, java.util.Date date, String duration, Integer type, String arg2, String msg, String photourl) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.date = date;
        this.duration = duration;
        this.type = type;
        this.arg2 = arg2;
        this.msg = msg;
        this.photourl = photourl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }
}
