/*
 * Holds one row of the PAY_RECORD table as nullable fields; PayRecordDao reads the getters when
 * binding a statement and builds instances through the full constructor when reading a cursor. Any
 * field may be null, and the DAO then stores NULL in its column.
 */
package com.evrovan.wificallingmidlibrary.dao;

/**
 * 充值记录：trade_status 0待支付，对应表 "PAY_RECORD"
 */
public class PayRecord {

    /**
     * Null until the record is inserted, after which PayRecordDao sets it from the SQLite row id.
     */
    private Long id;
    private String payment_id;
    /**
     * Kept as text, so the amount is stored exactly as the string given and no arithmetic or
     * rounding happens in this layer.
     */
    private String total_amount;
    /**
     * Stored as a raw long in an INTEGER column, with no unit conversion on the way in or out.
     */
    private Long trade_first_time;
    private Integer trade_status;
    private String user_account;

    public PayRecord() {
    }

    public PayRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order, which PayRecordDao.readEntity relies on when it
     * builds the entity from a cursor.
     */
    public PayRecord(Long id, String payment_id, String total_amount, Long trade_first_time, Integer trade_status, String user_account) {
        this.id = id;
        this.payment_id = payment_id;
        this.total_amount = total_amount;
        this.trade_first_time = trade_first_time;
        this.trade_status = trade_status;
        this.user_account = user_account;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public Long getTrade_first_time() {
        return trade_first_time;
    }

    public void setTrade_first_time(Long trade_first_time) {
        this.trade_first_time = trade_first_time;
    }

    public Integer getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(Integer trade_status) {
        this.trade_status = trade_status;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }
}
