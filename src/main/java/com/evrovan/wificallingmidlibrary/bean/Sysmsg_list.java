/*
 * Carries one system message entry as five String fields that are set and read through plain
 * accessors. It implements Serializable, so instances can travel through Java serialization, and
 * toString lists every field for logging.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

public class Sysmsg_list implements Serializable {

    /**
     * All values are stored as text, including the date and the two numeric-looking codes, so no
     * parsing or range check happens in this class.
     */
    private String sysmsg_date; //消息发送日期
    private String sysmsg_content; //消息发送内容
    private String sysmsg_title; //消息标题
    private String sysmsg_flagsysmsg; //重要系统消息标示：1:重要消息。必选
    /**
     * If this is never set it stays null, because the class applies no default. Any fallback to a
     * logo must be chosen by whoever reads the field.
     */
    private String sysmsg_logotype; //系统消息短信logo选择：10：喇叭，20：电话，30：三角“！”，50：红包，60：相框，默认为喇叭。

    public void setSysmsg_date(String sysmsg_date) {
        this.sysmsg_date = sysmsg_date;
    }

    public void setSysmsg_content(String sysmsg_content) {
        this.sysmsg_content = sysmsg_content;
    }

    public void setSysmsg_title(String sysmsg_title) {
        this.sysmsg_title = sysmsg_title;
    }

    public void setSysmsg_flagsysmsg(String sysmsg_flagsysmsg) {
        this.sysmsg_flagsysmsg = sysmsg_flagsysmsg;
    }

    public void setSysmsg_logotype(String sysmsg_logotype) {
        this.sysmsg_logotype = sysmsg_logotype;
    }

    public String getSysmsg_date() {
        return sysmsg_date;
    }

    public String getSysmsg_content() {
        return sysmsg_content;
    }

    public String getSysmsg_title() {
        return sysmsg_title;
    }

    public String getSysmsg_flagsysmsg() {
        return sysmsg_flagsysmsg;
    }

    public String getSysmsg_logotype() {
        return sysmsg_logotype;
    }

    @Override
    public String toString() {
        return "Sysmsg_list{" +
                "sysmsg_date='" + sysmsg_date + '\'' +
                ", sysmsg_content='" + sysmsg_content + '\'' +
                ", sysmsg_title='" + sysmsg_title + '\'' +
                ", sysmsg_flagsysmsg='" + sysmsg_flagsysmsg + '\'' +
                ", sysmsg_logotype='" + sysmsg_logotype + '\'' +
                '}';
    }
}
