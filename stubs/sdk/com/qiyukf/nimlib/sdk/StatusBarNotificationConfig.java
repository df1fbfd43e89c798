// Stand-in for Qiyu's notification settings (com.qiyukf, not served).
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
    public Class<? extends android.app.Activity> notificationEntrance;
}
