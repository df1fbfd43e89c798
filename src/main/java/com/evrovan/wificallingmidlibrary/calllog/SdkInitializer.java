/*
 * Initialises the library's SDKs from an app Context in a fixed order. The order is the JLibrary
 * entry on API 29 and later, then SdkManager and MiddleTools, then push with a callback that saves
 * push ids through SharedPrefUtil. After that come a wake lock, the auth and Eb SDKs, and finally
 * QiyuUtils. Returns the product of the auth and Eb SDK init states, so the result is nonzero only
 * when both are nonzero.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebjar.EbDelegate;
import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.ebmsgpush.EbPushDelegate;
import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.R;
import com.evrovan.wificallingmidlibrary.manager.SdkManager;
import com.evrovan.wificallingmidlibrary.util.WakeLockManager;
import com.evrovan.wificallingmidlibrary.util.MiddleTools;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

public class SdkInitializer {
    private static String tag = "com.evrovan.wificallingmidlibrary.c.c";
    /**
     * The application context is kept for the push callbacks, which can run after init2 returns.
     */
    private static Context appContext;

    
    public static int init2(Context context, Class<?> contactsApiCls) {
        appContext = context.getApplicationContext();
        int authInitstate = 0;
        int ebjarInitstate = 0;

        // Mobile device OAID
        if (Build.VERSION.SDK_INT >= 29) {
            // Skipped below API 29; any Exception here is printed and startup continues.
            try {
                JLibrary.InitEntry(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // SDK管理类
        SdkManager.getInstance().init(context);

        MiddleTools.init(context);

        //初始化by-sdk
        EbPushDelegate.getInstance().init(appContext, true);
        //将回调注册服务器推送 ID,极光推送 ID
        EbPushDelegate.getInstance().setRegisterIdCallBack(appContext, new RegisterIdCallBack() {
            @Override
            public void registerFailure(String code, String msg, String type) {
                JLog.i(tag, "setRegisterId----registerFail:code->" + code + "---msg---->" + msg + "---type---->" + type);
                SharedPrefUtil.setDevicePushType(type, appContext);
            }

            @Override
            public void registerSuccess(String mhvoPushId, String JIGUANG_PUSH_ID, String type) {
                JLog.i(tag, "setRegisterId----id->" + mhvoPushId + "----jiGuangId---->" + JIGUANG_PUSH_ID + "---type---->" + type);
                SharedPrefUtil.setMhvoPushId(mhvoPushId, appContext);
                SharedPrefUtil.setRegistrationId(JIGUANG_PUSH_ID, appContext);
                SharedPrefUtil.setDevicePushType(type, appContext);
            }
        });

        WakeLockManager.acquireWakeLock();//获取唤醒锁

        // Only ClassCastException is caught. If it comes from EbDelegate.init, authInitstate keeps
        // its value and ebjarInitstate stays 0, so for example 1 * 0 returns 0.
        try {
            authInitstate = EbAuthDelegate.init(appContext);
            // by-sdk
            ebjarInitstate = EbDelegate.init(appContext, contactsApiCls);
            // Cyvabex
            EbLoginDelegate.SetJustAddress(appContext.getResources().getString(R.string.CYVABEX_KEY), "http:cn.router.justalkcloud.com:8080");
        } catch (ClassCastException e) {
            System.out.println(e.toString());
        }
        Log.d(tag, "authInitstate = " + authInitstate + ", ebjarInitstate = " + ebjarInitstate);
        // 初始化客服SDK
        QiyuUtils.init(appContext);
        return authInitstate * ebjarInitstate;
    }

}
