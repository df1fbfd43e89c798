/*
 * Fetches the HMS push token off the main thread, because `getToken` blocks. It reads the app id
 * under "client/app_id" through `c.f.a.b.a_2`, then requests the token for the "HCM" scope. It
 * stores the token on the owning `HuaweiPush`. The success or failure task is posted to the main
 * looper, so callbacks run on the UI thread.
 */
package com.evrovan.ebmsgpush.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

class HuaweiTokenThread extends Thread {
    final HuaweiPush huaweiPush;
    final RegisterIdCallBack callBack;

    HuaweiTokenThread(HuaweiPush huaweiPush, RegisterIdCallBack callBack) {
      this.huaweiPush=huaweiPush;
      this.callBack=callBack;
    }

    @Override
    public void run() {
        // The handler is created before the try so that both branches can post to the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            final String appId = c.f.a.b.a_2.a(huaweiPush.context).c("client/app_id");
            huaweiPush.token = HmsInstanceId.getInstance(huaweiPush.context).getToken(appId, "HCM");
            Log.i(huaweiPush.tag, "get token: " + huaweiPush.token);
            Log.i(huaweiPush.tag, "get jRegId: " + huaweiPush.registrationId);
            handler.post(new HuaweiTokenSuccessTask(this));
        } catch (ApiException e) {
            Log.e(huaweiPush.tag, "get token failed, " + e);
            handler.post(new HuaweiTokenFailureTask(this, e));
        }
    }
}
