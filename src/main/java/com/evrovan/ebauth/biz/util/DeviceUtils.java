/*
 * Static helpers that fill InitPrefs and ApiConfig during SDK setup and then check the result.
 * loadManifestConfig reads the app key, the app secret, two host URLs, an easy-open flag and a
 * secret kept in a static field from the application's manifest meta-data. logDeviceInfo records
 * the version text, model, build type, installation id (stored as IMEI) and app version.
 * checkInitialized reads only what these methods, or earlier runs, stored in InitPrefs.
 */
package com.evrovan.ebauth.biz.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebauth.R;
import com.evrovan.ebauth.biz.config.ApiConfig;
import com.evrovan.jlog.JLog;

/**
 * 设备信息工具类
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Held only in memory: set by loadManifestConfig and returned by getAliSecret. It stays null
     * until that method runs with meta-data present, and stays null if the key is missing.
     */
    private static String aliSecret;

    /**
     * 检查sdk是否初始化好
     */
    public static boolean checkInitialized(Context context) {
        // All four conditions must hold; an IMEI of fifteen zeros is rejected the same way as an
        // empty one.
        if (!TextUtils.isEmpty(InitPrefs.getAppKey(context))
            && !TextUtils.isEmpty(InitPrefs.getAppSecret(context))
            && !TextUtils.isEmpty(InitPrefs.getImei(context))
            && !"000000000000000".equals(InitPrefs.getImei(context))) {
            JLog.i(TAG, context.getResources().getString(R.string.ebauth_init_ok));
            return true;
        } else {
            // Each missing item is logged on its own, so one failed check can produce several
            // error lines.
            if (TextUtils.isEmpty(InitPrefs.getAppKey(context))) JLog.e(TAG, context.getResources().getString(R.string.ebauth_init_fail_appkey));
            if (TextUtils.isEmpty(InitPrefs.getAppSecret(context))) JLog.e(TAG,context.getResources().getString(R.string.ebauth_init_fail_appsecret));
            if (TextUtils.isEmpty(InitPrefs.getImei(context)) || "000000000000000".equals(InitPrefs.getImei(context))) JLog.e(TAG,context.getResources().getString(R.string.ebauth_init_fail_imei));
            return false;
        }
    }

    /**
     * 设备信息
     */
    public static void logDeviceInfo(Context context) {
        // Any exception, such as one from getPackageInfo, is caught and printed. The steps after
        // the failing one are skipped, while values already set stay stored.
        try {
            // 手机版本信息
            InitPrefs.setDeviceVersion(context.getResources().getString(R.string.sdk_version)
                    + Build.VERSION.SDK
                    + context.getResources().getString(R.string.system_version)
                    + Build.VERSION.RELEASE
                    + context.getResources().getString(R.string.ebauth_version_name)
                    + context.getResources().getString(R.string.authversionName)
                    + context.getResources().getString(R.string.ebauth_version_code)
                    + context.getResources().getString(R.string.authversionCode), context);
            // The version text joins label resources with Build.VERSION.SDK, the release name and
            // the SDK's own version name and code resources; it is logged as read back from
            // InitPrefs.
            JLog.i(TAG, context.getResources().getString(R.string.version) + InitPrefs.getDeviceVersion(context));

            // 设备型号
            InitPrefs.setDeviceName(Build.MODEL, context);
            JLog.i(TAG, context.getResources().getString(R.string.devicename) + InitPrefs.getDeviceName(context));

            // 设备类型
            InitPrefs.setDeviceType(Build.TYPE, context);
            JLog.i(TAG, context.getResources().getString(R.string.devicetype) + InitPrefs.getDeviceType(context));

            // 设备的imei
            String imei = InstallationId.getInstallationId(context);
            // The IMEI slot holds the installation id, a UUID persisted in app storage, not a
            // hardware identifier. If the id file couldn't be read this is null, which
            // checkInitialized treats as missing.
            InitPrefs.setImei(imei, context);
            JLog.i(TAG, context.getResources().getString(R.string.imei) + InitPrefs.getImei(context));

            // app的版本号
            InitPrefs.setAppVersion(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, context);
            JLog.i(TAG, "app version:" + InitPrefs.getAppVersion(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载AndroidManifest中配置信息
     * 其他步骤用到的app key、app secret在该方法中获取
     */
    public static void loadManifestConfig(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled; without any meta-data the method
            // returns before changing anything.
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return;
            }
            // Key names come from string resources. Bundle.getString returns null for an absent
            // key or a non-string value, such as a number, and the checks below skip null.
            String appKey = applicationInfo.metaData
                    .getString(context.getResources().getString(R.string.appkey_manifest_source));
            String appSecret = applicationInfo.metaData
                    .getString(context.getResources().getString(R.string.appsecret_manifest_source));
            String host = applicationInfo.metaData
                    .getString(context.getResources().getString(R.string.host_manifest_source));
            String hostIsmp = applicationInfo.metaData
                    .getString(context.getResources().getString(R.string.hostismp_manifest_source));
            String isOpenEasy = applicationInfo.metaData
                    .getString(context.getResources().getString(R.string.open_easy_manifest_source));
            aliSecret = applicationInfo.metaData
                    .getString(context.getResources().getString(R.string.alipnsecret));
            Log.i(TAG, "getAliSecret loaded");

            // An absent or empty value leaves the previously stored setting in place rather than
            // clearing it.
            if (!EmptyStrings.isNullOrEmpty(appKey)) {
                InitPrefs.setAppKey(appKey, context);
                JLog.i(TAG, context.getResources().getString(R.string.appkey_equals)
                                + InitPrefs.getAppKey(context));
            }
            if (!EmptyStrings.isNullOrEmpty(appSecret)) {
                InitPrefs.setAppSecret(appSecret, context);
                JLog.i(TAG, context.getResources().getString(R.string.appsecret_equals)
                                + "******");
            }
            if (!EmptyStrings.isNullOrEmpty(host)) {
                Log.i(TAG, "host:" + host);
                ApiConfig.getInstance().setV1Url(host);
            }
            if (!EmptyStrings.isNullOrEmpty(hostIsmp)) {
                Log.i(TAG, "hostIsmp:" + hostIsmp);
                ApiConfig.getInstance().setV2Url(hostIsmp);
            }
            // Only the exact value "open" sets the flag; no other value resets a flag already
            // stored as true.
            if (!EmptyStrings.isNullOrEmpty(isOpenEasy) && "open".equals(isOpenEasy)) {
                Log.i(TAG, "isOpenBdcAndAli:" + isOpenEasy);
                InitPrefs.setEasyOpen(true, context);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught here; in that case no settings change.
            e.printStackTrace();
        }
    }

    public static String getAliSecret() {
        return aliSecret;
    }
}
