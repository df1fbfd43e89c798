// Stand-in for the call engine's Xiaomi wake-up push (com.cyvabex.cloud.juspush), which no registry serves: only the
// members the app calls. Registered once the app has given its push parameters; nothing is sent.
package com.cyvabex.cloud.juspush;

import android.text.TextUtils;

public final class MiPush {
    private static boolean registered;

    public static void setPushParams(String appId, String appKey) {
        registered = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static boolean getJusPushReg() {
        return registered;
    }
}
