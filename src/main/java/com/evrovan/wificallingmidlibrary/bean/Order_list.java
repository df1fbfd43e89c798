/*
 * Models one package order: codes, names and info for the current and next package, time strings,
 * auto-subscribe flags, call counts and thresholds, plus a list of Vice_list entries with their
 * own end date and flag. Each private field has one getter and one setter. The setters store
 * values without any range or consistency checks. toString prints every field, and the nested list
 * is rendered through its elements' own toString.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 容器List
 */
@SuppressWarnings("serial")
public class Order_list implements Serializable {

    /**
     * The serial warning is suppressed and no serialVersionUID is declared, so the JVM computes
     * one from this class's shape. Adding, removing or retyping any field stops older serialized
     * orders from loading.
     */
    private String package_code;//套餐复合代码
    /**
     * The counts and thresholds are int primitives, so a value that was never set reads as 0 and
     * cannot be told apart from a real zero.
     */
    private int mocallingtime;//Mo通话次数
    private int notifypackagethreshold;//通知套餐短信的阈值
    /**
     * Nothing ties mocallingtime to totalmocallingtime. For example, setMocallingtime(12) after
     * setTotalmocallingtime(10) is stored as is, so a figure such as total minus used comes out as
     * 10 - 12 = -2 unless the caller guards it.
     */
    private int totalmocallingtime;//总mo次数
    private String package_name;//套餐名称
    private int notifythreshold;//通知余量的阈值
    private String package_active;//是否激活
    /**
     * The begin, end and other time fields are raw strings. Nothing here parses or orders them, so
     * any date comparison needs parsing first.
     */
    private String package_begintime;//开始时间
    private String package_endtime;//结束时间
    private String package_info;
    private String package_autosub;//是否自动定制
    private String package_autosubshow;
    private String package_subscribtime;
    private int vicemocallingtime;//副套餐的MO次数、
    private int package_lastday;//主套餐过期前天数
    private int totalvicemocallingtime;//副套餐的总通话时间
    private String package_nextname;
    private String vicepackage_endtime;//副卡的结束日期
    private String orderid;
    private String package_channel;
    private String package_actendtime;
    private String package_nextinfo;
    private String package_nextcode;
    private String package_subscription;
    private String package_subscridate;
    /**
     * Defaults to -1, while package_outdateflag defaults to 0. A fresh instance therefore returns
     * -1 from getVicepackage_outdateflag and 0 from getPackage_outdateflag, and code that tests
     * either flag must allow for that flag's own starting value.
     */
    private long vicepackage_outdateflag = -1;
    private long package_outdateflag;
    private String vicepackagedesc;
    /**
     * Starts as null, so iterating it on an order built without setVicelist throws a
     * NullPointerException.
     */
    private List<Vice_list> vicelist;


    public int getMocallingtime() {
        return mocallingtime;
    }

    public int getNotifypackagethreshold() {
        return notifypackagethreshold;
    }

