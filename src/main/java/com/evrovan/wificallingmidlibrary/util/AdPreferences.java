/*
 * Stores one advertisement (title, image URL, web URL, validity) in a private SharedPreferences
 * file, one key per field, and reads each field back with its own default. saveAd writes the four
 * fields through the per-field savers. clearAdData overwrites the fields instead of removing the
 * keys.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.bean.AdBean;

/**
 * 广告share工具类
 */
public class AdPreferences {

    public static String TAG = "AdShareUtils";
    public static String PREFS_NAME = "tabel_ad";
    public static String KEY_TITLE = "title";
    public static String KEY_IMAGE_URL = "imageurl";
    public static String KEY_WEB_URL = "weburl";
    public static String KEY_VALIDITY = "validity";

    /**
     * Keys are overwritten rather than removed, so afterwards getValidity returns 0 instead of its
     * -1 default and getTitle returns "" instead of the default title; each put goes through its
     * own asynchronous apply.
     */
    public static void clearAdData(Context context) {
        JLog.i(TAG, "cleanData");
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        share.edit().putString(KEY_IMAGE_URL, "").apply();
        share.edit().putString(KEY_WEB_URL, "").apply();
        share.edit().putString(KEY_TITLE, "").apply();
        share.edit().putLong(KEY_VALIDITY, 0).apply();
    }

    public static String getImageUrl(Context context) {
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        return share.getString(KEY_IMAGE_URL, "");
    }

    /**
     * 获取标题
     */
    public static String getTitle(Context context) {
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        // The default title is returned only when this key has never been written.
        return share.getString(KEY_TITLE, "广告详情");
    }

    public static long getValidity(Context context) {
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        // -1 means no ad was ever stored, while 0 is what clearAdData leaves behind.
        return share.getLong(KEY_VALIDITY, -1);
    }

    public static String getWebUrl(Context context) {
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        return share.getString(KEY_WEB_URL, "");
    }

    public static void saveAd(Context context, AdBean ad) {
        // A null ad is ignored; otherwise each field is written by a separate edit and apply, in
        // the order image, web URL, validity, title.
        if (ad == null) return;
        saveImageUrl(context, ad);
        saveWebUrl(context, ad);
        saveValidity(context, ad);
        saveTitle(context, ad);
    }

    /**
     * 保存图片URL
     */
    public static void saveImageUrl(Context context, AdBean ad) {
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        String imageUrl = ad.getImageUrl();
        share.edit().putString(KEY_IMAGE_URL, imageUrl).apply();
    }

    /**
     * 存储标题
     */
    public static void saveTitle(Context context, AdBean ad) {
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        String title = ad.getTitle();
        share.edit().putString(KEY_TITLE, title).apply();
    }

    public static void saveValidity(Context context, AdBean ad) {
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        long validity = ad.getValidity();
        share.edit().putLong(KEY_VALIDITY, validity).apply();
    }

    public static void saveWebUrl(Context context, AdBean ad) {
        SharedPreferences share = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        String webUrl = ad.getWebUrl();
        share.edit().putString(KEY_WEB_URL, webUrl).apply();
    }
}
