/*
 * Stores SDK settings and session values as key-value pairs in one private `SharedPreferences`
 * file named "ebsdk_init_info", with static setters and getters per key. Most methods go through
 * the application context, so every caller reaches the same file no matter which context it
 * passes. Setters use `commit()`, which writes synchronously before returning; its success flag is
 * discarded. Getters return a fixed default when a key was never written. Some keys are built by
 * prefixing a token or identity string, giving one entry per such value.
 */
package com.evrovan.ebauth.biz.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InitPrefs {

    /**
     * Writes under "aesnewkey"; `getAesNewKey` returns "" until this has run once.
     */
    public static void setAesNewKey(String key, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("aesnewkey", key).commit();
    }

    public static String getAesNewKey(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString(
                "aesnewkey", "");
    }


    /**
     * Stored under "aesoldkey"; this class offers no matching getter.
     */
    public static void setAesOldKey(String key, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("aesoldkey", key).commit();
    }

    /**
     * Key is identity plus "userisfirstauth", e.g. identity "u1" gives "u1userisfirstauth";
     * `isUserFirstInitAuthSuccess` reads the same key, so both calls need the identical identity
     * string.
     */
    public static void setUserFirstAuth(String identity, boolean isFirst, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putBoolean(identity + "userisfirstauth", isFirst).commit();
    }

    /**
     * One deadline per token: the key is token plus "deadline", so a null token yields the key
     * "nulldeadline" through string concatenation.
     */
    public static void setDeadline(String token, String deadline, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString(token + "deadline", deadline).commit();
    }

    /**
     * Argument order is (context, token), the reverse of the setter; returns "" when no deadline
     * was stored for this token.
     */
    public static String getDeadline(Context context, String token) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString(
                token + "deadline", "");
    }

    public static void setSessionId(String sessionId, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("sessionid", sessionId).commit();
    }

    public static String getSessionId(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("sessionid", "");
    }

    /**
     * The counter is kept as a String; callers convert it themselves.
     */
    public static void setNc(String nc, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("nc", nc).commit();
    }

    public static String getNc(Context context) {
        // Defaults to the text "0", so a counter that was never set reads as zero once parsed.
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("nc", "0");
    }

    public static void setLocation(String location, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("location", location).commit();
    }

    public static String getLocation(Context context) {
        // When no location was ever stored this returns a readable failure message rather than "",
        // so emptiness cannot detect the unset case.
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("location", "get location authority failed");
    }

    public static void setImei(String imei, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("imei", imei).commit();
    }

    public static String getImei(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("imei", "");
    }

    /**
     * Stored under "iseasyopen"; `isEasyOpen` defaults to false until this is called.
     */
    public static void setEasyOpen(boolean isEazyOpen, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putBoolean("iseasyopen", isEazyOpen).commit();
    }

    public static boolean isEasyOpen(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getBoolean("iseasyopen", false);
    }

    public static void setDeviceVersion(String deviceVersion, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("device_version", deviceVersion).commit();
    }

    public static String getDeviceVersion(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("device_version", "");
    }

    public static void setDeviceName(String deviceName, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("devicename", deviceName).commit();
    }

    public static String getDeviceName(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("devicename", "");
    }

    public static void setDeviceType(String deviceType, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("device_type", deviceType).commit();
    }

    public static String getDeviceType(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("device_type", "");
    }

    /**
     * Returns the built-in Base64 text below when "publickey" was never written; no setter in this
     * class writes that key. The default string keeps its embedded newline and space characters
     * exactly as written.
     */
    public static String getPublicKey(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("publickey",
                ("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8SRVjthlx7TVemvYuXolMBypVIkps9FH\n" +
                        "    oC5ZcjAgBUk1LOnj85U+XiNCxCOFmo/Cf3lafp629SPxeYCFfJftcXDWSh2GhaLEEA9Edt+OpaUb\n" +
                        "    z9lW21ejsY7zisxnTuLwdMhHxZtS5LKTGbP25IhjLDIrmOvA8Ck+dZIYmXuxDfwzcunqPNdzm0jU\n" +
                        "    Ei3Ma6iCiYjCefQFMS21U4QT9PqRYoTiwj53H+iQPa1pamrSHU/me8xOIrOFRQyIJdt85NAj26rv\n" +
                        "    dHfx9OgtXxWxVsbebw1vg9QrueL7qhKBEg5CLBSx3AgfKT26uWi2HLIb0AxxXoApmLGyTUbcKT9r\n" +
                        "    PBmtrwIDAQAB"));
    }

    public static void setAppKey(String appKey, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("appkey", appKey).commit();
    }

    public static String getAppKey(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("appkey", "");
    }


    public static void setAppSecret(String appSecret, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("appsecret", appSecret).commit();
    }

    public static String getAppSecret(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("appsecret", "");
    }

    public static void setAppVersion(String appVersion, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("appversion", appVersion).commit();
    }

    public static String getAppVersion(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("appversion", "");
    }


    public static void setAuthSeed(String authSeed, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("authseed", authSeed).commit();
    }

    public static String getAuthSeed(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("authseed", "");
    }

    /**
     * Paired with `isUserFirstInit`; writing false makes later reads return false instead of the
     * default true.
     */
    public static void setUserFirstInit(boolean isFirstInit, Context context) {
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putBoolean("userisfirstinit", isFirstInit).commit();
    }

    public static boolean isUserFirstInit(Context context) {
        // Unlike most methods here, this reads through the given context directly; the file name
        // and mode match, so it opens the same prefs file.
        SharedPreferences prefs = context.getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE);
        if (prefs != null) {
            // Returns true when the flag was never written, and also when the prefs object is
            // null.
            return prefs.getBoolean("userisfirstinit", true);
        } else {
            return true;
        }
    }


    public static boolean isUserFirstInitAuthSuccess(Context context, String identity) {
        // Logs only whether the context is null before it is used below.
        if (context == null) {
            Log.i("context", "==null");
        } else {
            Log.i("context", "!=null");
        }
        SharedPreferences prefs = context.getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE);
        if (prefs != null) {
            // Reads identity plus "userisfirstauth", as written by `setUserFirstAuth`; an identity
            // that was never recorded yields true.
            return prefs.getBoolean(identity + "userisfirstauth", true);
        } else {
            return true;
        }
    }

    public static void setAutoAuthLogin(String token, boolean autologin, Context context) {
        // Per-token flag under token plus "autoauthlogin"; this class offers no getter for it.
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putBoolean(token + "autoauthlogin", autologin).commit();
    }


    public static void setAutoLoginNumber(String phone, Context context) {
        // A single global entry, so each call replaces the previously stored number.
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("autologinnumber", phone).commit();
    }


    public static void setSessionNumber(String sessionnumber, Context context) {
        // Paired with `getSessionNumber`, which returns "" if this was never called.
        context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).edit().putString("sessionnumber", sessionnumber).commit();
    }

    public static String getSessionNumber(Context context) {
        return context.getApplicationContext().getSharedPreferences("ebsdk_init_info", Context.MODE_PRIVATE).getString("sessionnumber", "");
    }

}