    public int getNotifythreshold() {
        return notifythreshold;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPackage_actendtime() {
        return package_actendtime;
    }

    public String getPackage_active() {
        return package_active;
    }

    public String getPackage_autosub() {
        return package_autosub;
    }

    public String getPackage_autosubshow() {
        return package_autosubshow;
    }

    public String getPackage_begintime() {
        return package_begintime;
    }

    public String getPackage_channel() {
        return package_channel;
    }

    public String getPackage_code() {
        return package_code;
    }

    public String getPackage_endtime() {
        return package_endtime;
    }

    public String getPackage_info() {
        return package_info;
    }

    public int getPackage_lastday() {
        return package_lastday;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPackage_nextcode() {
        return package_nextcode;
    }

    public String getPackage_nextinfo() {
        return package_nextinfo;
    }

    public String getPackage_nextname() {
        return package_nextname;
    }

    /**
     * Returns 0 until a value is set, unlike the vice flag, which starts at -1.
     */
    public long getPackage_outdateflag() {
        return package_outdateflag;
    }

    public String getPackage_subscribtime() {
        return package_subscribtime;
    }

    public String getPackage_subscridate() {
        return package_subscridate;
    }

    public String getPackage_subscription() {
        return package_subscription;
    }

    public int getTotalmocallingtime() {
        return totalmocallingtime;
    }

    public int getTotalvicemocallingtime() {
        return totalvicemocallingtime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this order.
     */
    public List<Vice_list> getVicelist() {
        return vicelist;
    }

    public int getVicemocallingtime() {
        return vicemocallingtime;
    }

    public String getVicepackage_endtime() {
        return vicepackage_endtime;
    }

    /**
     * Returns -1 until setVicepackage_outdateflag is called, however many other fields have been
     * filled.
     */
    public long getVicepackage_outdateflag() {
        return vicepackage_outdateflag;
    }

    public String getVicepackagedesc() {
        return vicepackagedesc;
    }

    /**
     * Takes the value as is, so negative counts are not rejected.
     */
    public void setMocallingtime(int mocallingtime) {
        this.mocallingtime = mocallingtime;
    }

    public void setNotifypackagethreshold(int notifypackagethreshold) {
        this.notifypackagethreshold = notifypackagethreshold;
    }

    public void setNotifythreshold(int notifythreshold) {
        this.notifythreshold = notifythreshold;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPackage_actendtime(String package_actendtime) {
        this.package_actendtime = package_actendtime;
    }

    public void setPackage_active(String package_active) {
        this.package_active = package_active;
    }

    public void setPackage_autosub(String package_autosub) {
        this.package_autosub = package_autosub;
    }

    public void setPackage_autosubshow(String package_autosubshow) {
        this.package_autosubshow = package_autosubshow;
    }

    public void setPackage_begintime(String package_begintime) {
        this.package_begintime = package_begintime;
    }

    public void setPackage_channel(String package_channel) {
        this.package_channel = package_channel;
    }

    public void setPackage_code(String package_code) {
        this.package_code = package_code;
    }

    public void setPackage_endtime(String package_endtime) {
        this.package_endtime = package_endtime;
    }

    public void setPackage_info(String package_info) {
        this.package_info = package_info;
    }

    /**
     * Stored without checks, so a negative day count passes through unchanged.
     */
    public void setPackage_lastday(int package_lastday) {
        this.package_lastday = package_lastday;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPackage_nextcode(String package_nextcode) {
        this.package_nextcode = package_nextcode;
    }

    public void setPackage_nextinfo(String package_nextinfo) {
        this.package_nextinfo = package_nextinfo;
    }

    public void setPackage_nextname(String package_nextname) {
        this.package_nextname = package_nextname;
    }

    /**
     * Accepts any long. Passing 0 leaves the flag looking the same as one that was never set.
     */
    public void setPackage_outdateflag(long package_outdateflag) {
        this.package_outdateflag = package_outdateflag;
    }

    public void setPackage_subscribtime(String package_subscribtime) {
        this.package_subscribtime = package_subscribtime;
    }

    public void setPackage_subscridate(String package_subscridate) {
        this.package_subscridate = package_subscridate;
    }

    public void setPackage_subscription(String package_subscription) {
        this.package_subscription = package_subscription;
    }

    public void setTotalmocallingtime(int totalmocallingtime) {
        this.totalmocallingtime = totalmocallingtime;
    }

    public void setTotalvicemocallingtime(int totalvicemocallingtime) {
        this.totalvicemocallingtime = totalvicemocallingtime;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible here. Serializing this order also needs the list and its Vice_list elements to be
     * serializable.
     */
    public void setVicelist(List<Vice_list> vicelist) {
        this.vicelist = vicelist;
    }

    public void setVicemocallingtime(int vicemocallingtime) {
        this.vicemocallingtime = vicemocallingtime;
    }

    public void setVicepackage_endtime(String vicepackage_endtime) {
        this.vicepackage_endtime = vicepackage_endtime;
    }

    /**
     * Accepts any long, including -1, so an explicit -1 cannot be told apart from the starting
     * value.
     */
    public void setVicepackage_outdateflag(long vicepackage_outdateflag) {
        this.vicepackage_outdateflag = vicepackage_outdateflag;
    }

    public void setVicepackagedesc(String vicepackagedesc) {
        this.vicepackagedesc = vicepackagedesc;
    }

    /**
     * Prints all twenty-nine fields in a fixed order that differs from the declaration order.
     * Strings are quoted and numbers are not, so an unset string shows as 'null' and an unset int
     * as 0.
     */
    @Override
    public String toString() {
        return "Order_list{" +
                "package_code='" + package_code + '\'' +
                ", mocallingtime=" + mocallingtime +
                ", package_name='" + package_name + '\'' +
                ", package_info='" + package_info + '\'' +
                ", package_begintime='" + package_begintime + '\'' +
                ", package_endtime='" + package_endtime + '\'' +
                ", package_subscription='" + package_subscription + '\'' +
                ", package_subscridate='" + package_subscridate + '\'' +
                ", package_nextcode='" + package_nextcode + '\'' +
                ", package_nextname='" + package_nextname + '\'' +
                ", package_nextinfo='" + package_nextinfo + '\'' +
                ", package_autosub='" + package_autosub + '\'' +
                ", package_autosubshow='" + package_autosubshow + '\'' +
                ", package_active='" + package_active + '\'' +
                ", package_subscribtime='" + package_subscribtime + '\'' +
                ", package_actendtime='" + package_actendtime + '\'' +
                ", orderid='" + orderid + '\'' +
                ", package_channel='" + package_channel + '\'' +
                ", notifythreshold=" + notifythreshold +
                ", vicemocallingtime=" + vicemocallingtime +
                ", vicepackage_endtime='" + vicepackage_endtime + '\'' +
                ", totalmocallingtime=" + totalmocallingtime +
                ", totalvicemocallingtime=" + totalvicemocallingtime +
                ", package_lastday=" + package_lastday +
                ", package_outdateflag=" + package_outdateflag +
                ", vicepackage_outdateflag=" + vicepackage_outdateflag +
                ", vicepackagedesc='" + vicepackagedesc + '\'' +
                ", vicelist=" + vicelist +
                ", notifypackagethreshold=" + notifypackagethreshold +
                '}';
    }
}
