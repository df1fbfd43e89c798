/*
 * Saves a new HMS push token with the HUAWEI push type and only logs incoming messages.
 */
package com.evrovan.oschinese.service;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evrovan.ebmsgpush.config.EbPushConfig;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * 华为推送消息服务，记录收到的消息并保存推送 token
 */
public class DemoHmsMessageService extends HmsMessageService {

    private String tag = "DemoHmsMessageService-Hmspush";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The message is logged at error level and not processed further.
        JLog.e(tag, "onMessageReceived remoteMessage "+remoteMessage.toString());
    }

    /**
     * 保存新的推送 token。
     *
     * @param token Push token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // An empty token is ignored, and so is a token arriving while the application context is
        // null, so neither value is written.
        if (!TextUtils.isEmpty(token)) {

            // The saves below pass Utils.getApp() as their context, not this check's context.
            if (getApplicationContext()==null){
                return ;
            }
            SharedPrefUtil.setMhvoPushId(token, Utils.getApp());
            SharedPrefUtil.setDevicePushType(EbPushConfig.HUAWEI, Utils.getApp());
        }

    }


}
