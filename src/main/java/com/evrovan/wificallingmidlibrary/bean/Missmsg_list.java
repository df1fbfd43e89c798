/*
 * Describes one message entry as private strings: content, date, index, mark type, number and
 * status. It is Serializable, so it can be written out as part of a serialized container.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 申请服务的短信list
 */
public class Missmsg_list implements Serializable {
    private String msg_content;//短信内容
    private String msg_date;//短信日期
    private String msg_index;
    /**
     * A raw string that holds the codes noted beside it, -1 through 4. Nothing here checks that a
     * set value falls in that range.
     */
    private String marktype;//-1-比上次请求更新非置顶 0-无更新非置顶 1-有更新非置顶
    // 2-比上次请求更新置顶 3-无更新置顶 4-有更新置顶
    private String msg_number;
    private String msg_type;//短信的状态

    public String getMarktype() {
        return marktype;
    }

    public String getMsg_index() {
        return msg_index;
    }

    /**
     * The content, date, number and type accessors are named getRecord_ and setRecord_, while
     * their fields are named msg_. Code that maps by field name therefore sees different property
     * names from code that maps by accessor name.
     */
    public String getRecord_content() {
        return msg_content;
    }

    public String getRecord_date() {
        return msg_date;
    }

    public String getRecord_number() {
        return msg_number;
    }

    public String getRecord_type() {
        return msg_type;
    }

    public void setMarktype(String marktype) {
        this.marktype = marktype;
    }

    public void setMsg_index(String msg_index) {
        this.msg_index = msg_index;
    }

    public void setRecord_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setRecord_date(String msg_date) {
        this.msg_date = msg_date;
    }

    public void setRecord_number(String msg_number) {
        this.msg_number = msg_number;
    }

    public void setRecord_type(String msg_type) {
        this.msg_type = msg_type;
    }

    @Override
    public String toString() {
        return "Missmsg_list{" +
                "msg_number='" + msg_number + '\'' +
                ", msg_type='" + msg_type + '\'' +
                ", msg_date='" + msg_date + '\'' +
                ", msg_content='" + msg_content + '\'' +
                ", marktype='" + marktype + '\'' +
                ", msg_index='" + msg_index + '\'' +
                '}';
    }
}
