/*
 * Returns the paid total as a string beside BaseResponse's code and description.
 */
package com.evrovan.wificallingmidlibrary.bean;

/**
 * 支付结果
 */
public class PaymentQueryResponse extends BaseResponse {
    private String total_amount;

    public String getTotal_amount() {
        return total_amount;
    }

    @Override
    public String toString() {
        // Prints only the total, not the inherited code or description.
        return "PaymentQueryResponse{" +
                "total_amount='" + total_amount + '\'' +
                '}';
    }
}
