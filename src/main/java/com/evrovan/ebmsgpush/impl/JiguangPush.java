/*
 * Fallback backend, used on brands with no dedicated integration. Its registration only reads the
 * Jiguang registration id and reports it at once on the calling thread.
 */
package com.evrovan.ebmsgpush.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebmsgpush.callback.IntentDataCallBack;
import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.ebmsgpush.push.BasePush;
import com.evrovan.ebmsgpush.push.IEbPush;

public class JiguangPush extends BasePush implements IEbPush {

    public JiguangPush(Context context,boolean isDebug) {
        super(context,isDebug);
    }

    @Override
    public void init() {
        deviceType = EbPushConfig.JIGUANG;

    }

    @Override
    public void setDebugMode(boolean isDebug) {
        JPushInterface.setDebugMode(isDebug);
    }



    @Override
    public void getPushMessage(Intent intent, String extra[], IntentDataCallBack callBack) {

    }



    @Override
    public void getRegisterId(RegisterIdCallBack registerIdCallBack) {
        registrationId = JPushInterface.getRegistrationID(context);
        // An empty or null id counts as failure. On success, an empty string takes the place of a
        // vendor token.
        if (!TextUtils.isEmpty(registrationId)) {
            registerIdCallBack.registerSuccess("", registrationId, deviceType);

        } else {
            registerIdCallBack.registerFailure("failure", "id is null", deviceType);

        }
    }

}
