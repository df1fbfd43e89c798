/*
 * Adapts the PhoneNumberAuthHelper gateway SDK to CarrierAuth. The SDK holds one auth listener at
 * a time, so checkEnv and setTokenCallback each install their own TokenResultListener before
 * starting a request. Each listener clears that slot once it has reported. init must run first,
 * because every other method dereferences helper. An environment check that passes also starts
 * accelerateVerify with a 5000 timeout before success is reported.
 */
package com.evrovan.ebauth.biz.carrier.ali;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.ebauth.biz.carrier.CarrierAuth;
import com.evrovan.ebauth.biz.carrier.TokenCallback;
import com.evrovan.ebauth.biz.listener.EnvListener;
import com.evrovan.jlog.JLog;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class AliPnAuth implements CarrierAuth {

    private static final String TAG = "AliPnImpl";
    /**
     * Created in init and null before it, so calling checkEnv or setTokenCallback first throws
     * NullPointerException.
     */
    private PhoneNumberAuthHelper helper;
    /**
     * Set by checkEnv and still null during the check that a first init starts, so that first
     * result is only logged.
     */
    private EnvListener envListener;
    /**
     * Set by setTokenCallback; each call replaces the earlier callback.
     */
    private TokenCallback tokenCallback;

    @Override
    public void init(Context context, String appSecret) {
        helper = PhoneNumberAuthHelper.getInstance(context.getApplicationContext(), envResultListener);
        helper.getReporter().setLoggerEnable(true);
        helper.setAuthSDKInfo(appSecret);

        // On a first init no EnvListener is stored yet, so this check's outcome is only logged and
        // the listener slot is cleared.
        helper.checkEnvAvailable(1);
    }

    @Override
    public void checkEnv(EnvListener envListener) {
        JLog.i(TAG, "开始检查阿里号码认证运行环境");
        this.envListener = envListener;
        // Installed again here because the init check or an earlier token request clears the slot
        // when it finishes.
        helper.setAuthListener(envResultListener);
        helper.checkEnvAvailable(1);
        // Read right after the asynchronous check is started, not taken from its result.
        String currentCarrierName = helper.getCurrentCarrierName();
        JLog.i(TAG, "checkEnv运营商: " + currentCarrierName);
    }

    @Override
    public void setTokenCallback(TokenCallback callback) {
        JLog.i(TAG, "开始获取阿里号码认证token");
        this.tokenCallback = callback;
        // Takes over the SDK's single listener slot until tokenResultListener clears it.
        helper.setAuthListener(tokenResultListener);
        // 5000 is the timeout handed to the SDK, the same value accelerateVerify gets.
        helper.getVerifyToken(5000);
    }

    private TokenResultListener envResultListener = new TokenResultListener() {
        @Override
        public void onTokenFailed(String result) {
            JLog.e(TAG, "checkEnvAvailable：" + result);
            if (envListener != null) {
                envListener.onFail();
            }
            helper.setAuthListener(null);
        }

        @Override
        public void onTokenSuccess(String result) {
            JLog.i(TAG, "checkEnvAvailable：" + result);
            try {
                // If parsing throws, the catch only prints the trace: no EnvListener method runs
                // and the slot is not cleared.
                TokenRet tokenRet = TokenRet.fromJson(result);
                // cleared before the env listener runs: its onSuccess may set the token listener
                helper.setAuthListener(null);
                // Only code 600024 counts as supported; any other parsed code reports onFail.
                if ("600024".equals(tokenRet.getCode())) {
                    JLog.i(TAG, "onTokenSuccess: 阿里环境支持认证");
                    accelerateVerify(5000);
                    if (envListener != null) envListener.onSuccess();
                } else {
                    if (envListener != null) envListener.onFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The pre-fetch result is only logged and never reaches EnvListener or TokenCallback.
     */
    private void accelerateVerify(int timeout) {
        JLog.i(TAG, "accelerateVerify: ");
        helper.accelerateVerify(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                JLog.i(TAG, "accelerateVerify：" + result + " thread:" + Thread.currentThread().getName());
            }
            @Override
            public void onTokenFailed(String method, String result) {
                JLog.e(TAG, "accelerateVerify：" + method + "， " + result);
            }
        });
    }

    private TokenResultListener tokenResultListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String result) {
            JLog.i(TAG, "获取token成功：" + result);
            try {
                TokenRet tokenRet = TokenRet.fromJson(result);
                // Success needs both code 600000 and a non-empty token. For example, code 600000
                // with an empty token still goes to onTokenFailed with the raw JSON.
                if ("600000".equals(tokenRet.getCode()) && !TextUtils.isEmpty(tokenRet.getToken())) {
                    if (tokenCallback != null) tokenCallback.onTokenSuccess(tokenRet.getToken());
                } else {
                    if (tokenCallback != null) tokenCallback.onTokenFailed(result);
                }
                // Cleared after the callback has run, so if the callback starts another token
                // request, that request's listener is removed here.
                helper.setAuthListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTokenFailed(String result) {
            JLog.i(TAG, "获取token失败：" + result);
            // Passes the SDK's raw failure text through unchanged.
            if (tokenCallback != null) tokenCallback.onTokenFailed(result);
            helper.setAuthListener(null);
        }
    };
}
