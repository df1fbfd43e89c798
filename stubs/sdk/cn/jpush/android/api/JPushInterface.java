// Stand-in for JPush (Jiguang push SDK, not served by any registry): the calls the app makes. init() issues
// this install's registration id (a random id kept in the app's preferences); no push server is reached.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static boolean debugMode;
    private static BasicPushNotificationBuilder defaultBuilder;

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        if (!sp.contains("registration_id")) {
            sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
    }

    /** The id init() issued, or "" before init. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
