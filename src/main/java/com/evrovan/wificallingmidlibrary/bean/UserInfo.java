/*
 * Holds the result of a user information query: account identity, balances, state codes, service
 * addresses, and two nested lists of orders and blocked numbers. Each field is written by its
 * setter and read by its getter with no validation. Both lists are held by reference, so the same
 * list object that was set is the one later returned. toString flattens every field, including the
 * nested lists, into one line.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息查询
 */
public class UserInfo extends BaseNet implements Serializable {
    private String bindnumber; //绑定号码,必须，不含特殊字符
    private String authword; //认证词或验证码，必须，英文和数字组成
    /**
     * Both balances are floats, so a value such as balance plus vice_balance can carry rounding
     * error in the last digits.
     */
    private float balance; //账户可用余额＝正金额＋副金额，大于0返回数值，不保留小数位
    private float vice_balance; //账户返还金额，单位RMB
    private String userauth; // 用户SIM卡归属地
    private String numberdistrict; //号码归属地：字符“cn”代表国内，字符“outCountry”代表国际（含香港、澳门、台湾），字符“other”代表其他。
    /**
     * Because this is an int, it reads 0 if it was never set. Zero is not among the codes listed
     * beside the field, so a reader that handles only those codes meets an unmatched value.
     */
    private int callfeestate; // 1-提示国际电话费用窗口提示状态，此状态默认值为1。4-监控已开户，5-允许发起监控，6-不允许发起监控。
    private String nextlogintime; // 发起登录重试的时间，物理机间登录fail后生效。
    private String faqurl; // 客户端帮助地址
    private String whitelisturl; // 客户端屏蔽列表地址
    private String locationurl; // 获取境外归属地数据信息IP地址和端口
    private int auditstate; //绑定号码外标识；正确显示绑定号码，默认为0，绑定号码显示+86后的手机号码；1：绑定号码外一般用户，2：绑定号码外超级用户，3：解绑定号码用户
    /**
     * Stored as reported. This class never counts or increments login failures itself.
     */
    private int logfailtimes; //  当前帐号登录失败次数
    private String newarticleflag; // 是否有新文章 1：有，0：没有。
    /**
     * Either list is null when it was never set, so callers need a null check before iterating.
     */
    private List<Order_list> order_list; // 订购资费信息
    private List<White_list> white_list; // 屏蔽列表



    public void setBindnumber(String bindnumber) {
        this.bindnumber = bindnumber;
    }

    public void setAuthword(String authword) {
        this.authword = authword;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setVice_balance(float vice_balance) {
        this.vice_balance = vice_balance;
    }

    public void setUserauth(String userauth) {
        this.userauth = userauth;
    }

    public void setNumberdistrict(String numberdistrict) {
        this.numberdistrict = numberdistrict;
    }

    public void setCallfeestate(int callfeestate) {
        this.callfeestate = callfeestate;
    }

    public void setNextlogintime(String nextlogintime) {
        this.nextlogintime = nextlogintime;
    }

    public void setFaqurl(String faqurl) {
        this.faqurl = faqurl;
    }

    public void setWhitelisturl(String whitelisturl) {
        this.whitelisturl = whitelisturl;
    }

    public void setLocationurl(String locationurl) {
        this.locationurl = locationurl;
    }

    public void setAuditstate(int auditstate) {
        this.auditstate = auditstate;
    }

    public void setLogfailtimes(int logfailtimes) {
        this.logfailtimes = logfailtimes;
    }

    public void setNewarticleflag(String newarticleflag) {
        this.newarticleflag = newarticleflag;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getOrder_list.
     */
    public void setOrder_list(List<Order_list> order_list) {
        this.order_list = order_list;
    }

    /**
     * Like setOrder_list, this keeps the passed list itself rather than a copy.
     */
    public void setWhite_list(List<White_list> white_list) {
        this.white_list = white_list;
    }

    public String getBindnumber() {
        return bindnumber;
    }

    public String getAuthword() {
        return authword;
    }

    public float getBalance() {
        return balance;
    }

    public float getVice_balance() {
        return vice_balance;
    }

    public String getUserauth() {
        return userauth;
    }

    public String getNumberdistrict() {
        return numberdistrict;
    }

    public int getCallfeestate() {
        return callfeestate;
    }

    public String getNextlogintime() {
        return nextlogintime;
    }

    public String getFaqurl() {
        return faqurl;
    }

    public String getWhitelisturl() {
        return whitelisturl;
    }

    public String getLocationurl() {
        return locationurl;
    }

    public int getAuditstate() {
        return auditstate;
    }

    public int getLogfailtimes() {
        return logfailtimes;
    }

    public String getNewarticleflag() {
        return newarticleflag;
    }

    /**
     * Returns the held list itself, so edits made through it change this object's state.
     */
    public List<Order_list> getOrder_list() {
        return order_list;
    }

    public List<White_list> getWhite_list() {
        return white_list;
    }

    @Override
    public String toString() {
        // The nested lists are appended through their own toString, which for the usual List
        // implementations prints each element's toString. For White_list elements, that output
        // shows phonenumber and numberinfo.
        return "UserInfo{" +
                "bindnumber='" + bindnumber + '\'' +
                ", authword='" + authword + '\'' +
                ", balance=" + balance +
                ", vice_balance=" + vice_balance +
                ", userauth='" + userauth + '\'' +
                ", numberdistrict='" + numberdistrict + '\'' +
                ", callfeestate=" + callfeestate +
                ", nextlogintime='" + nextlogintime + '\'' +
                ", faqurl='" + faqurl + '\'' +
                ", whitelisturl='" + whitelisturl + '\'' +
                ", locationurl='" + locationurl + '\'' +
                ", auditstate=" + auditstate +
                ", logfailtimes=" + logfailtimes +
                ", newarticleflag='" + newarticleflag + '\'' +
                ", order_list=" + order_list +
                ", white_list=" + white_list +
                '}';
    }
}
