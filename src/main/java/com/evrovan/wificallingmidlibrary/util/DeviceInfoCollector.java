/*
 * Gathers the app and OS version, model, build type and a device identifier into SharedPrefUtil.
 * initOaidSdk starts the identifier SDK, stores a usable OAID, and then runs collectDeviceInfo,
 * either from the listener or directly if init throws, so the OAID is saved before it is read. On
 * API 29 and above the identifier is chosen in order: stored OAID, ANDROID_ID, file ID, then
 * installation ID or random UUID. Below API 29 an existing stored value is kept.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.R;

import java.util.UUID;

public class DeviceInfoCollector {
    private static String TAG = "com.evrovan.wificallingmidlibrary.d.d";

    /**
     * 收集硬件相关属性
     */
    public static void collectDeviceInfo(Context context) {
        // 获得packagemanager的实例
        android.content.pm.PackageManager packageManager = context
                .getPackageManager();
        android.content.pm.PackageInfo packageInfo = null;
        try {
            // 得到该应用的信息
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = null;
        // Without package info the device and app versions keep whatever was stored before, but
        // the Android version is still written.
        if (packageInfo != null) {
            // 获取版本名
            versionName = packageInfo.versionName;
            SharedPrefUtil.setDeviceVersion(versionName + "," + Build.VERSION.RELEASE, context);
            SharedPrefUtil.setAppVersion(versionName,context);
        }
        SharedPrefUtil.setAndroidVersion(Build.VERSION.RELEASE, context);
        JLog.d(TAG, context.getResources().getString(R.string.getdeviceversioninfo_from_sp) + SharedPrefUtil.getDeviceVersion(context));

        // 得到设备型号
        SharedPrefUtil.setDeviceName(Build.MODEL, context);
        JLog.d(TAG, context.getResources().getString(R.string.getdevicenameinfo_from_sp) + SharedPrefUtil.getDeviceName(context));

        // 获取系统构建类型
        SharedPrefUtil.setDeviceType(Build.TYPE, context);
        JLog.d(TAG, context.getResources().getString(R.string.getdevicetypeinfo_from_sp) + SharedPrefUtil.getDeviceType(context));

        // Android 10及以上依次使用OAID、ANDROID_ID、文件中保存的ID作为imei
        if (Build.VERSION.SDK_INT >= 29) {
            JLog.i(TAG, "Android>=29");
            String imei = SharedPrefUtil.getOaid(context);
            if (!TextUtils.isEmpty(imei)) {
                JLog.i(TAG, "imei-oaid:" + imei);
                SharedPrefUtil.setImei(imei, context);
            } else {
                String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // One fixed ANDROID_ID value is rejected along with empty ones, so such devices
                // fall through to the file-based ID.
                if (!TextUtils.isEmpty(ANDROID_ID) && !"9774d56d682e549c".equals(ANDROID_ID)) {
                    JLog.i(TAG, "imei-ANDROID_ID:" + ANDROID_ID);
                    SharedPrefUtil.setImei(ANDROID_ID, context);
                } else {
                    /**
                     * 使用DeviceIdFile.getDeviceId()获取DeviceId，
                     * 首次创建隐藏文件.DEVICE写入随机UUID，
                     * 下次则直接读取
                     * */
                    String DEVICE_ID = DeviceIdFile.getDeviceId();
                    // getDeviceId returns null when the file can't be written or read;
                    // getFallbackId never returns null, so the replace below always has a string.
                    if (TextUtils.isEmpty(DEVICE_ID)) {
                        DEVICE_ID = getFallbackId(context);
                        JLog.i(TAG, "imei-getImeiForFile:" + DEVICE_ID);
                    } else {
                        JLog.i(TAG, "imei-ID:" + DEVICE_ID);
                    }
                    // Removing dashes stores a UUID from the file as its 32 characters without the
                    // four dashes, the same shape as the fallback IDs.
                    SharedPrefUtil.setImei(DEVICE_ID.replace("-", ""), context);
                }
            }
        }else {
            JLog.i(TAG, "Android<29");
            if (TextUtils.isEmpty(SharedPrefUtil.getImei(context))) {
                String sID = getFallbackId(context);
                SharedPrefUtil.setImei(sID,context);
                JLog.i(TAG,"imei!=null getsID " + sID);
            }
        }
        JLog.i(TAG, context.getResources().getString(R.string.getimeiinfo_from_sp) + SharedPrefUtil.getImei(context));
    }

    /**
     * Prefers the InstallationId value, then a fresh random UUID; dashes are stripped either way.
     */
    private static String getFallbackId(Context context) {
        String sID;
        sID = InstallationId.getInstallationId(context);
        //获取为null则使用随机UUID
        if (sID != null) {
            sID = sID.replace("-", "");
        } else {
            sID = UUID.randomUUID().toString().replace("-", "");
        }
        return sID;
    }

    public static void initOaidSdk(Context context) {
        try {
            MdidSdk mdidSdk = new MdidSdk();
            int id = mdidSdk.InitSdk(context, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    Log.i(TAG, "isSupport----->" + isSupport);
                    JLog.i(TAG, "isSupport----->" + isSupport);
                    // With no supplier the listener returns before collectDeviceInfo, so nothing
                    // is collected on this path.
                    if (idSupplier == null) {
                        return;
                    }
                    String oaid = idSupplier.getOAID();
                    // An OAID made of one repeated character once dashes and spaces are removed,
                    // e.g. "1111-1111", is treated as missing and not stored.
                    if (!TextUtils.isEmpty(oaid) && !isAllSameChars(oaid.replace("-", "").replace(" ", ""))) {
                        SharedPrefUtil.setOaid(oaid, context);
                        Log.i(TAG, "oaid----->" + oaid);
                        JLog.i(TAG, "oaid----->" + oaid);
                    } else {
                        Log.i(TAG, "oaid----->null");
                        JLog.i(TAG, "oaid----->null");
                    }
                    collectDeviceInfo(context);
                }
            });
            Log.i(TAG, "MdidSdk--id-->" + id);
            JLog.i(TAG, "MdidSdk--id-->" + id);
        } catch (Throwable ex) {
            Log.i(TAG, "MdidSdk init error-->" + ex.getMessage());
            JLog.i(TAG, "MdidSdk init error-->" + ex.getMessage());
            collectDeviceInfo(context);
        }
    }


    /**
     * 检查字符串是否由相同的字符组成
     *
     * @param s 字符串
     * @return boolean
     * @throws IllegalArgumentException 如果字符串是null
     */
    public static boolean isAllSameChars(String s) throws IllegalArgumentException {
        // 输入值判断
        if (s == null)
            throw new IllegalArgumentException("Input string should not be null.");
        // 如果字符串长度小于2，认为它由相同的字符组成
        if (s.length() < 2)
            return true;
        // 每个字符都与第一个字符进行比较
        char c = s.charAt(0);
        // Example: "aab" compares index 1 ('a') and then index 2 ('b') against 'a' and returns
        // false at index 2, while "aaa" reaches the end and returns true.
        for (int i = 1; i < s.length(); i++) {
            if (s.charAt(i) != c) {
                return false;
            }
        }

        return true;
    }

}
