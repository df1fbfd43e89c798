/*
 * Process-wide static fields: every new order overwrites the previous one, and all start as null.
 */
package com.evrovan.wificallingmidlibrary.util;

/**
 * 当前支付订单：PaymentFlow 在打开支付前写入，支付结果页读出
 */
public class PayOrderInfo {
    public static String orderId;
    public static String firstPackageFlag;
    public static String pkgName;
    public static String activeTime;
    public static String userChoseActive;
}
