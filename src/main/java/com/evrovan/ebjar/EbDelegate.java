/*
 * Starts the call engine first, and only when it answers ZOK sets up login listening and then call
 * handling. sInitState takes the call delegate's result, which login code checks before acting.
 */
package com.evrovan.ebjar;

import android.content.Context;

import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.evrovan.jlog.JLog;

/**
 * 通话模块入口：初始化通话引擎、登录回调和通话事件（来电打开 calledActivity）。
 */
public class EbDelegate {
    private static final String TAG = EbDelegate.class.getName();
    /**
     * 0：未初始化，呼叫、振铃、挂断等操作都不执行；1：已初始化
     */
    public static int sInitState = 0;

    /**
     * @param calledActivity 来电界面，为 null 时不接收通话事件，初始化失败
     * @return sInitState
     */
    public static int init(Context context, Class<?> calledActivity) {
        Context appContext = context.getApplicationContext();
        // On engine failure the login receiver is not registered, and sInitState is reset to 0
        // even after an earlier success.
        if (MtcCli.Mtc_CliInit(appContext) != MtcConstants.ZOK) {
            JLog.e(TAG, "init 通话引擎初始化失败");
            sInitState = 0;
            return sInitState;
        }
        EbLoginDelegate.init(appContext);
        sInitState = EbCallDelegate.init(appContext, calledActivity);
        JLog.i(TAG, "init sInitState:" + sInitState);
        return sInitState;
    }
}
