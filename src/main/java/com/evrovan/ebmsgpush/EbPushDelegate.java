/*
 * Holds one process-wide push backend, chosen by device brand, and forwards message parsing and
 * registration requests to it. `init` picks the backend by testing OPPO, then vivo, then Huawei,
 * then Xiaomi, with Jiguang as the fallback for any other brand. Both callback setters call `init`
 * lazily when no backend exists yet, so a caller may skip `init`. Doing so means the debug flag
 * stays false.
 */
package com.evrovan.ebmsgpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovan.ebmsgpush.callback.IntentDataCallBack;
import com.evrovan.ebmsgpush.callback.RegisterIdCallBack;
import com.evrovan.ebmsgpush.impl.HuaweiPush;
import com.evrovan.ebmsgpush.impl.JiguangPush;
import com.evrovan.ebmsgpush.impl.OppoPush;
import com.evrovan.ebmsgpush.impl.VivoPush;
import com.evrovan.ebmsgpush.impl.XiaomiPush;
import com.evrovan.ebmsgpush.push.IEbPush;
import com.evrovan.ebmsgpush.utils.TDDeviceUtils;

public class EbPushDelegate {
    /**
     * `volatile` lets the double-checked locking in `getInstance` publish a fully built instance
     * to other threads.
     */
    private static volatile EbPushDelegate instance = null;
    public static final String TAG = "EbPushDelegate";
    private boolean isDebug = false;
    /**
     * Stays null until `init` succeeds. It is replaced on every later `init` call.
     */
    IEbPush ebPush;

    private EbPushDelegate() {

    }

    public static EbPushDelegate getInstance() {
        if (instance == null) {
            synchronized (EbPushDelegate.class) {
                if (instance == null) {
                    instance = new EbPushDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * The brand tests are ordered, and the first match wins. If a backend constructor throws, the
     * exception is only logged, and `ebPush` keeps its previous value, which is null on a first
     * call.
     */
    public void init(Context context,boolean isDebug) {

        try {
            this.isDebug=isDebug;
            Log.i(TAG, "device BRAND" + TDDeviceUtils.BRAND);
            if (TDDeviceUtils.isOppo()) {
                ebPush = new OppoPush(context,isDebug);
                Log.i(TAG, "oppo init");
            } else if (TDDeviceUtils.isVivo()) {
                ebPush = new VivoPush(context,isDebug);
                Log.i(TAG, "vivo init");
            } else if (TDDeviceUtils.isHuawei()) {
                ebPush = new HuaweiPush(context,isDebug);
                Log.i(TAG, "huawei init");
            }
            else if (TDDeviceUtils.isXiaomi()) {
                ebPush = new XiaomiPush(context,isDebug);
                Log.i(TAG, "xiaomi init");
            } else {
                ebPush = new JiguangPush(context,isDebug);
                Log.i(TAG, "JIGUANG else init");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, "init: " + ex.toString());
        }

    }


    /**
     * The stored `isDebug` is reused for lazy init. If `init` still fails, the request is dropped
     * and the callback is never called.
     */
    public void setIntentDataCallBack(Context context,Intent intent, String extar[],IntentDataCallBack callBack) {
        if (ebPush == null) {
            Log.i(TAG, "ebpush is null");
            init(context,isDebug);
        }
        if (ebPush != null) {
            ebPush.getPushMessage(intent,extar,callBack);
        }
    }

    /**
     * Registration results arrive through the backend's own path. Depending on the backend, that
     * may happen synchronously or later on another thread.
     */
    public void setRegisterIdCallBack(Context context,RegisterIdCallBack registerIdCallBack) {
        if (ebPush == null) {
            Log.i(TAG, "ebpush is null");
            init(context,isDebug);
        }
        if (ebPush != null) {
            ebPush.getRegisterId(registerIdCallBack);
        }
    }



}
