/*
 * Each check compares a fixed lowercase maker name with the manufacturer, ignoring case, so
 * "Xiaomi" and "XIAOMI" both pass isXiaomi.
 */
package com.evrovan.ebmsgpush.utils;

import android.os.Build;

/**
 * 按设备厂商（Build.MANUFACTURER）选择推送通道
 */
public class TDDeviceUtils {
    /**
     * BRAND is read once at class load, while the checks read Build.MANUFACTURER on each call.
     */
    public static final String BRAND = Build.MANUFACTURER;

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isHuawei() {
        return isMaker("huawei");
    }

    public static boolean isXiaomi() {
        return isMaker("xiaomi");
    }

    /**
     * 厂商名不区分大小写比较，每次调用时读取
     */
    private static boolean isMaker(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
