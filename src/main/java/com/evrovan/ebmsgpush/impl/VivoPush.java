/*
 * vivo backend. `init` initializes the vivo `PushClient`; its exception is only printed. Message
 * parsing resolves a message id and copies the requested extras. Registration records the Jiguang
 * id, then turns on vivo push. The listener, called later, reports the vivo reg id or a failure
 * that carries the state code.
 */
package com.evrovan.ebmsgpush.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebmsgpush.bean.EbPushMessage;
import com.evrovan.ebmsgpush.callback.IntentDataCallBack;
import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.ebmsgpush.push.BasePush;
import com.evrovan.ebmsgpush.push.IEbPush;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class VivoPush extends BasePush implements IEbPush {
    /**
     * Filled only when the listener reports state 0.
     */
    private String registerId;

    public VivoPush(Context context, boolean isDebug) {
        super(context, isDebug);
    }

    @Override
    public void init() {
        deviceType = EbPushConfig.VIVO;
        try {
            PushClient.getInstance(context).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        JPushInterface.setDebugMode(isDebug);
    }


    @Override
    public void getPushMessage(Intent intent, String extra[], IntentDataCallBack callBack) {

        EbPushMessage ebPushMessage = new EbPushMessage();
        ebPushMessage.setDiviceType(deviceType);
        // The message id and extras are filled only when `extra` is non-empty and the intent is
        // present. Otherwise the callback receives just the device type.
        if (extra != null && extra.length > 0 && intent != null) {

            String msgId = intent.getStringExtra("vivo_push_messageId");
            // The message id may arrive as a string or as a long. When the extra is absent,
            // the long form is null.
            String longMsgId = intent.hasExtra("vivo_push_messageId")
                    ? String.valueOf(intent.getLongExtra("vivo_push_messageId",0)) : null;


            // A non-empty string id wins. Example: a long extra 123 gives a null string, so the id
            // becomes "123". An empty string extra makes `getLongExtra` return its default, which
            // gives "0" rather than "-1".
            if (!TextUtils.isEmpty(msgId)) {
                ebPushMessage.setMessageId(msgId);
            } else {
                if (!TextUtils.isEmpty(longMsgId)) {
                    ebPushMessage.setMessageId(longMsgId);
                } else {
                    // "-1" is used only when the extra is missing entirely.
                    ebPushMessage.setMessageId("-1");
                }

            }

            // The try wraps the loop, so an exception stops the copying of the remaining keys.
            try {
                for (String key : extra) {
                    Log.i(tag, "vivo key---->" + key);
                    String value = intent.getStringExtra(key);
                    ebPushMessage.getExtra().put(key, value);
                    Log.i(tag, "vivo data from push, key = " + key + ", content = " + value);
                }
            } catch (ClassCastException e) {
                Log.i(tag, "vivo ClassCastException---->" + e.getMessage());
            }

        }

        if (callBack != null) {
            callBack.messageData(ebPushMessage);
        }

    }

    @Override
    public void getRegisterId(RegisterIdCallBack registerIdCallBack) {
        registrationId = JPushInterface.getRegistrationID(context);
        Log.i(tag, "jpush getRegisterId= " + registrationId);
        // The listener runs asynchronously, so registration results come after this method
        // returns.
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Log.i(tag, "vivo PushClient state:" + state);
                Log.i(tag, "vivo sdk is support:" + PushClient.getInstance(context).isSupport());
                try {
                    // The manifest check only logs its result; a failure does not change the
                    // registration outcome below.
                    PushClient.getInstance(context).checkManifest();
                    Log.i(tag, "vivo checkManifest success");
                } catch (VivoPushException e) {
                    e.printStackTrace();
                    Log.e(tag, "vivo checkManifest fail:" + e.toString());
                }

                // State 0 counts as a successful subscription; any other state is reported as
                // failure, with the state in the code string.
                if (state == 0) {
                    // 订阅成功
                    registerId = PushClient.getInstance(context).getRegId();
                    if (registerIdCallBack != null) {
                        Log.i(tag, "vivo PushClient registerIdCallBack registerId= " + registerId);
                        registerIdCallBack.registerSuccess(registerId, registrationId, deviceType);
                    }

                    Log.i(tag, "vivo PushClient regId= " + registerId);
                } else {
                    // 订阅失败
                    if (registerIdCallBack != null) {
                        registerIdCallBack.registerFailure("VivoPush state:" + state, "open push failure", deviceType);
                    }
                }
            }
        });

    }


}
