/*
 * OPPO backend, built on the Heytap push SDK. `init` sets the device type and initializes the SDK.
 * `getRegisterId` stores the caller's callback, reads the app key and secret from manifest
 * meta-data, and registers with `callbackService`. The outcome arrives later in `onRegister`,
 * which reports success with both the OPPO id and the Jiguang id, or reports failure with the
 * response code. The other SDK callbacks only log. Message parsing copies every intent extra,
 * whatever keys are asked for.
 */
package com.evrovan.ebmsgpush.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebmsgpush.R;
import com.evrovan.ebmsgpush.bean.EbPushMessage;
import com.evrovan.ebmsgpush.callback.IntentDataCallBack;
import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.ebmsgpush.push.BasePush;
import com.evrovan.ebmsgpush.push.IEbPush;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPush extends BasePush implements IEbPush {
    private String registerId;
    /**
     * Must be set before `register` is called, because `onRegister` reads it when the SDK answers.
     */
    private RegisterIdCallBack registerCallBack;

    public OppoPush(Context context, boolean isDebug) {
        super(context, isDebug);
    }

    private ICallBackResultService callbackService = new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerID) {
            // A response code of 0 means success; any other value is treated as failure.
            if (responseCode == 0) {
                //注册成功
                registerId = registerID;
                if (registerCallBack != null) {
                    Log.i(tag, "registerIdCallBack registerID---> " + registerId);
                    registerCallBack.registerSuccess(registerId, registrationId, deviceType);
                }
                logStatus("注册成功", "registerId:" + registerID);
            } else { //注册失败
                if (registerCallBack != null) {
                    // On failure, the SDK's second argument is passed on as the message.
                    registerCallBack.registerFailure("OppoPush 注册失败 code:" + responseCode, registerID, deviceType);
                }
                logStatus("注册失败", "code=" + responseCode + ",msg=" + registerID);
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            if (responseCode == 0) {
                logStatus("注销成功", "code=" + responseCode);
            } else {
                logStatus("注销失败", "code=" + responseCode);
            }

        }

        @Override
        public void onSetPushTime(int responseCode, String s) {
            logStatus("SetPushTime", "code=" + responseCode + ",result:" + s);

        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // The status is reported as normal only when both the code and the status are 0.
            if (code == 0 && status == 0) {
                logStatus("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                logStatus("Push状态错误", "code=" + code + ",status=" + status);
            }

        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                logStatus("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                logStatus("通知状态错误", "code=" + code + ",status=" + status);
            }

        }

        @Override
        public void onError(int responseCode, String s) {
            logStatus("通知状态异常", "onError code : " + responseCode + "   message : " + s);
        }
    };

    /**
     * The parameter `tag` shadows the field. `this.tag` becomes the log tag, and the parameter
     * only goes into the message text.
     */
    private void logStatus(String tag, String msg) {
        Log.i(this.tag, "tag: " + tag + "----msg----->" + msg);


    }

    @Override
    public void init() {
        deviceType = EbPushConfig.OPPO;
        try {
            // The SDK init is given a fixed `true`, not the constructor's `isDebug`.
            HeytapPushManager.init(context, true);

        } catch (Exception e) {
            Log.i(tag, "init oppo exception" + e.getMessage());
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
        // `getExtras()` is checked for null too, since an intent may carry no extras at all.
        if (intent != null && intent.getExtras() != null) {
            try {
                // `extra` is not consulted here. Every key in the bundle is copied, and a
                // non-string value is read through `getStringExtra`.
                for (String key : intent.getExtras().keySet()) {
                    Log.i(tag, "oppo key---->" + key);
                    String value = intent.getStringExtra(key);
                    ebPushMessage.getExtra().put(key, value);
                    Log.i(tag, "oppo push receive data from push, key = " + key + ", content = " + value);
                }
            } catch (ClassCastException e) {
                Log.i(tag, "intent---->" + e.getMessage());
            }
        }

        if (callBack != null) {
            callBack.messageData(ebPushMessage);
        }
    }

    @Override
    public void getRegisterId(RegisterIdCallBack registerIdCallBack) {
        this.registerCallBack = registerIdCallBack;
        registrationId = JPushInterface.getRegistrationID(context);
        try {
            PackageItemInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the manifest has no meta-data bundle, `metaData` is null, and the resulting
            // exception is reported as a registration failure by the catch below.
            String appKey = ai.metaData.getString(context.getResources().getString(R.string.oppo_appkey));
            String appSecrete = ai.metaData.getString(context.getResources().getString(R.string.oppo_appsecret));
            HeytapPushManager.register(context, appKey, appSecrete, callbackService);

            // The notification permission request is made right after `register`, without waiting
            // for `onRegister`.
            HeytapPushManager.requestNotificationPermission();

        } catch (Exception e) {
            // This failure is reported synchronously, so the caller may receive a callback before
            // `getRegisterId` returns.
            if (registerIdCallBack != null) {
                registerIdCallBack.registerFailure("OppoPush Exception", e.getMessage(), deviceType);
            }
            Log.i(tag, "getRegisterId oppo exception" + e.getMessage());
        }


    }

}
