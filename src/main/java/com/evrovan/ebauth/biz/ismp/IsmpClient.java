/*
 * Wraps IsmpImpl with retries for registration authentication. It registers itself as the
 * implementation's listener and resends the same session number after a failure. Only a success or
 * a final failure is forwarded to the caller's listener.
 */
package com.evrovan.ebauth.biz.ismp;

import android.content.Context;

import com.evrovan.ebauth.biz.listener.OnRegistAuthListener;
import com.evrovan.jlog.JLog;

public class IsmpClient implements OnRegistAuthListener{
    private static final String TAG = "IsmpClient";
    private IsmpService service;
    private OnRegistAuthListener listener;
    private String sessionNumber;
    public IsmpClient(Context context) {
        service = new IsmpImpl(context);
        service.setListener(this);
    }

    public void startAuth(String sessionNumber, OnRegistAuthListener listener) {
        this.sessionNumber = sessionNumber;
        this.listener = listener;
        // Resets the counter so each startAuth call gets a fresh set of attempts.
        failCount = 0;
        service.requestAuth(sessionNumber);
    }


    int failCount = 0;
    @Override
    public void onRegistAuthFailed(int code, String reason) {
        failCount ++;
        JLog.i(TAG, "第{" + failCount + "}次注册鉴权失败");
        // Three attempts in total: failures one and two resend, and the third reports 1000005
        // ISMP_ERROR, replacing whatever code the last attempt gave.
        if(failCount <3){
            service.requestAuth(sessionNumber);
        }else{
            failCount=0;
            JLog.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:ismpAuth_onRegistAuthFailed:\ncode:1000005\nreason:ISMP_ERROR");
            if(listener!=null){
                listener.onRegistAuthFailed(1000005, "ISMP_ERROR");
            }
        }
    }

    @Override
    public void onRegistAuthSuccess(String sessionId) {
        JLog.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:ismpAuth_onRegistAuthSuccess");
        failCount=0;
        if(listener!=null){
            listener.onRegistAuthSuccess(sessionId);
        }

    }
}
