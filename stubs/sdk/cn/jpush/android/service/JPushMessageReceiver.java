// Stand-in for JPush's message receiver (JPush SDK, not served). A broadcast to the subclass hands on a message:
// extra "message" (+ "extra") as a custom message; "notification_extras" (+ "opened") as a notification.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("message")) {
            CustomMessage m = new CustomMessage();
            m.message = intent.getStringExtra("message");
            m.extra = intent.getStringExtra("extra");
            onMessage(context, m);
        } else if (intent.hasExtra("notification_extras")) {
            NotificationMessage n = new NotificationMessage();
            n.notificationTitle = intent.getStringExtra("title");
            n.notificationContent = intent.getStringExtra("content");
            n.notificationExtras = intent.getStringExtra("notification_extras");
            if (intent.getBooleanExtra("opened", false)) onNotifyMessageOpened(context, n);
            else onNotifyMessageArrived(context, n);
        }
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
