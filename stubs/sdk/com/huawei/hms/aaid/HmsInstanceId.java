// Stand-in for Huawei HMS push's instance id (com.huawei.hms, not served). getToken() issues this install's push
// token (random, kept in the app's preferences) for a given app id, and fails without one; no push server is
// reached.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final SharedPreferences prefs;

    private HmsInstanceId(Context context) {
        prefs = context.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) throw new ApiException("no app id: agconnect-services.json lacks client/app_id");
        String key = "token_" + appId + "_" + scope;
        if (!prefs.contains(key)) prefs.edit().putString(key, UUID.randomUUID().toString().replace("-", "")).commit();
        return prefs.getString(key, null);
    }
}
