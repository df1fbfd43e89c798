// Stand-in for Xiaomi MiPush's client (com.xiaomi.mipush.sdk, not served; the app calls it by its obfuscated name:
// I = register, C = the registration id). Registering issues this install's id (random, kept in the app's
// preferences); no push server is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class m {
    public static void I(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        if (!sp.contains("reg_id")) sp.edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
    }

    /** The id I() issued, or null before registering. */
    public static String C(Context context) {
        return context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("reg_id", null);
    }
}
