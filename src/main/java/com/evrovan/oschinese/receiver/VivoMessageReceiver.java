/*
 * Stores the vivo push registration ID, marks the device push type as VIVO, and only logs
 * pass-through messages.
 */
package com.evrovan.oschinese.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoMessageReceiver extends OpenClientPushMessageReceiver {
    public static String TAG = "VivoMessageReceiver";

    @Override
    public void onReceiveRegId(Context context, String s) {
        super.onReceiveRegId(context, s);
        JLog.i(TAG, "vivo PushClient regId= " + s);
        // An empty ID is ignored, leaving any earlier stored ID and push type unchanged.
        if (!TextUtils.isEmpty(s)) {
            if (!TextUtils.isEmpty(s)) {
                SharedPrefUtil.setMhvoPushId(s, context);
                SharedPrefUtil.setDevicePushType(EbPushConfig.VIVO, context);
            }
        }
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        super.onTransmissionMessage(context, unvarnishedMessage);
        // The message params are logged and not acted on.
        JLog.i(TAG, "onTransmissionMessage---ontent--->" + unvarnishedMessage.getParams().toString());
    }
}
