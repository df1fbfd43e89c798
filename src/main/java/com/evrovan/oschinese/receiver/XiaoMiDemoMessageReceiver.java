/*
 * Logs each MiPush callback. When registration reports back, it saves the ID it reads as the
 * device's push ID with the XIAOMI push type. The clicked and pass-through handlers log without
 * calling the base class.
 */
package com.evrovan.oschinese.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.m;

/**
 * 小米推送消息接收器，记录回调并在注册成功后保存推送 ID
 */
public class XiaoMiDemoMessageReceiver extends PushMessageReceiver {
    
    private String TAG = "XiaoMiDemoMessageReceiver-Mipush";

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        Log.i(TAG, "onCommandResult----MiPushCommandMessage: " + message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.i(TAG, "通知消息 onNotificationMessageArrived---MiPushMessage: " + message.toString());

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // No super call here, so only the log line runs for a click.
        Log.i(TAG, "点击通知 onNotificationMessageClicked---MiPushMessage: " + message.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.i(TAG, "透传消息 onReceivePassThroughMessage---MiPushMessage: " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);

        // The ID is read from m.C on every register result, whatever message reports, and is saved
        // only when non-empty. The push ID and the push type are written together so they stay
        // matched.
        String miPushId = m.C(context);
        Log.i(TAG, "onReceiveRegisterResult---MiPushCommandMessage: " + message);
        if (!TextUtils.isEmpty(miPushId)) {
            SharedPrefUtil.setMhvoPushId(miPushId, context);
            SharedPrefUtil.setDevicePushType(EbPushConfig.XIAOMI, context);

        }

    }
}
