/*
 * A login request goes out through MtcCli, and its result comes back later as a local broadcast,
 * which the receiver registered by init turns into a callback call. login or loginWithoutSip sets
 * withoutSip just before the request, and onLoginResult reads it when the result arrives to pick
 * one of the two callbacks. A second login started before the first answers changes where the
 * first result goes. init must have run before any result can be delivered. The logout, codec,
 * ptime, foreground and push methods forward directly to the engine or push classes.
 */
package com.evrovan.ebjar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvabex.cloud.juspush.HMSPush;
import com.cyvabex.cloud.juspush.MiPush;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.evrovan.jlog.JLog;

import org.json.JSONObject;

/**
 * 通话引擎的登录封装：接入地址、推送参数、登录/登出、编解码设置和前后台切换。
 * 引擎以本地广播答复登录结果，这里转给 LoginCallback 或 LoginWithoutSipCallback；
 * 引擎报告被强制下线时，通知 LoginCallback 并发出本地广播 "mebofflinenotification"。
 */
public class EbLoginDelegate {
    private static final String TAG = EbLoginDelegate.class.getName();
    private static LocalBroadcastManager localBroadcastManager;
    private static BroadcastReceiver engineReceiver;
    private static LoginCallback loginCallback;
    private static LoginWithoutSipCallback loginWithoutSipCallback;
    /**
     * 当前这次登录是否为不带SIP的登录，决定结果交给哪个回调
     */
    private static boolean withoutSip;

    /**
     * 由 EbDelegate.init 调用，只注册一次引擎广播接收器
     */
    static void init(Context appContext) {
        // The manager is fetched on every call, before the early return, so the offline broadcast
        // has one whenever init has run.
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        // A second init keeps the first receiver, so each engine notification is handled once.
        if (engineReceiver != null) return;
        engineReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                JLog.i(TAG, "engine notification:" + action + " " + intent.getStringExtra("extra_info"));
                if ("MtcCliLoginOkNotification".equals(action)) {
                    // Success carries no details, so code 0 and an empty description are passed
                    // on.
                    onLoginResult(0, "");
                } else if ("MtcCliLoginDidFailNotification".equals(action)) {
                    // Missing or unparsable extra_info gives an empty object; the status then
                    // falls back to ZFAILED and the description to an empty string.
                    JSONObject info = extraInfo(intent);
                    onLoginResult(info.optInt("MtcCliStatusCodeKey", MtcConstants.ZFAILED), info.optString("MtcCliDescriptionKey"));
                } else if ("MtcCliDidLogoutNotification".equals(action)) {
                    // Logout confirmation goes only to LoginCallback, whichever kind of login was
                    // made.
                    if (loginCallback != null) loginCallback.ebLogoutOk();
                } else if ("MtcLogoutedNotification".equals(action)) {
                    // 被服务器强制下线
                    if (loginCallback != null) loginCallback.ebLogouted();
                    // This broadcast is sent even when no LoginCallback is set.
                    localBroadcastManager.sendBroadcast(new Intent("mebofflinenotification"));
                }
            }
        };
        IntentFilter filter = new IntentFilter("MtcCliLoginOkNotification");
        filter.addAction("MtcCliLoginDidFailNotification");
        filter.addAction("MtcCliDidLogoutNotification");
        filter.addAction("MtcLogoutedNotification");
        localBroadcastManager.registerReceiver(engineReceiver, filter);
    }

    private static JSONObject extraInfo(Intent intent) {
        try {
            // Any exception while parsing is caught and an empty object returned, so callers
            // always get a non-null JSONObject.
            return new JSONObject(intent.getStringExtra("extra_info"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * @param code 0 为成功
     */
    private static void onLoginResult(int code, String description) {
        JLog.i(TAG, "login result code:" + code + " description:" + description + " withoutSip:" + withoutSip);
        // Routing follows withoutSip as it is when the result arrives, not as it was when the
        // request was made.
        if (!withoutSip) {
            if (loginCallback != null) loginCallback.ebLoginResult(code, description);
        } else if (loginWithoutSipCallback != null) {
            // Code and description are dropped here; the no-SIP callback learns only success or
            // failure.
            if (code == 0) {
                loginWithoutSipCallback.ebLoginOk();
            } else {
                loginWithoutSipCallback.ebLoginFail();
            }
        }
    }

    /**
     * 设置通话引擎的 app key 和接入服务器地址
     */
    public static void SetJustAddress(String appKey, String router) {
        JLog.i(TAG, "SetJustAddress router:" + router);
        MtcCli.Mtc_CliSetServer(appKey, router);
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static void setLoginWithoutSipCallback(LoginWithoutSipCallback callback) {
        loginWithoutSipCallback = callback;
    }

    /**
     * 登录，结果回调 LoginCallback.ebLoginResult
     */
    public static void login(String mobile, String password) {
        // The flag is set before startLogin because an immediate failure is reported through
        // onLoginResult before startLogin returns.
        withoutSip = false;
        startLogin(mobile, password);
    }

    /**
     * 不带SIP的登录，结果回调 LoginWithoutSipCallback.ebLoginOk / ebLoginFail
     */
    public static void loginWithoutSip(String mobile, String password) {
        // Set before the request for the same reason as in login.
        withoutSip = true;
        startLogin(mobile, password);
    }

    private static void startLogin(String mobile, String password) {
        JLog.i(TAG, "login mobile:" + mobile + " withoutSip:" + withoutSip);
        // Short-circuit: when sInitState is 0 the engine login is not called at all. Both this
        // case and an engine refusal report ZFAILED with the same text; an accepted request gets
        // its real result later through the receiver.
        if (EbDelegate.sInitState == 0 || MtcCli.Mtc_CliLogin(mobile, password) != MtcConstants.ZOK) {
            onLoginResult(MtcConstants.ZFAILED, "通话模块未初始化");
        }
    }

    /**
     * 登出，成功回调 LoginCallback.ebLogoutOk
     */
    public static void logout() {
        // The engine's return code is only logged; the caller learns of success when the logout
        // broadcast reaches ebLogoutOk.
        JLog.i(TAG, "logout:" + MtcCli.Mtc_CliLogout());
    }

    public static void setAMR() {
        MtcCall.Mtc_CallSetAudioCodec("AMR");
    }

    public static void setG711() {
        MtcCall.Mtc_CallSetAudioCodec("G711");
    }

    public static void setPtime(int ptime) {
        MtcCall.Mtc_CallSetPtime(ptime);
    }

    public static void setPeerPtime(int ptime) {
        MtcCall.Mtc_CallSetPeerPtime(ptime);
    }

    public static void enterBackground() {
        MtcCli.Mtc_CliEnterBackground();
    }

    public static void enterForeground() {
        MtcCli.Mtc_CliEnterForeground();
    }

    public static void setMiPushParams(String appId, String appKey) {
        MiPush.setPushParams(appId, appKey);
    }

    public static void setHmsPushParams(Context context, String appId) {
        HMSPush.setPushParams(context, appId);
    }

    /**
     * Also receives logout and forced-offline events for either kind of login, since those are not
     * routed by withoutSip.
     */
    public interface LoginCallback {
        /**
         * @param code 0 为登录成功，其他为失败码
         */
        void ebLoginResult(int code, String description);

        void ebLogoutOk();

        /**
         * 被服务器强制下线
         */
        void ebLogouted();
    }

    /**
     * Receives only results that arrive while withoutSip is true.
     */
    public interface LoginWithoutSipCallback {
        void ebLoginOk();

        void ebLoginFail();
    }
}
