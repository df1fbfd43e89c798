/*
 * Runs on the main looper after the HMS token request fails. It passes the exception message and
 * the Huawei device type to the registration callback. When no callback was given, it only
 * returns.
 */
package com.evrovan.ebmsgpush.impl;

import android.util.Log;

import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.huawei.hms.common.ApiException;

class HuaweiTokenFailureTask implements Runnable {
    final HuaweiTokenThread tokenThread;
    final ApiException exception;

    HuaweiTokenFailureTask(HuaweiTokenThread tokenThread, ApiException e) {
        this.tokenThread = tokenThread;
        exception = e;
    }

    @Override
    public void run() {
        RegisterIdCallBack callBack = tokenThread.callBack;
        if (callBack != null) {
            Log.i(tokenThread.huaweiPush.tag, "registerIdCallBack is tokem: " + tokenThread.huaweiPush.token);
            tokenThread.callBack.registerFailure("ApiException", exception.getMessage(), tokenThread.huaweiPush.deviceType);
        }
    }
}
