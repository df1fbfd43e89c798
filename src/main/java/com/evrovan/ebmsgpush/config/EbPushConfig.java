package com.evrovan.ebmsgpush.config;

public class EbPushConfig {
    // 设备类型
    public static String JIGUANG = "JIGUANG"; //极光
    public static String HUAWEI = "HUAWEI"; //华为
    /**
     * The Xiaomi device type value is "MI", not the field name.
     */
    public static String XIAOMI = "MI"; //小米
    public static String OPPO = "OPPO"; //OPPO
    public static String VIVO = "VIVO"; //VIVO
}
