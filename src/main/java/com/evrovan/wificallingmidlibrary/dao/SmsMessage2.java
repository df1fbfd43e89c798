/*
 * Holds one row of the system message table as nullable fields; DaoSession registers SysMsgDao for
 * this class, and that DAO reads and writes these fields. The read flag is a String.
 */
package com.evrovan.wificallingmidlibrary.dao;

/**
 * 系统消息：isread "1"未读，对应表 "SYS_MSG"
 */
public class SmsMessage2 {

    private Long id;
    private String mynumber;
    private String title;
    private String content;
    /**
     * getDate hands out this same mutable Date and setDate keeps the caller's object, so changing
     * the Date later also changes this message.
     */
    private java.util.Date date;
    /**
     * Kept as a String, so compare it with equals, as in "1".equals(getIsread()); == would compare
     * references.
     */
    private String isread;
    private String arg1;
    private String arg2;

    public SmsMessage2() {
    }

    public SmsMessage2(Long id) {
        this.id = id;
    }

    public SmsMessage2(Long id, String mynumber, String title, String content, java.util.Date date, String isread, String arg1, String arg2) {
        this.id = id;
        this.mynumber = mynumber;
        this.title = title;
        this.content = content;
        this.date = date;
        this.isread = isread;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMynumber() {
        return mynumber;
    }

    public void setMynumber(String mynumber) {
        this.mynumber = mynumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }
}
