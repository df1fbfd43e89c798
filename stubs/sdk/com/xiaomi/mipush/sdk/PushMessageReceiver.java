// Stand-in for Xiaomi MiPush's receiver (com.xiaomi.mipush.sdk, not served). A broadcast carrying a MiPushMessage
// under "key_message" is handed on as a pass-through message (as a notification when it is marked notified).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object m = intent.getSerializableExtra("key_message");
        if (m instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) m;
            if (message.isNotified()) onNotificationMessageArrived(context, message);
            else onReceivePassThroughMessage(context, message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
