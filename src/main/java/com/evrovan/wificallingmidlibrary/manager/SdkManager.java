/*
 * Eagerly created singleton whose init only logs the server host that RequestType resolves from
 * the application context.
 */
package com.evrovan.wificallingmidlibrary.manager;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.RequestType;

/**
 * SDK管理类：读入服务器地址设置
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        JLog.i("SdkManager", "HOST:" + RequestType.getHost(context.getApplicationContext()));
    }
}
