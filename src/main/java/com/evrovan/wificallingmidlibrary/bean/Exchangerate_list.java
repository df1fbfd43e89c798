/*
 * Wraps a reply whose list of ExchangeRate entries sits beside BaseNet's code and description.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 汇率列表
 */
public class Exchangerate_list extends BaseNet {
    private List<ExchangeRate> exchangerate_list;

    public List<ExchangeRate> getExchangerate_list() {
        return exchangerate_list;
    }
}
