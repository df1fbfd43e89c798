// Stand-in for Meituan Walle's channel reader (com.meituan.android.walle, not served). Walle reads a channel
// written into the APK's signing block; here the channel is the application's meta-data "channel" in the manifest,
// or the default.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = ai.metaData == null ? null : ai.metaData.get("channel");
            return channel == null ? defaultChannel : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return defaultChannel;
        }
    }
}
