/*
 * Huawei backend. It reads Huawei-specific extras from a notification intent, and it obtains both
 * the Jiguang registration id and an HMS token. Message parsing runs synchronously and always ends
 * in one callback call. Registration records the Jiguang id first, then starts
 * `HuaweiTokenThread`. That thread fills `token` and posts a success or failure task to the main
 * thread.
 */
package com.evrovan.ebmsgpush.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebmsgpush.bean.EbPushMessage;
import com.evrovan.ebmsgpush.callback.IntentDataCallBack;
import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.ebmsgpush.push.BasePush;
import com.evrovan.ebmsgpush.push.IEbPush;

public class HuaweiPush extends BasePush implements IEbPush {
    /**
     * Written by `HuaweiTokenThread` on its worker thread and read by the success and failure
     * tasks on the main thread.
     */
    String token;

    public HuaweiPush(Context context,boolean isDebug) {
        super(context,isDebug);
    }

    @Override
    public void init() {
        deviceType= EbPushConfig.HUAWEI;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        JPushInterface.setDebugMode(isDebug);
    }

    @Override
    public void getPushMessage(Intent intent, String extra[], IntentDataCallBack callBack) {
        EbPushMessage ebPushMessage = new EbPushMessage();
        if (intent != null) {
            String messageId = intent.getStringExtra("_push_msgid");
            String cmd = intent.getStringExtra("_push_cmd_type");
            // A missing notify id becomes -1.
            int notifyId = intent.getIntExtra("_push_notifyid", -1);
            ebPushMessage.setMessageId(messageId);
            ebPushMessage.setDiviceType(deviceType);
            ebPushMessage.setNotifyId(notifyId);
            // Only the keys named in `extra` are copied. A key absent from the intent is stored
            // with a null value.
            if (extra != null && extra.length > 0) {
                // The try wraps the whole loop, so an exception on one key skips all the keys
                // after it.
                try {
                    for (String key : extra) {
                        Log.i(tag, "huawei key---->" + key);
                        String value = intent.getStringExtra(key);
                        ebPushMessage.getExtra().put(key, value);
                        Log.i(tag, "receive keys from push, key = " + key + ", content = " + value);
                    }
                } catch (ClassCastException e) {
                    Log.i(tag, "intent---->" + e.getMessage());
                }

            }

            Log.i(tag, "receive data from push, msgId = " + messageId + ", cmd = " + cmd + ", notifyId = " + notifyId);
        } else {
            Log.i(tag, "intent is null");
        }
        // The callback is still called when the intent is null, with an empty message.
        if (callBack != null) {
            callBack.messageData(ebPushMessage);
        }
    }

    @Override
    public void getRegisterId(RegisterIdCallBack registerIdCallBack) {
        // The Jiguang id is read before the thread starts, so the success task can report it next
        // to the HMS token.
        registrationId = JPushInterface.getRegistrationID(context);
        new HuaweiTokenThread(this,registerIdCallBack).start();

    }

}
