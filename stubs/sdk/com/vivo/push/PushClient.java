// Stand-in for vivo push's client (com.vivo.push, not served). turnOnPush() answers state 0 on the main thread
// once initialize() has run and issues this install's reg id (random, kept in the app's preferences); no push
// server is reached.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private final SharedPreferences prefs;
    private boolean initialized;

    private PushClient(Context context) {
        prefs = context.getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context.getApplicationContext());
        return instance;
    }

    public void initialize() throws VivoPushException {
        initialized = true;
    }

    public void checkManifest() throws VivoPushException {
        if (!initialized) throw new VivoPushException("PushClient not initialized");
    }

    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized && !prefs.contains("reg_id")) prefs.edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
            listener.onStateChanged(initialized ? 0 : 101);
        });
    }

    /** The id turnOnPush() issued, or null. */
    public String getRegId() {
        return prefs.getString("reg_id", null);
    }
}
