/*
 * Builds and sends the app's server requests. Each request method fills one bean from its
 * arguments and from device data read through SharedPrefUtil. It then reports the start to the
 * caller's ApiCallback under a RequestType and hands the bean to NetworkClient with that same
 * RequestType. Some methods use postWithTimestamp, which also receives the millisecond clock
 * reading taken inside the method. The only shared state is the static registrationId, which is
 * cached from JPush and reused by requestRegister. requestVfc differs: it passes straight to
 * EbAuthDelegate and reports through an OnVfcListener.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.OnVfcListener;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.bean.AdCountdownNet;
import com.evrovan.wificallingmidlibrary.bean.AdInfo;
import com.evrovan.wificallingmidlibrary.bean.AliFailureInfo;
import com.evrovan.wificallingmidlibrary.bean.BaseNet;
import com.evrovan.wificallingmidlibrary.bean.BindNumber;
import com.evrovan.wificallingmidlibrary.bean.Normal;
import com.evrovan.wificallingmidlibrary.bean.PasswordRevert;
import com.evrovan.wificallingmidlibrary.bean.PeernumberMarkypeBean;
import com.evrovan.wificallingmidlibrary.bean.PopupmsgBean;
import com.evrovan.wificallingmidlibrary.bean.PushInit;
import com.evrovan.wificallingmidlibrary.bean.ShareBean;
import com.evrovan.wificallingmidlibrary.bean.UserExchange;
import com.evrovan.wificallingmidlibrary.bean.UserInfo;
import com.evrovan.wificallingmidlibrary.bean.UserRegister;
import com.evrovan.wificallingmidlibrary.bean.UserSoudOut;
import com.evrovan.wificallingmidlibrary.bean.Version;
import com.evrovan.wificallingmidlibrary.bean.WxArtRequest;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApiRequests {
    /**
     * Log tag for the "currtime" lines written by several methods; requestUserInfo logs under its
     * own literal tag instead.
     */
    public static String TAG="com.evrovan.wificallingmidlibrary.c.e";


    /**
     * Static cache filled lazily by getRegistrationId and kept for the life of the process; since
     * it is public, other code can also read or overwrite it.
     */
    public static String registrationId;



    /**
     * App version and market channel come from SharedPrefUtil, so whatever is stored there at call
     * time is what the server sees.
     */
    public static void requestBindNumber(Context context, String bindnumber, ApiCallback apiCallback) {
        BindNumber bindNumber = new BindNumber();
        bindNumber.setBindnumber(bindnumber);
        bindNumber.setAppversion(SharedPrefUtil.getAppVersion(context));
        bindNumber.setChannel(SharedPrefUtil.getMarketChannel(context));
        bindNumber.setDevicetype("Android");
        // onRequestStart always runs before the post in each method here, so a caller can rely on
        // the start notice coming before any response the callback gets.
        apiCallback.onRequestStart(RequestType.BIND_NUMBER);
        NetworkClient.post(context, RequestType.BIND_NUMBER, bindNumber, apiCallback);
    }

    /**
     * 更新手机的 ｐｕｓｈ状态
     */
    public static void requestPushInit(Context context, String usernumber, String regId, String push_exit, String device_type, ApiCallback apiCallback) {
        // push_exit is stored as the bean's devicecode, and device_type goes into device_type;
        // devicetype is a separate field that is always fixed to "android".
        PushInit pushInit = new PushInit();
        pushInit.setUsernumber(usernumber);
        pushInit.setDevice_type(device_type);
        pushInit.setRegid(regId);
        pushInit.setDevicecode(push_exit);
        pushInit.setDevicetype("android");
        apiCallback.onRequestStart(RequestType.PUSH_INIT);
        NetworkClient.post(context, RequestType.PUSH_INIT, pushInit, apiCallback);
    }


    /**
     * 请求广告倒数计时
     */
    public static void requestAdCountdown(Context context, String bindnumber, ApiCallback getAdCountdownCallback) {
        AdCountdownNet adCountdownNet = new AdCountdownNet();
        adCountdownNet.setBindnumber(bindnumber);
        // Authword is md5(md5(imei) + seconds), built from the IMEI stored in SharedPrefUtil
        // rather than from a password. For example, at 1234567890123 ms the seconds value appended
        // is 1234567890.
        adCountdownNet.setAuthword(Md5Utils.md5(Md5Utils.md5(SharedPrefUtil.getImei(context)) + System.currentTimeMillis() / 1000L));
        getAdCountdownCallback.onRequestStart(RequestType.AD_COUNTDOWN);
        NetworkClient.post(context, RequestType.AD_COUNTDOWN, adCountdownNet, getAdCountdownCallback);
    }

    /**
     * 获得基础信息
     */
    public static void requestBase(Context context, ApiCallback getBaseCallBack) {
        // The bean is sent with no fields set by this method, so the request carries only what
        // BaseNet holds by default.
        BaseNet baseNet = new BaseNet();
        getBaseCallBack.onRequestStart(RequestType.BASE);
        NetworkClient.post(context, RequestType.BASE, baseNet, getBaseCallBack);
    }

    public static void requestPeerNumberMark(Context context, String phoneNumber, ApiCallback getPeernumberMarkCallback) {
        PeernumberMarkypeBean peernumberMarkypeBean = new PeernumberMarkypeBean();
        peernumberMarkypeBean.setPeernumber(phoneNumber);
        getPeernumberMarkCallback.onRequestStart(RequestType.PEER_NUMBER_MARK);
        NetworkClient.post(context, RequestType.PEER_NUMBER_MARK, peernumberMarkypeBean, getPeernumberMarkCallback);
    }

    /**
     * 获得弹窗公告信息
     */
    public static void requestPopupMsg(Context context, String requesttype, String bindnumber, String password, ApiCallback apiCallback) {
        PopupmsgBean popupmsgBean = new PopupmsgBean();
        popupmsgBean.setBindnumber(bindnumber);
        popupmsgBean.setRequesttype(requesttype);
        // Integer division by 1000L drops the milliseconds, so two calls within the same second
        // hash to the same authword. A null password is concatenated as the text "null".
        popupmsgBean.setAuthword(Md5Utils.md5(password + System.currentTimeMillis() / 1000L));
        apiCallback.onRequestStart(RequestType.POPUP_MSG);
        NetworkClient.post(context, RequestType.POPUP_MSG, popupmsgBean, apiCallback);
    }

    public static void requestBaseRefresh(Context context, ApiCallback apiCallback) {
        // Same empty BaseNet payload as requestBase; only the RequestType differs.
        BaseNet post = new BaseNet();
        apiCallback.onRequestStart(RequestType.BASE_REFRESH);
        NetworkClient.post(context, RequestType.BASE_REFRESH, post, apiCallback);
    }

    /**
     * 获得激光推送的 registrationID
     */
    public static String getRegistrationId(Context context) {
        // Only a null value triggers a fetch, so any non-null ID returned by JPush is kept, while
        // a null result is retried on the next call.
        if (registrationId == null) {
            registrationId = JPushInterface.getRegistrationID(context);
        }
        JLog.i("MyApplication", "getRegistration_id" + registrationId);
        return registrationId;
    }


    /**
     * 获得自己的分享信息
     */
    public static void requestShare(Context context, String bindnumber, ApiCallback getShareCallBack) {
        ShareBean share = new ShareBean();
        share.setBindnumber(bindnumber);
        getShareCallBack.onRequestStart(RequestType.SHARE);
        NetworkClient.post(context, RequestType.SHARE, share, getShareCallBack);
    }


    public static void requestWxArt(Context context, String bindnumber, ApiCallback getWxArtCallback) {
        WxArtRequest wxArtRequest = new WxArtRequest();
        wxArtRequest.setBindnumber(bindnumber);
        getWxArtCallback.onRequestStart(RequestType.WX_ART);
        NetworkClient.post(context, RequestType.WX_ART, wxArtRequest, getWxArtCallback);
    }


    /**
     * 获得广告信息
     */
    public static void requestAdInfo(Context context, String bindnumber, String authword, String ad_isshow, ApiCallback adInfoCallback) {
        // The authword argument plays the role of the password in the other methods and is hashed
        // together with the current second.
        AdInfo adinfo = new AdInfo();
        adinfo.setBindnumber(bindnumber);
        // One clock reading feeds both the authword and postWithTimestamp, so the seconds in the
        // hash and the time handed to NetworkClient come from the same instant.
        long currTime =System.currentTimeMillis();
        Log.i(TAG, "currtime:" + currTime / 1000L);
        adinfo.setAuthword(Md5Utils.md5(authword + currTime / 1000L));
        // When ad_isshow is null the setter is skipped, leaving the bean's own default for that
        // field.
        if (ad_isshow != null) {
            adinfo.setAd_isshow(ad_isshow);
        }
        adInfoCallback.onRequestStart(RequestType.AD_INFO);

        NetworkClient.postWithTimestamp(context, RequestType.AD_INFO, currTime, adinfo, adInfoCallback);
    }

    public static void requestNormal(Context context, String bindnumber, String password, ApiCallback getNormalBack) {
        Normal normal = new Normal();
        normal.setBindnumber(bindnumber);
        long currTime = System.currentTimeMillis();

        Log.i(TAG, "currtime:" + currTime / 1000L);
        // Example: password "abc" at 1234567890123 ms gives md5("abc1234567890").
        normal.setAuthword(Md5Utils.md5(password + currTime / 1000L));
        getNormalBack.onRequestStart(RequestType.NORMAL);

        NetworkClient.postWithTimestamp(context, RequestType.NORMAL, currTime, normal, getNormalBack);
    }

    /**
     * 注册
     */
    public static void requestRegister(Context context, String bindNumber, String verificationCode, String password, String devApiToken, String devicedId, ApiCallback getRegisterCallback) {
        UserRegister userRegister = new UserRegister();
        // Uses the application context so the IMEI lookup does not depend on the caller's own
        // context.
        userRegister.setImei(SharedPrefUtil.getImei(context.getApplicationContext()));
        userRegister.setBindnumber(bindNumber);
        userRegister.setDevice_type("android");
        userRegister.setPassword(password);
        userRegister.setVerificationcode(verificationCode);
        // Fetches and caches the JPush ID on first use, so registration sends the same ID that
        // later calls return.
        userRegister.setRegistration_id(getRegistrationId(context.getApplicationContext()));
        userRegister.setDevice_name(SharedPrefUtil.getDeviceName(context));
        userRegister.setDevice_version(SharedPrefUtil.getDeviceVersion(context));

        userRegister.setAlitoken(devApiToken);
        userRegister.setSdkdevice_id(devicedId);
        getRegisterCallback.onRequestStart(RequestType.REGISTER);
        NetworkClient.post(context, RequestType.REGISTER, userRegister, getRegisterCallback);
    }

    /**
     * Sends no authword or timestamp: the new password travels with the verification code through
     * plain post.
     */
    public static void requestPasswordRevert(Context context, String bindnumber, String verificationCode, String password, ApiCallback getPasswordRevertCallback) {
        PasswordRevert passwordRevert = new PasswordRevert();
        passwordRevert.setBindnumber(bindnumber);
        passwordRevert.setVerificationcode(verificationCode);
        passwordRevert.setNewpassword(password);
        getPasswordRevertCallback.onRequestStart(RequestType.PASSWORD_REVERT);
        NetworkClient.post(context, RequestType.PASSWORD_REVERT, passwordRevert, getPasswordRevertCallback);
    }

    public static void requestNormalInfo(Context context, String bindnumber, String authword, ApiCallback getNormalInfoCallback) {
        Normal normal = new Normal();
        normal.setBindnumber(bindnumber);
        long currTime = System.currentTimeMillis();

        Log.i(TAG, "currtime:" + currTime / 1000L);
        // Same scheme as requestNormal, but the hashed secret is supplied by the caller as
        // authword, and the request uses the NORMAL_INFO type.
        normal.setAuthword(Md5Utils.md5(authword + currTime / 1000L));
        getNormalInfoCallback.onRequestStart(RequestType.NORMAL_INFO);
        NetworkClient.postWithTimestamp(context, RequestType.NORMAL_INFO, currTime, normal, getNormalInfoCallback);
    }

    public static void requestUserInfo(Context context, String bindnumber, String authword, ApiCallback getUserInfoCallback) {
        UserInfo userInfo = new UserInfo();
        userInfo.setBindnumber(bindnumber);
        long currTime = System.currentTimeMillis();

        // Logs under the tag "netUserinfo" rather than TAG.
        Log.i("netUserinfo", "currtime:" + currTime / 1000L);
        userInfo.setAuthword(Md5Utils.md5(authword + currTime / 1000L));

        getUserInfoCallback.onRequestStart(RequestType.USER_INFO);
        NetworkClient.postWithTimestamp(context, RequestType.USER_INFO, currTime, userInfo, getUserInfoCallback);
    }

    public static void requestVersion(Context context, String bindnumber, String password, String versionCode, ApiCallback getVersionCallback) {
        Version version = new Version();
        version.setBindnumber(bindnumber);
        version.setVersioncode(versionCode);
        version.setDevice_type("android");
        long currTime = System.currentTimeMillis();

        Log.i(TAG, "currtime:" + currTime / 1000L);
        // The versionCode argument is sent as given, together with a fixed device_type of
        // "android".
        version.setAuthword(Md5Utils.md5(password + currTime / 1000L));
        getVersionCallback.onRequestStart(RequestType.VERSION);

        NetworkClient.postWithTimestamp(context, RequestType.VERSION, currTime, version, getVersionCallback);
    }

    /**
     * 得到number后 请求三方验证码
     */
    public static void requestVfc(String number, OnVfcListener listener) {
        // Runs outside NetworkClient and ApiCallback, so no onRequestStart is issued; the result
        // arrives only through the listener.
        EbAuthDelegate.getVfc(number, listener);
    }

    /**
     * 用户失败后 提交错误日志
     */
    public static void requestAliFailure(Context context, String bindnumber, String failcode, String reason, ApiCallback newNetAliFailureCallback) {
        AliFailureInfo aliFailureInfo = new AliFailureInfo();
        aliFailureInfo.setBindnumber(bindnumber);
        aliFailureInfo.setDevice_type("android");
        aliFailureInfo.setDevice_version(SharedPrefUtil.getDeviceVersion(context));
        aliFailureInfo.setDevice_name(SharedPrefUtil.getDeviceName(context));
        // Location comes from EbAuthDelegate at the moment of the call, not from SharedPrefUtil.
        aliFailureInfo.setLocationinfo(EbAuthDelegate.getLocation());
        long currTime = System.currentTimeMillis();
        // The human-readable timestamp is made from a separate new Date() in the default locale,
        // giving 14 digits in the form yyyyMMddHHmmss. It is not derived from currTime.
        aliFailureInfo.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
        aliFailureInfo.setFailcode(failcode);
        aliFailureInfo.setReason(reason);

        newNetAliFailureCallback.onRequestStart(RequestType.ALI_FAILURE);
        // No authword is built here; currTime is used only as the time handed to
        // postWithTimestamp.
        NetworkClient.postWithTimestamp(context, RequestType.ALI_FAILURE, currTime, aliFailureInfo, newNetAliFailureCallback);
    }

    public static void requestUserExchange(Context context, String bindnumber, String exchange, String flag, ApiCallback newNetUserExchangeCallBack) {
        // The exchange and flag strings are passed through unchanged with the bind number; this
        // method does no checking on them.
        UserExchange userExchange = new UserExchange();
        userExchange.setBindnumber(bindnumber);
        userExchange.setExchange(exchange);
        userExchange.setFlag(flag);
        newNetUserExchangeCallBack.onRequestStart(RequestType.USER_EXCHANGE);
        NetworkClient.post(context, RequestType.USER_EXCHANGE, userExchange, newNetUserExchangeCallBack);
    }


    public static void requestUserSoundOut(Context context, String bindnumber, String domainname, ApiCallback newNeetUserSoundOutCallBack) {
        // Sends the bind number and domain name through plain post with no authword.
        UserSoudOut userSoudOut = new UserSoudOut();
        userSoudOut.setBindnumber(bindnumber);
        userSoudOut.setDomainname(domainname);
        newNeetUserSoundOutCallBack.onRequestStart(RequestType.USER_SOUND_OUT);
        NetworkClient.post(context, RequestType.USER_SOUND_OUT, userSoudOut, newNeetUserSoundOutCallBack);
    }


}
