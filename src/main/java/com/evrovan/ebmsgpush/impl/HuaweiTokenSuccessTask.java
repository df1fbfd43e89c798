/*
 * Runs on the main looper after a token is fetched. It hands the HMS token, the Jiguang
 * registration id and the device type to the registration callback, if one was given.
 */
package com.evrovan.ebmsgpush.impl;

import android.util.Log;

import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;

class HuaweiTokenSuccessTask implements Runnable {
    final HuaweiTokenThread tokenThread;

    HuaweiTokenSuccessTask(HuaweiTokenThread tokenThread) {
        this.tokenThread = tokenThread;
    }

    @Override
    public void run() {
        RegisterIdCallBack callBack = tokenThread.callBack;
        if (callBack != null) {
            Log.i(tokenThread.huaweiPush.tag, "registerIdCallBack is tokem: " + tokenThread.huaweiPush.token);
            callBack.registerSuccess(tokenThread.huaweiPush.token, tokenThread.huaweiPush.registrationId, tokenThread.huaweiPush.deviceType);
        }
    }
}
