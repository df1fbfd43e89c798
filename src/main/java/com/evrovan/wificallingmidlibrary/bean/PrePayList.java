/*
 * Holds the payment half of a prepay request: the payment type, channel, subject, amount and
 * client IP, all as strings.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 预支付请求的支付部分
 */
public class PrePayList {
    private String pay_type;
    private String pay_channel;
    private String subject;
    /**
     * The amount travels as a string, so its format and unit are set by the caller and never
     * checked here.
     */
    private String total_amount;
    private String spbill_create_ip;

    /**
     * Type, channel and amount have getters as well as setters and can be read back after the
     * request is built; subject and IP are write-only.
     */
    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
    }
}
