/*
 * Holds one tariff package record as plain mutable state. Each private field is written only
 * through its setter and read back through its getter, with no validation or conversion in
 * between. Minute and day counts are ints and money amounts are floats. Every status, type and
 * template code is kept as a String, so callers compare codes with equals on text such as "1"
 * rather than numerically. toString renders all seventeen fields in declaration order for logging.
 */
package com.evrovan.wificallingmidlibrary.bean;

public class SubPackage_list {


    /**
     * Int fields default to 0 when their setter is never called, so a zero here cannot be told
     * apart from an unset value.
     */
    private int mocallingtime; //国际电话通话时长(分钟)，指定国际电话提供的通话时长
    private int givenmocallingtime; //赠送国际电话通话时长(分钟)，指定国际电话赠送的通话时长
    private String package_code; //资费代码
    private String package_name; //资费名称
    private String package_info; //资费说明
    /**
     * Prices are binary floats, so an amount such as 0.1 is stored approximately, and sums or
     * equality checks on these fields can differ in the last digits.
     */
    private float package_price; //资费原价，元
    private float package_payprice; //资费购买单价，元
    private int validtime; //有效时长（天）
    /**
     * Kept as raw text in whichever of the two date shapes the server sent; nothing here checks or
     * parses it, so a reader must tell the shapes apart itself, for example by counting the '-'
     * separators (one versus two).
     */
    private String package_actendtime; //月末生效：yyyy-mm；指定日期生效：yyyy-mm-dd
    private float package_discountprice; //赠费折扣
    private String channel; //支付通道
    private String package_type; //套餐类型：1 月末生效资费、 2 指定日期生效资费（自然月结束前首月有效）
    /**
     * A String code rather than an enum or int: an unknown, empty or null value passes through
     * unchanged because the setter does no checking.
     */
    private String package_status; //订购状态：0 未订购、 1 已经订购、2 已暂停、3 已退订、4 已到期、5 待生效、6 异常产生
    private String orderid; //订购订单号
    private String package_template; //用途模板：1 月末生效资费、2 自动续订产品
    private String dls_promocode; //营销代码
    /**
     * Stored as given; nothing in this class enforces the ten-character MMddhhmmss shape, so the
     * value must be formatted wherever it is built.
     */
    private String timestamp; //短信上行时间。格式必须是：MMddhhmmss

    /**
     * Every setter assigns directly without range checks, so negative minutes, days or prices are
     * accepted as given.
     */
    public void setMocallingtime(int mocallingtime) {
        this.mocallingtime = mocallingtime;
    }

    public void setGivenmocallingtime(int givenmocallingtime) {
        this.givenmocallingtime = givenmocallingtime;
    }

    public void setPackage_code(String package_code) {
        this.package_code = package_code;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPackage_info(String package_info) {
        this.package_info = package_info;
    }

    public void setPackage_price(float package_price) {
        this.package_price = package_price;
    }

    public void setPackage_payprice(float package_payprice) {
        this.package_payprice = package_payprice;
    }

    public void setValidtime(int validtime) {
        this.validtime = validtime;
    }

    public void setPackage_actendtime(String package_actendtime) {
        this.package_actendtime = package_actendtime;
    }

    public void setPackage_discountprice(float package_discountprice) {
        this.package_discountprice = package_discountprice;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public void setPackage_status(String package_status) {
        this.package_status = package_status;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPackage_template(String package_template) {
        this.package_template = package_template;
    }

    public void setDls_promocode(String dls_promocode) {
        this.dls_promocode = dls_promocode;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Getters return the stored values directly, and String getters return null for any field that
     * was never set.
     */
    public int getMocallingtime() {
        return mocallingtime;
    }

    public int getGivenmocallingtime() {
        return givenmocallingtime;
    }

    public String getPackage_code() {
        return package_code;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPackage_info() {
        return package_info;
    }

    public float getPackage_price() {
        return package_price;
    }

    public float getPackage_payprice() {
        return package_payprice;
    }

    public int getValidtime() {
        return validtime;
    }

    public String getPackage_actendtime() {
        return package_actendtime;
    }

    public float getPackage_discountprice() {
        return package_discountprice;
    }

    public String getChannel() {
        return channel;
    }

    public String getPackage_type() {
        return package_type;
    }

    public String getPackage_status() {
        return package_status;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPackage_template() {
        return package_template;
    }

    public String getDls_promocode() {
        return dls_promocode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not, so an unset String prints as
     * 'null' and an unset number prints as 0 or 0.0.
     */
    @Override
    public String toString() {
        return "SubPackage_list{" +
                "mocallingtime=" + mocallingtime +
                ", givenmocallingtime=" + givenmocallingtime +
                ", package_code='" + package_code + '\'' +
                ", package_name='" + package_name + '\'' +
                ", package_info='" + package_info + '\'' +
                ", package_price=" + package_price +
                ", package_payprice=" + package_payprice +
                ", validtime=" + validtime +
                ", package_actendtime='" + package_actendtime + '\'' +
                ", package_discountprice=" + package_discountprice +
                ", channel='" + channel + '\'' +
                ", package_type='" + package_type + '\'' +
                ", package_status='" + package_status + '\'' +
                ", orderid='" + orderid + '\'' +
                ", package_template='" + package_template + '\'' +
                ", dls_promocode='" + dls_promocode + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
