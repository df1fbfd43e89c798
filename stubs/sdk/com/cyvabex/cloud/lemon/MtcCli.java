// Stand-in for the call engine (com.cyvabex.cloud.lemon), which no registry serves: only the members the app calls.
package com.cyvabex.cloud.lemon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's client: server address, login and logout. Results are local broadcasts whose "extra_info" extra is
 * a JSON object: MtcCliLoginOkNotification, MtcCliLoginDidFailNotification {MtcCliStatusCodeKey,
 * MtcCliDescriptionKey}, MtcCliDidLogoutNotification, and MtcLogoutedNotification {MtcCliStatusCodeKey} when the
 * server forces the client out (only a test raises that, through {@link #kickedOut}). It connects to nothing.
 */
public final class MtcCli {
    static Context context;
    private static String appKey;
    private static String router;
    static boolean loggedIn;
    private static boolean background;

    public static int Mtc_CliInit(Context ctx) {
        if (ctx == null) return MtcConstants.ZFAILED;
        context = ctx.getApplicationContext();
        return MtcConstants.ZOK;
    }

    public static int Mtc_CliSetServer(String key, String routerAddress) {
        appKey = key;
        router = routerAddress;
        return MtcConstants.ZOK;
    }

    /** Answers through MtcCliLoginOkNotification, or MtcCliLoginDidFailNotification without key, router or user. */
    public static int Mtc_CliLogin(String userId, String password) {
        if (context == null) return MtcConstants.ZFAILED;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(router) || TextUtils.isEmpty(userId)) {
            loggedIn = false;
            notify("MtcCliLoginDidFailNotification", info("MtcCliStatusCodeKey", MtcConstants.ZFAILED,
                    "MtcCliDescriptionKey", TextUtils.isEmpty(userId) ? "no user" : "no app key or router"));
        } else {
            loggedIn = true;
            notify("MtcCliLoginOkNotification", info());
        }
        return MtcConstants.ZOK;
    }

    public static int Mtc_CliLogout() {
        if (!loggedIn) return MtcConstants.ZFAILED;
        loggedIn = false;
        notify("MtcCliDidLogoutNotification", info());
        return MtcConstants.ZOK;
    }

    public static void Mtc_CliEnterBackground() {
        background = true;
    }

    public static void Mtc_CliEnterForeground() {
        background = false;
    }

    /** For tests: the server forces this client out (e.g. the account logged in elsewhere). */
    public static void kickedOut(int statusCode) {
        loggedIn = false;
        notify("MtcLogoutedNotification", info("MtcCliStatusCodeKey", statusCode));
    }

    /** A JSON object of key, value pairs. */
    static JSONObject info(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static void notify(String name, JSONObject info) {
        if (context == null) return;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(name).putExtra("extra_info", info.toString()));
    }
}
