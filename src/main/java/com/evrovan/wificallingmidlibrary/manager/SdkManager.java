package com.evrovan.wificallingmidlibrary.manager;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.RequestType;

/**
 * SDK管理类：保存应用上下文，读入服务器地址设置
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private Context appContext;

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        JLog.i("SdkManager", "HOST:" + RequestType.getHost(appContext));
    }
}
