/*
 * Registers one process-wide connectivity-change receiver on the application context.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evrovan.jlog.JLog;

/**
 * 应用自身模块的初始化：注册网络变化监听（NetBroadcastReceiver 在网络变化时重新鉴权）。
 */
public class AppModuleInitializer {
    private static NetBroadcastReceiver netReceiver;

    @SuppressWarnings("deprecation")
    public static void init(Context context) {
        // The static field makes repeated init calls register the receiver only once.
        if (netReceiver == null) {
            netReceiver = new NetBroadcastReceiver();
            // Registering on the application context keeps the receiver alive beyond any single
            // Activity.
            context.getApplicationContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            JLog.i("AppModuleInitializer", "NetBroadcastReceiver registered");
        }
    }
}
