/*
 * Turns JPush custom messages and notification events into a map of four string values and hands
 * it to PushUtils on the main thread. Each callback parses its JSON extras and puts notify_type,
 * callingnumber, flagsysmsg and msg_index into a HashMap, using an empty string for anything
 * absent. It then posts doPushLogic to the main looper. Custom messages take the type from the
 * message_type field and notifications take it from notify_type, yet both land under the
 * notify_type key. An opened notification also posts doJPushJump after doPushLogic. PushCallback
 * is the interface NotificationReceiver calls when a notification is opened.
 */
package com.evrovan.oschinese.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.uitl.PushUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MJpushReceiver extends JPushMessageReceiver {

    public interface PushCallback {
        /**
         * Implemented elsewhere and stored in NotificationReceiver.callback. There, callingNumber
         * is always passed as null and type is the message_type parsed as an int.
         */
        void onPushOpened(String messageType,String callingNumber,int type);
    }

    //收到自定义消息是回调
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        String TAG = "MyJpushReceiver";
        JLog.i(TAG,"onMessage-message 自定义消息- " + customMessage.toString());


        String message = customMessage.message.trim();
        String extras = customMessage.extra;


        // Each value starts as an empty string, so a missing key or a parse failure still leaves a
        // usable map.
        String notify_type = "";
        String callingnumber = "";
        String flagsysmsg = "";
        String msg_index = "";
        JSONObject json;

        try {
            json = new JSONObject(extras);
            // contains is a substring test on the raw JSON text, so a key is looked up only when
            // its name appears somewhere in it. If getString then throws, the catch keeps that
            // value and all later ones empty.
            notify_type = extras.contains("message_type") ? json.getString("message_type").toString().trim() : "";
            callingnumber = extras.contains("callingnumber") ? json.getString("callingnumber").toString().trim() : "";
            flagsysmsg = extras.contains("flagsysmsg") ? json.getString("flagsysmsg").toString().trim() : "";
            msg_index = extras.contains("msg_index") ? json.getString("msg_index").toString().trim() : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JLog.i(TAG,"notify_type:" + notify_type);
        JLog.i(TAG,"callingnumber:" + callingnumber);
        JLog.i(TAG,"flagsysmsg:" + flagsysmsg);
        JLog.i(TAG,"msg_index:" + msg_index);

        // The map always holds exactly these four keys, each a string, empty when the extras
        // lacked it.
        HashMap<String, String> pushParams = new HashMap<>();
        pushParams.put("notify_type", notify_type);
        pushParams.put("callingnumber", callingnumber);
        pushParams.put("flagsysmsg", flagsysmsg);
        pushParams.put("msg_index", msg_index);


        postMessageToMain(context, pushParams);

    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        String TAG = "MyJpushReceiver";
        JLog.i(TAG,"onNotifyMessageArrived 收到了通知。通知内容是：" + message.toString());
        String exTra = message.notificationExtras;

        String notify_type = "";
        String callingnumber = "";
        String flagsysmsg = "";
        String msg_index = "";
        JSONObject json;
        try {
            json = new JSONObject(exTra);
            // json.get(...).toString() accepts a notify_type of any JSON type; a number 3, for
            // example, becomes "3".
            notify_type = exTra.contains("notify_type") ? json.get("notify_type").toString().trim() : "";
            callingnumber = exTra.contains("callingnumber") ? json.getString("callingnumber").toString().trim() : "";
            flagsysmsg = exTra.contains("flagsysmsg") ? json.getString("flagsysmsg").toString().trim() : "";
            msg_index = exTra.contains("msg_index") ? json.getString("msg_index").toString().trim() : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }


        HashMap<String, String> pushParams = new HashMap<>();
        pushParams.put("notify_type", notify_type);
        pushParams.put("callingnumber", callingnumber);
        pushParams.put("flagsysmsg", flagsysmsg);
        pushParams.put("msg_index", msg_index);

        postMessageToMain(context, pushParams);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        String TAG = "MyJpushReceiver";
        JLog.i(TAG,"onNotifyMessageOpened 用户点击打开了通知 - :" + message.toString());
        // Parsing mirrors onNotifyMessageArrived, so the arrival and the opening of one
        // notification yield equal maps.
        String exTra = message.notificationExtras;

        String notify_type = "";
        String callingnumber = "";
        String flagsysmsg = "";
        String msg_index = "";
        JSONObject json;
        try {
            json = new JSONObject(exTra);
            notify_type = exTra.contains("notify_type") ? json.get("notify_type").toString().trim() : "";
            callingnumber = exTra.contains("callingnumber") ? json.getString("callingnumber").toString().trim() : "";
            flagsysmsg = exTra.contains("flagsysmsg") ? json.getString("flagsysmsg").toString().trim() : "";
            msg_index = exTra.contains("msg_index") ? json.getString("msg_index").toString().trim() : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> pushParams = new HashMap<>();
        pushParams.put("notify_type", notify_type);
        pushParams.put("callingnumber", callingnumber);
        pushParams.put("flagsysmsg", flagsysmsg);
        pushParams.put("msg_index", msg_index);
        postMessageToMain(context, pushParams);
        // An opened notification runs the pass-through logic, then its own jump. Both posts go to
        // the main looper, so doPushLogic runs before doJPushJump.
        postNotifyToMain(context, pushParams);

    }


    private void postNotifyToMain(final Context context,final HashMap<String, String> pushParams) {
        // A Handler bound to the main looper is made on each call, so the jump runs on the main
        // thread no matter which thread delivered the callback.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                PushUtils.getInstance(context).doJPushJump(pushParams);
            }
        });
    }


    /**
     * Posts doPushLogic to the main looper, so it never runs on the receiver's calling thread.
     */
    private void postMessageToMain(final Context context,final HashMap<String, String> pushParams) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                PushUtils.getInstance(context).doPushLogic(pushParams);
            }
        });
    }


}
