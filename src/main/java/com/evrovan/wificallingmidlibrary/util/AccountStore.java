/*
 * Keeps the login state in one private SharedPreferences file: the current account, the last
 * account, an auto-login flag, a registered flag and one password per account. Logging in sets
 * both account keys, logging out empties only the current one, and so hasLoggedIn stays true after
 * a logout. Each write goes through commit, which finishes writing before it returns.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 当前登录账号与其密码。登录成功保存账号与密码并开启自动登录；退出登录时账号记为上次账号，当前账号清空。
 */
public class AccountStore {
    private static final String PREFS_NAME = "userinfo";
    private static final String KEY_ACCOUNT = "user";
    private static final String KEY_LAST_ACCOUNT = "last_account";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_REGISTERED = "registered";
    /**
     * Joined with the account name, so account "A" keeps its password under "password_A" and every
     * account keeps its own password.
     */
    private static final String KEY_PASSWORD = "password_";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前账号，未登录时为空串
     */
    public static String getAccount(Context context) {
        return prefs(context).getString(KEY_ACCOUNT, "");
    }

    /**
     * 登录成功：保存当前账号与密码，开启自动登录
     */
    public static void saveAccount(Context context, String account, String password) {
        // One editor writes all four values in a single commit, so they never land halfway.
        prefs(context).edit().putString(KEY_ACCOUNT, account).putString(KEY_LAST_ACCOUNT, account)
                .putString(KEY_PASSWORD + account, password).putBoolean(KEY_AUTO_LOGIN, true).commit();
    }

    /**
     * 退出登录：账号记为上次账号，清空当前账号，关闭自动登录
     */
    public static void saveLastAccount(Context context, String account) {
        // The saved password is left alone, so getPassword still returns it for the last account
        // after logout.
        prefs(context).edit().putString(KEY_LAST_ACCOUNT, account).putString(KEY_ACCOUNT, "")
                .putBoolean(KEY_AUTO_LOGIN, false).commit();
    }

    /**
     * 密码错误等：删除该账号保存的密码，关闭自动登录
     */
    public static void removeAccount(Context context, String account) {
        // Only this account's password key is removed; other accounts' passwords remain.
        prefs(context).edit().remove(KEY_PASSWORD + account).putBoolean(KEY_AUTO_LOGIN, false).commit();
    }

    public static String getPassword(Context context, String account) {
        // Returns an empty string when nothing is saved, for example after removeAccount.
        return prefs(context).getString(KEY_PASSWORD + account, "");
    }

    public static void setPassword(Context context, String account, String password) {
        prefs(context).edit().putString(KEY_PASSWORD + account, password).commit();
    }

    /**
     * 自动登录：登录成功后开启，退出登录或密码错误时关闭
     */
    public static boolean isAutoLogin(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_LOGIN, false);
    }

    /**
     * 曾经登录成功过
     */
    public static boolean hasLoggedIn(Context context) {
        // Logout keeps the last account, so this stays true after the user has logged out.
        return !TextUtils.isEmpty(prefs(context).getString(KEY_LAST_ACCOUNT, ""));
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).getBoolean(KEY_REGISTERED, false);
    }

    public static void setRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean(KEY_REGISTERED, registered).commit();
    }
}
