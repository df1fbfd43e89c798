/*
 * Contract for a carrier one-tap authenticator: initialise it with an app secret, check the device
 * environment, then request a token.
 */
package com.evrovan.ebauth.biz.carrier;

import android.content.Context;

import com.evrovan.ebauth.biz.listener.EnvListener;

public interface CarrierAuth {

    //初始化sdk
    void init(Context context, String appSecret);

    //检查手机环境 checkEnvAvailable
    void checkEnv(EnvListener envListener);

    //获取token
    void setTokenCallback(TokenCallback callback);


}
