/*
 * Sets JPush's default notification builder so that push notifications follow the phone's ringer
 * mode. updateNotificationDefaults reads the ringer mode, or forces the silent profile when
 * CallHelper.isCallAllowed returns true. applyPushDefaults then maps the sound and vibrate flags
 * to Notification default bits.
 */
package com.evrovan.oschinese.uitl;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.evrovan.jlog.JLog;

public class NotificationModeUtils {

    /**
     * Any ringer mode other than the three listed leaves the current builder unchanged.
     */
    private static void applyRingerMode(Context context, int ringerMode) {
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                applyPushDefaults(context, false, false); // 静默：无声音无震动
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                applyPushDefaults(context, false, true);  // 震动：无声音有震动
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                applyPushDefaults(context, true, true);   // 普通：有声音有震动
                break;
        }
    }

    public static void updateNotificationDefaults(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();

            if (CallHelper.isCallAllowed(context)) {
                applyRingerMode(context, AudioManager.RINGER_MODE_SILENT);
                JLog.d("service", "勿扰模式：");
            } else {
                applyRingerMode(context, ringerMode);
                JLog.d("service", "非勿扰模式：");
            }
        }
    }


    /**
     * Sound plus vibrate gives DEFAULT_ALL, a single flag gives just that default, and neither
     * falls back to DEFAULT_LIGHTS. The builder then replaces JPush's default for later
     * notifications.
     */
    private static void applyPushDefaults(Context context, boolean enableSound, boolean enableVibrate) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);

        if (enableVibrate && !enableSound) {
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
        } else if (enableSound && !enableVibrate) {
            builder.notificationDefaults = Notification.DEFAULT_SOUND;
        } else if (enableSound && enableVibrate) {
            builder.notificationDefaults = Notification.DEFAULT_ALL;
        } else {
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        }
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
