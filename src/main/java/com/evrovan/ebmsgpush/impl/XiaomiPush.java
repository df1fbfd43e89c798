/*
 * Adapts one push channel to the IEbPush contract, on top of the JPush setup done in BasePush. The
 * BasePush constructor calls init, which reads an app ID and key from manifest meta-data and
 * passes them to m.I. getPushMessage copies a MiPushMessage carried in an intent into an
 * EbPushMessage. getRegisterId reports the ID returned by m.C, and retries once on a background
 * thread after one second when that ID is empty. The nested runnables carry the retry: one sleeps
 * and reads again, and the other two deliver success or failure on the main thread.
 */
package com.evrovan.ebmsgpush.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebmsgpush.R;
import com.evrovan.ebmsgpush.bean.EbPushMessage;
import com.evrovan.ebmsgpush.callback.IntentDataCallBack;
import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.ebmsgpush.push.BasePush;
import com.evrovan.ebmsgpush.push.IEbPush;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.m;

import java.util.HashMap;

public class XiaomiPush extends BasePush implements IEbPush {

    public XiaomiPush(Context context, boolean isDebug) {
        super(context, isDebug);
    }

    @Override
    public void init() {
        // Set before anything else so that messages and register callbacks from this instance are
        // tagged with the MI device type.
        deviceType = EbPushConfig.XIAOMI;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // 从manifest的meta-data中读取小米的appId和appKey并注册push服务
            String appId = applicationInfo.metaData.getString(context.getResources().getString(R.string.xiaomi_appkey));
            String appKey = applicationInfo.metaData.getString(context.getResources().getString(R.string.xiaomi_appsecret));
            m.I(context, appId, appKey);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i(tag, "xiaomi init PackageManager= " + e.getMessage());
        }
    }

    /***
     * 设置Debug模式
     * @param isDebug
     */
    @Override
    public void setDebugMode(boolean isDebug) {
        // Debug logging is switched on the JPush interface, which BasePush initialises for every
        // subclass.
        JPushInterface.setDebugMode(isDebug);
    }

    /**
     * 获取小米的推送消息体
     */
    @Override
    public void getPushMessage(Intent intent, String[] pushPackageNames, IntentDataCallBack callBack) {
        // Stays null when the intent is null or has no MiPushMessage under key_message. The
        // callback then still receives an empty EbPushMessage with no device type.
        MiPushMessage messageData = null;
        if (intent != null) {
            messageData = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (messageData != null) {
                Log.i(tag, "xiaomi messageData= " + messageData.toString());
            } else {
                Log.i(tag, "xiaomi messageData is null");
            }
        }
        EbPushMessage message = new EbPushMessage();
        if (messageData != null) {
            message.setDiviceType(deviceType);
            message.setMessageId(messageData.getMessageId());// 消息ID
            message.setMessageType(messageData.getMessageType()); // 消息类型
            message.setContent(messageData.getContent());// 消息内容体
            message.setAlias(messageData.getAlias());// 别名
            message.setTopic(messageData.getTopic());// 话题
            message.setUserAccount(messageData.getUserAccount());// 用户账号
            message.setPassThrough(messageData.getPassThrough());// 是否为透传消息
            message.setNotifyType(messageData.getNotifyType());// 通知类型
            message.setNotifyId(messageData.getNotifyId());// 通知的ID
            message.setNotified(messageData.isNotified()); // 是否是通知栏消息
            message.setDescription(messageData.getDescription());// 消息描述
            message.setTitle(messageData.getTitle());// 消息标题
            message.setCategory(messageData.getCategory());// 通知栏消息的category字段
            message.setArrived(messageData.isArrivedMessage());// 消息是否送达
            message.setExtra((HashMap<String, String>) messageData.getExtra());// 额外参数
        }
        // Invoked synchronously on the caller's thread, once per call, whether or not a message
        // was found.
        if (callBack != null) {
            callBack.messageData(message);
        }
    }

    @Override
    public void getRegisterId(RegisterIdCallBack registerIdCallBack) {
        // Refreshed on each call so that both the immediate success path and the posted retry
        // report the current JPush ID.
        registrationId = JPushInterface.getRegistrationID(context);
        if (registerIdCallBack != null) {
            String registerId = m.C(context);
            // An empty value from m.C is retried once on a worker thread, so the callback arrives
            // later on the main thread instead of synchronously.
            if (TextUtils.isEmpty(registerId)) {
                new Thread(new RegisterIdRunnable(this, registerIdCallBack)).start();
            } else {
                registerIdCallBack.registerSuccess(registerId, registrationId, deviceType);
            }
            Log.i(tag, "xiaomi registerIdCallBack registerId= " + registerId);
        }
    }

    /**
     * A static class, so it has no implicit outer reference; it holds the XiaomiPush and the
     * callback it is given as explicit fields.
     */
    static class RegisterIdRunnable implements Runnable {
        final XiaomiPush xiaomiPush;
        final RegisterIdCallBack callBack;

        RegisterIdRunnable(XiaomiPush xiaomiPush, RegisterIdCallBack registerCallBack) {
            this.xiaomiPush = xiaomiPush;
            callBack = registerCallBack;
        }

        @Override
        public void run() {
            String registerId;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            try {
                // 等待一秒后再次读取注册ID，结果回到主线程回调
                Thread.sleep(1000);
                registerId = m.C(xiaomiPush.context);
                mainHandler.post(new PostSuccessRunnable(this, registerId));
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Only an interrupted sleep leads to registerFailure; the error code is fixed text
                // and the result code is the exception message.
                mainHandler.post(new PostFailureRunnable(this, e));
            }
        }
    }

    /**
     * Runs on the main looper and reads registrationId and deviceType from the XiaomiPush when it
     * runs, not when it was posted.
     */
    static class PostSuccessRunnable implements Runnable{
        final String registerId;
        final RegisterIdRunnable runnable;

        PostSuccessRunnable(RegisterIdRunnable registerIdRunnable, String registerId) {
            runnable = registerIdRunnable;
            this.registerId = registerId;
        }

        @Override
        public void run() {
            runnable.callBack.registerSuccess(registerId, runnable.xiaomiPush.registrationId, runnable.xiaomiPush.deviceType);
            Log.i(runnable.xiaomiPush.tag, "xiaomi registerIdCallBack registerId= " + registerId);
        }
    }

    /**
     * Delivers the failure on the main thread; only the callback receives the exception message,
     * and the log line carries no detail.
     */
    static class PostFailureRunnable implements Runnable {
        final InterruptedException exception;
        final RegisterIdRunnable runnable;

        PostFailureRunnable(RegisterIdRunnable registerIdRunnable, InterruptedException e) {
            runnable = registerIdRunnable;
            exception = e;
        }

        @Override
        public void run() {
            runnable.callBack.registerFailure("XiaoMiPush InterruptedException", exception.getMessage(), runnable.xiaomiPush.deviceType);
            Log.i(runnable.xiaomiPush.tag, "xiaomi InterruptedException= ");
        }
    }

}
