/*
 * Reacts to the broadcast sent when a JPush notification is opened, reading its extras and title
 * and passing them to a static callback.
 */
package com.evrovan.oschinese.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.jlog.JLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知点击广播接收器
 */

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Set from outside; while it is null the receiver only logs.
     */
    public static MJpushReceiver.PushCallback callback;
    private String TAG = NotificationReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String extraString = intent.getStringExtra("cn.jpush.android.EXTRA");
        String extratitle = intent.getStringExtra("cn.jpush.android.TITLE");
        JLog.i(TAG, "extraString" + extraString + "__extratitle" + extratitle);
        // No extras means nothing to parse, so the callback is skipped.
        if (extraString == null) {
            return;
        }
        try {
            // A missing message_type throws JSONException, caught below, so no callback runs.
            String type = new JSONObject(extraString).get("message_type").toString().trim();
            JLog.i(TAG, "用户点击打开了通知 - message_type:" + type);

            if (type.equals("2")) {
                if (callback != null) {
                    callback.onPushOpened(extratitle, null, 2);
                }

            } else {
                JLog.i(TAG, "PushOpenDResultk type - " + type);
                if (callback != null) {
                    // type must be an integer string here. "2" is handled above with the same
                    // result, and a value like "abc" throws NumberFormatException, which the
                    // JSONException catch does not cover.
                    callback.onPushOpened(extratitle, null, Integer.parseInt(type));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
