// Stand-in for HeyTap (OPPO) push's manager (com.heytap.msp.push, not served). register() answers the callback on
// the main thread with this install's register id (random, kept in the app's preferences), or with an error when
// the app key or secret is missing; no push server is reached.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static Context appContext;

    public static void init(Context context, boolean needLog) {
        appContext = context.getApplicationContext();
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        SharedPreferences sp = context.getSharedPreferences("heytap_push_stand_in", Context.MODE_PRIVATE);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
                callback.onRegister(-1, null);
                return;
            }
            if (!sp.contains("register_id")) sp.edit().putString("register_id", UUID.randomUUID().toString()).apply();
            callback.onRegister(0, sp.getString("register_id", null));
        });
    }

    public static void requestNotificationPermission() {
    }
}
