/*
 * Holds the main balance, the secondary balance and the order list for the account page, each
 * readable and writable.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的账户页显示的余额与套餐
 */
public class main_viewInfo implements Serializable {
    /**
     * Balances are float, so amounts such as 0.1 are not held exactly, and rounding for display is
     * left to the caller.
     */
    private float balance;
    private float vice_balance;
    private List<Order_list> order_list;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getVice_balance() {
        return vice_balance;
    }

    public void setVice_balance(float vice_balance) {
        this.vice_balance = vice_balance;
    }

    public List<Order_list> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<Order_list> order_list) {
        this.order_list = order_list;
    }
}
