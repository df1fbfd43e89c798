/*
 * Holds one package offer's values: names and texts, codes, several prices, recharge amounts, time
 * values and string flags, each with a getter and a setter. No method checks, converts or relates
 * the values; toString writes all of them on one line, quoting the strings and leaving the numbers
 * bare.
 */
package com.evrovan.oschinese.bean;

import java.io.Serializable;

public class PackageMessageItem implements Serializable{
    private String package_info;// 套餐信息描述
    private String package_code;// 套餐代码
    /**
     * package_price, package_payprice and package_discountprice are separate floats; no code here
     * derives one from another, so each must be set on its own.
     */
    private float package_price;
    private String package_name;// 套餐名 
    /**
     * An int, so it stays 0 when it is never set.
     */
    private int package_mocallingtime;
    /**
     * Kept as a String rather than a boolean, so the type puts no limit on the values it accepts.
     */
    private String package_autosub;
    /**
     * The three recharge amounts are floats that default to 0 and carry float rounding; no total
     * is computed from them here.
     */
    private float recharge_paycount;
    private float recharge_givencount;
    private float recharge_usercount;
    private String recharge_info;//          备注信息
    private String recharge_position;
    /**
     * Only stored and returned; no code here maps the int to any behaviour.
     */
    private int activetime;//       生效方式
    /**
     * A String, unlike activetime, and nothing here ties the two together or checks one against
     * the other.
     */
    private String userchoseactive;
    private String dls_promocode;
    private String package_template;
    private String package_desc;//      套餐简述
    /**
     * validtime is an int with no range check, so zero or negative values pass through unchanged.
     */
    private int validtime;
    private float package_payprice;
    private float package_discountprice;
    private String package_type;//       套餐类型
    /**
     * A float rate; nothing here applies it to any price or amount.
     */
    private float exchange_rate;//          兑换率
    /**
     * exchangeflag and hotflag are Strings, so any test of them has to compare text, and either
     * can be null until it is set.
     */
    private String exchangeflag;//      是否可兑换
    private String hotflag;

    /**
     * Leaves every String null and every number at zero until the setters run.
     */
    public PackageMessageItem() {
    }

    public int getActivetime() {
        return activetime;
    }

    public String getDls_promocode() {
        return dls_promocode;
    }

    public float getExchange_rate() {
        return exchange_rate;
    }

    public String getExchangeflag() {
        return exchangeflag;
    }

    public String getHotflag() {
        return hotflag;
    }

    public String getPackage_autosub() {
        return package_autosub;
    }

    public String getPackage_code() {
        return package_code;
    }

    public String getPackage_desc() {
        return package_desc;
    }

    public float getPackage_discountprice() {
        return package_discountprice;
    }

    public String getPackage_info() {
        return package_info;
    }

    public int getPackage_mocallingtime() {
        return package_mocallingtime;
    }

    public String getPackage_name() {
        return package_name;
    }

    public float getPackage_payprice() {
        return package_payprice;
    }

    public float getPackage_price() {
        return package_price;
    }

    public String getPackage_template() {
        return package_template;
    }

    public String getPackage_type() {
        return package_type;
    }

    public float getRecharge_givencount() {
        return recharge_givencount;
    }

    public String getRecharge_info() {
        return recharge_info;
    }

    public float getRecharge_paycount() {
        return recharge_paycount;
    }

    public String getRecharge_position() {
        return recharge_position;
    }

    public float getRecharge_usercount() {
        return recharge_usercount;
    }

    public String getUserchoseactive() {
        return userchoseactive;
    }

    public int getValidtime() {
        return validtime;
    }

    public void setActivetime(int activetime) {
        this.activetime = activetime;
    }

    public void setDls_promocode(String dls_promocode) {
        this.dls_promocode = dls_promocode;
    }

    public void setExchange_rate(float exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public void setExchangeflag(String exchangeflag) {
        this.exchangeflag = exchangeflag;
    }

    public void setHotflag(String hotflag) {
        this.hotflag = hotflag;
    }

    public void setPackage_autosub(String package_autosub) {
        this.package_autosub = package_autosub;
    }

    public void setPackage_code(String package_code) {
        this.package_code = package_code;
    }

    public void setPackage_desc(String package_desc) {
        this.package_desc = package_desc;
    }

    public void setPackage_discountprice(float package_discountprice) {
        this.package_discountprice = package_discountprice;
    }

    public void setPackage_info(String package_info) {
        this.package_info = package_info;
    }

    public void setPackage_mocallingtime(int package_mocallingtime) {
        this.package_mocallingtime = package_mocallingtime;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPackage_payprice(float package_payprice) {
        this.package_payprice = package_payprice;
    }

    public void setPackage_price(float package_price) {
        this.package_price = package_price;
    }

    public void setPackage_template(String package_template) {
        this.package_template = package_template;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public void setRecharge_givencount(float recharge_givencount) {
        this.recharge_givencount = recharge_givencount;
    }

    public void setRecharge_info(String recharge_info) {
        this.recharge_info = recharge_info;
    }

    public void setRecharge_paycount(float recharge_paycount) {
        this.recharge_paycount = recharge_paycount;
    }

    public void setRecharge_position(String recharge_position) {
        this.recharge_position = recharge_position;
    }

    public void setRecharge_usercount(float recharge_usercount) {
        this.recharge_usercount = recharge_usercount;
    }

    public void setUserchoseactive(String userchoseactive) {
        this.userchoseactive = userchoseactive;
    }

    public void setValidtime(int validtime) {
        this.validtime = validtime;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not, so a null string prints as 'null'
     * while an unset number prints as 0 or 0.0.
     */
    @Override
    public String toString() {
        return "PackageMessage_list{" +
                "package_info='" + package_info + '\'' +
                ", package_code='" + package_code + '\'' +
                ", package_price=" + package_price +
                ", package_name='" + package_name + '\'' +
                ", package_mocallingtime=" + package_mocallingtime +
                ", package_autosub='" + package_autosub + '\'' +
                ", recharge_paycount=" + recharge_paycount +
                ", recharge_givencount=" + recharge_givencount +
                ", recharge_usercount=" + recharge_usercount +
                ", recharge_info='" + recharge_info + '\'' +
                ", recharge_position='" + recharge_position + '\'' +
                ", activetime=" + activetime +
                ", userchoseactive='" + userchoseactive + '\'' +
                ", dls_promocode='" + dls_promocode + '\'' +
                ", package_template='" + package_template + '\'' +
                ", package_desc='" + package_desc + '\'' +
                ", validtime=" + validtime +
                ", package_payprice=" + package_payprice +
                ", package_discountprice=" + package_discountprice +
                ", package_type='" + package_type + '\'' +
                ", exchange_rate=" + exchange_rate +
                ", exchangeflag='" + exchangeflag + '\'' +
                ", hotflag='" + hotflag + '\'' +
                '}';
    }
}
