/*
 * Holds one row of the MESSAGE_INFO table as nullable fields, which MessageInfoDao fills through
 * the full constructor or the setters and reads through the getters. Besides accessors, it gives a
 * field-by-field toString and a shallow clone that copies all twelve fields.
 */
package com.evrovan.wificallingmidlibrary.dao;

/**
 * 短信：msg_type 1失败 2发送中 3已发送，msg_isread 1未读，对应表 "MESSAGE_INFO"
 */
public class SmsMessage implements Cloneable {

    /**
     * Null until the message is inserted, after which MessageInfoDao sets it from the SQLite row
     * id.
     */
    private Long id;
    private String msg_mynumber;
    private String msg_peernumber;
    private String msg_peername;
    private String msg_content;
    /**
     * Stored as a raw long in an INTEGER column, with no unit conversion.
     */
    private Long msg_time;
    /**
     * These flags are boxed Integer, so an unset flag is null, not 0; compare them with equals or
     * after a null check rather than with == against an int.
     */
    private Integer msg_isme;
    private Integer msg_isread;
    private Integer msg_type;
    private String msg_arg1;
    private String msg_arg2;
    private String msg_pic;

    public SmsMessage() {
    }

    public SmsMessage(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order that MessageInfoDao.readEntity uses to build the
     * entity from a cursor.
     */
    public SmsMessage(Long id, String msg_mynumber, String msg_peernumber, String msg_peername, String msg_content, Long msg_time, Integer msg_isme, Integer msg_isread, Integer msg_type, String msg_arg1, String msg_arg2, String msg_pic) {
        this.id = id;
        this.msg_mynumber = msg_mynumber;
        this.msg_peernumber = msg_peernumber;
        this.msg_peername = msg_peername;
        this.msg_content = msg_content;
        this.msg_time = msg_time;
        this.msg_isme = msg_isme;
        this.msg_isread = msg_isread;
        this.msg_type = msg_type;
        this.msg_arg1 = msg_arg1;
        this.msg_arg2 = msg_arg2;
        this.msg_pic = msg_pic;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsg_mynumber() {
        return msg_mynumber;
    }

    public void setMsg_mynumber(String msg_mynumber) {
        this.msg_mynumber = msg_mynumber;
    }

    public String getMsg_peernumber() {
        return msg_peernumber;
    }

    public void setMsg_peernumber(String msg_peernumber) {
        this.msg_peernumber = msg_peernumber;
    }

    public String getMsg_peername() {
        return msg_peername;
    }

    public void setMsg_peername(String msg_peername) {
        this.msg_peername = msg_peername;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public Long getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(Long msg_time) {
        this.msg_time = msg_time;
    }

    public Integer getMsg_isme() {
        return msg_isme;
    }

    public void setMsg_isme(Integer msg_isme) {
        this.msg_isme = msg_isme;
    }

    public Integer getMsg_isread() {
        return msg_isread;
    }

    public void setMsg_isread(Integer msg_isread) {
        this.msg_isread = msg_isread;
    }

    public Integer getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(Integer msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_arg1() {
        return msg_arg1;
    }

    public void setMsg_arg1(String msg_arg1) {
        this.msg_arg1 = msg_arg1;
    }

    public String getMsg_arg2() {
        return msg_arg2;
    }

    public void setMsg_arg2(String msg_arg2) {
        this.msg_arg2 = msg_arg2;
    }

    public String getMsg_pic() {
        return msg_pic;
    }

    public void setMsg_pic(String msg_pic) {
        this.msg_pic = msg_pic;
    }

    @Override
    public String toString() {
        // Prints every field, including the message content and both numbers, so the result
        // carries the full message text.
        return "SmsMessage{" +
                "id=" + id +
                ", msg_mynumber=" + msg_mynumber +
                ", msg_peernumber=" + msg_peernumber +
                ", msg_peername=" + msg_peername +
                ", msg_content=" + msg_content +
                ", msg_time=" + msg_time +
                ", msg_isme=" + msg_isme +
                ", msg_isread=" + msg_isread +
                ", msg_type=" + msg_type +
                ", msg_arg1=" + msg_arg1 +
                ", msg_arg2=" + msg_arg2 +
                ", msg_pic=" + msg_pic +
                '}';
    }

    /** 会话列表按号码合并时用的浅拷贝 */
    @Override
    public SmsMessage clone() {
        // The class implements Cloneable, so Object.clone copies all twelve fields; since they are
        // Strings or boxed numbers, which cannot change, the copy and the original share no state
        // that either can alter in the other.
        try {
            return (SmsMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen for a Cloneable class; the catch only satisfies the checked exception
            // of Object.clone.
            throw new AssertionError(e);
        }
    }
}
