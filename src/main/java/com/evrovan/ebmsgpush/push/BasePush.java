/*
 * Shared base for the push channels: it stores the application context, enables JPush collection
 * and initialises JPush, then applies the debug flag and calls the subclass init. Exceptions from
 * init are printed and swallowed.
 */
package com.evrovan.ebmsgpush.push;

import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

public abstract class BasePush {
    public String tag = getClass().getSimpleName();
    public Context context;
    public String registrationId; // 第三方PushID
    public String deviceType;

    public BasePush(Context context, boolean isDebug) {
        this.context = context.getApplicationContext();
        JCollectionAuth.setAuth(context, true);
        JPushInterface.init(this.context);
        setDebugMode(isDebug);
        try {
            // init runs inside this constructor, before any subclass field initialisers or
            // constructor bodies, so it may rely only on fields set here.
            init();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public abstract void setDebugMode(boolean isDebug);

    public abstract void init();

}
