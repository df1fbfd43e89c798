// Stand-in for the call engine's Huawei wake-up push (com.cyvabex.cloud.juspush), which no registry serves: only the
// members the app calls. Registered once the app has given its push parameters; nothing is sent.
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.text.TextUtils;

public final class HMSPush {
    private static boolean registered;

    public static void setPushParams(Context context, String appId) {
        registered = context != null && !TextUtils.isEmpty(appId);
    }

    public static boolean getJusPushReg() {
        return registered;
    }
}
