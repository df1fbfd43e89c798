package com.evrovan.oschinese.uitl;

import android.content.Context;

import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class SdkInitializer {
    public static void init(Context ctx) {
        com.evrovan.wificallingmidlibrary.calllog.SdkInitializer.init2(ctx, CalledActivity.class);
        MobSDK.submitPolicyGrantResult(true, null);
        // Logging is turned off before UMConfigure.init, so the output from init is already
        // affected.
        UMConfigure.setLogEnabled(false);
        // The channel comes from g_2.c, which is given "debug" along with the context.
        String channelId = com.meituan.android.walle.g_2.c(ctx, "debug");
        UMConfigure.init(ctx, "YOUR_UMENG_APPKEY", channelId, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//统计模式 页面自动统计模式
    }
}
