/*
 * Runs a user's login in stages and reports each outcome through callbacks. The first stage is an
 * authentication call to EbAuthDelegate. Depending on its result code, the code may then send a
 * password check or a server login request through NetworkClient. A separate SDK login through
 * EbLoginDelegate updates the static justLoginStatus and answers through JustCallback. The entry
 * methods share mutable fields (account, authResultCode, loginStartTime and the last-registered
 * callbacks), so a new login overwrites the state of any earlier one. Each entry method sets the
 * start time before work begins, and logLoginDuration reads it when a stage ends.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.ebauth.biz.listener.OnAuthPNListener;
import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.bean.UserLogin;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理：EbAuth认证、服务器登录及EbSDK登录
 */

public class LoginManager implements EbLoginDelegate.LoginCallback,EbLoginDelegate.LoginWithoutSipCallback {
    /**
     * Static so that the static setLoginStatus can log with the same tag as the instance methods.
     */
    private static String logTag = "d";
    private Context context;

    private long loginStartTime;// 登录认证开始时间
    private long loginEndTime;// 登录认证结束时间
    private long loginDuration;//登录认证耗时
    /**
     * Static, so every LoginManager instance reads and writes the same status. loginWithSip and
     * loginWithoutSip set it to 0, and the SDK result methods set it to 1 or 2.
     */
    public static int justLoginStatus = -1;//-1：未登录，0：处于登录中，1：登录成功，2：登录失败
    private MebLoginCallback mebLoginCallback;
    private AliAuthCallback aliAuthLoginCallback;
    private JustCallback justCallback;
    /**
     * Reset to 0 by each login entry method. The auth listeners store 20000011 or 20000027 here
     * when those codes still lead to a server login. Later success callbacks pass it as AuthCode.
     * For example, mebLogin gets onAuthFailed(20000027): the code is stored, threeLogin succeeds,
     * and onResult(true, 20000027, "") follows.
     */
    private int authResultCode = 0;
    /**
     * Last account passed to a login method. ebLoginOk and ebLoginResult later use it for the
     * analytics profile sign-in.
     */
    private String account;
    /**
     * Holds the listener most recently built by autoAuthLogin or mebLogin.
     */
    private OnAuthListener authListener;
    /**
     * Holds the listener most recently built by aliAuthLogin.
     */
    private OnAuthPNListener authPnListener;

    /**
     * Bound to the looper of the thread that constructs this object, so its messages are handled
     * on that thread. The message's what field picks the callback. A value of 1 reports failure
     * code 2 to the ali callback, 2 reports it to the meb callback, and any other value is only
     * logged.
     */
    private Handler timeoutHandler= new Handler(Looper.myLooper()){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            JLog.i(logTag,"login cyvabex time out,id is "+msg.what);
            if (aliTimeoutId == msg.what){
                if (aliAuthLoginCallback != null){
                    JLog.i(logTag,"ali login cyvabex failure aliAuthLoginJustCallback is not null");
                    aliAuthLoginCallback.onResult(false,2,"");
                }else{
                    JLog.i(logTag,"ali login cyvabex failure aliAuthLoginJustCallback is null");
                }
            }else if (mebTimeoutId == msg.what){
                if (mebLoginCallback != null){
                    JLog.i(logTag,"vfc login cyvabex failure mebLoginCallback is not null");
                    mebLoginCallback.onResult(false,2,"");
                }else{
                    JLog.i(logTag,"vfc login cyvabex failure mebLoginCallback is null");
                }
            }
        }
    };
    /**
     * Message ids matched against msg.what in timeoutHandler.
     */
    private int aliTimeoutId = 1;
    private int mebTimeoutId = 2;

    public LoginManager(Context context){
        // Keeps the application context rather than the one passed in, so a short-lived
        // component's context is not held by this manager.
        this.context = context.getApplicationContext();
    }

    /**
     * 登录时间统计
     * @param phase 标识这里的到达点
     */
    private void logLoginDuration(String phase) {
        // Elapsed time is the current clock minus loginStartTime. For example, a start of 1000 and
        // an end of 1450 log 450ms. All three fields are then zeroed, so nothing carries over to
        // the next measurement.
        loginEndTime = System.currentTimeMillis();
        loginDuration = loginEndTime-loginStartTime;
        JLog.i(logTag,"DURING_login_during_time :" +loginDuration+"ms "+",reach "+phase);
        loginStartTime = 0;
        loginEndTime = 0;
        loginDuration = 0;
    }

    /**
     * 返回登录状态
     * @return
     */
    public static int getLoginStatus(){
        // Reads the static status shared by all instances: -1, 0, 1 or 2 as listed on the field.
        return justLoginStatus;
    }


    /**
     * 判断服务器返回回值状态码
     * 由无密码认证获取登录状态码，进行判断
     * 若状态码为20000010，进行密码校验
     *
     */

    private void checkPassword(final String account, String password, final int loginType) {
        // Called by the auth listeners when authentication returns 20000010. Its outcome goes to
        // mebLoginCallback, not to the ali callback.
        UserLogin user = new UserLogin();
        user.setBindnumber(account);
        long timeStamp = System.currentTimeMillis();
        // The authword is md5 of the password followed by whole seconds, because the integer
        // division drops the milliseconds. For example, password "abc" with timeStamp 5432 hashes
        // "abc5". The same millisecond timeStamp is also passed to NetworkClient.request.
        String userStr = password + timeStamp / 1000;
        user.setAuthword(Md5Utils.md5(userStr));
        NetworkClient.request(context, RequestType.passwordCheck, timeStamp,
                user, new ApiCallback(RequestType.passwordCheck) {
                    @Override
                    public void timeOut() {
                        super.timeOut();
                        // A timeout is reported as a failure with code 1000004.
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(false, 1000004,"");
                        }
                        logLoginDuration("passwordCheck-timeOut");
                    }

                    @Override
                    public void resultFailure(JSONObject data) throws JSONException {
                        super.resultFailure(data);
                        // The failure body is parsed with Gson. A null or non-numeric code makes
                        // Integer.parseInt throw a NumberFormatException before the callback runs.
                        UserLogin r = new Gson().fromJson(
                                data.toString(), UserLogin.class);

                        JLog.d(logTag, "passwordCheckresult code=" + r.getCode() + " Description:" + r.getDescription());
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(false, Integer.parseInt(r.getCode()),"");
                        }
                        logLoginDuration("passwordCheck-resultFailure");
                    }

                    @Override
                    public void resultSuccess(JSONObject data) throws JSONException {
                        super.resultSuccess(data);
                        JLog.d(logTag, "passwordCheckok!");
                        // On success it still reports false, with loginType as the code. From the
                        // listeners that code is 20000010.
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(false, loginType,"");
                        }
                        logLoginDuration("passwordCheck-resultSuccess");
                    }

                    @Override
                    public void finallyDo() {
                        super.finallyDo();
                        // This reports the fixed code 1000003 through the same callback.
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(false, 1000003,"");
                        }
                        logLoginDuration("passwordCheck-finallyDo");
                    }
                });
    }

    /**
     * 设置登录状态
     * @param i
     */
    public static void setLoginStatus(int i) {
        // Static writer of the shared status. The SDK login methods call it before notifying
        // justCallback, so getLoginStatus already shows the new value inside the callback.
        JLog.i(logTag,"设置菊风登录状态setLoginStutasJust = "+i);
        justLoginStatus = i;
    }

    /**
     * 服务器登陆
     */
    private void threeLogin(final String account, String password, final String authDes) {
        // Server login for the mebLogin path. Its results go to mebLoginCallback.
        JLog.i(logTag,"threeLogin");
        // Overwrites the shared account that the later analytics sign-in uses.
        this.account = account;

        UserLogin user = new UserLogin();
        user.setLocationinfo(EbAuthDelegate.getLocation());
        user.setBindnumber(account);
        long timeStamp = System.currentTimeMillis();
        // Same authword scheme as checkPassword: md5 of the password plus the timestamp's whole
        // seconds.
        String userStr = password + timeStamp / 1000;
        user.setAuthword(Md5Utils.md5(userStr));
        String imei = SharedPrefUtil.getImei(context);
        user.setImei(imei);
        // The push registration id is looked up through the global app instance from Utils.getApp,
        // not through the stored context.
        String appid = JPushInterface.getRegistrationID(com.blankj.utilcode.util.Utils.getApp());
        user.setRegistration_id(appid);

        user.setDevice_type("android");
        String deviceVersion = SharedPrefUtil.getDeviceVersion(context);
        user.setDevice_version(deviceVersion);
        String deviceName = SharedPrefUtil.getDeviceName(context);
        user.setDevice_name(deviceName);

        // A timeout reports code 30000002. A failure reports the server's code and description. A
        // success reports true with authResultCode and authDes.
        NetworkClient.request(context, RequestType.threeLogin, timeStamp,
                user, new ApiCallback(RequestType.threeLogin) {
                    @Override
                    public void timeOut() {
                        super.timeOut();
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(false, 30000002,"");
                        }
                        logLoginDuration("threeLogin-timeOut");
                    }

                    @Override
                    public void resultFailure(JSONObject data) throws JSONException {
                        super.resultFailure(data);
                        UserLogin r = new Gson().fromJson(
                                data.toString(), UserLogin.class);

                        JLog.d(logTag, "3serverloginresult code=" + r.getCode() + " Description:" + r.getDescription());
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(false, Integer.parseInt(r.getCode()),r.getDescription());
                        }
                        logLoginDuration("threeLogin-resultFailure");
                    }

                    @Override
                    public void resultSuccess(JSONObject data) throws JSONException {
                        // Success does not call logLoginDuration, so loginStartTime keeps running
                        // until a later stage, such as ebLoginResult, logs the duration.
                        super.resultSuccess(data);
                        JLog.d(logTag, "3serverloginok!");
                        JLog.d(logTag, "result------》" + "!" + data.toString());
                        // The code is 0 unless the auth listener stored 20000011 or 20000027
                        // before calling this method.
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(true, authResultCode,authDes);
                        }
                    }

                    @Override
                    public void finallyDo() {
                        super.finallyDo();
                        JLog.i(logTag,"threeLogin----finallyDo");
                    }
                });
    }

    /**
     * 携带alitoken的服务器登录
     * @param account
     * @param password
     * @param alitoken
     * @param authDes
     */
    private void threeLoginByAliToken(final String account, String password, String alitoken, final String authDes) {
        // Builds the same request as threeLogin plus the alitoken, and reports to
        // aliAuthLoginCallback instead of mebLoginCallback.
        JLog.i(logTag,"threeLoginByAliToken");
        this.account = account;

        UserLogin user = new UserLogin();
        user.setLocationinfo(EbAuthDelegate.getLocation());
        user.setBindnumber(account);
        long timeStamp = System.currentTimeMillis();
        String userStr = password + timeStamp / 1000;
        user.setAuthword(Md5Utils.md5(userStr));
        String imei = SharedPrefUtil.getImei(context);
        user.setImei(imei);
        String appid = JPushInterface.getRegistrationID(com.blankj.utilcode.util.Utils.getApp());
        user.setRegistration_id(appid);

        user.setDevice_type("android");
        String deviceVersion = SharedPrefUtil.getDeviceVersion(context);
        user.setDevice_version(deviceVersion);
        String deviceName = SharedPrefUtil.getDeviceName(context);
        user.setDevice_name(deviceName);

        // The token comes from the pnAuth listener's success or handled-failure callback.
        user.setAlitoken(alitoken);

        NetworkClient.request(context, RequestType.threeLogin, timeStamp,
                user, new ApiCallback(RequestType.threeLogin) {
                    @Override
                    public void timeOut() {
                        // Failure codes and the success payload match threeLogin, but they go to
                        // the ali callback.
                        super.timeOut();
                        if (aliAuthLoginCallback != null) {
                            aliAuthLoginCallback.onResult(false, 30000002,"");
                        }
                        logLoginDuration("threeLogin-timeOut");
                    }

                    @Override
                    public void resultFailure(JSONObject data) throws JSONException {
                        super.resultFailure(data);
                        UserLogin r = new Gson().fromJson(
                                data.toString(), UserLogin.class);

                        JLog.d(logTag, "3serverloginresult code=" + r.getCode() + " Description:" + r.getDescription());
                        if (aliAuthLoginCallback != null) {
                            aliAuthLoginCallback.onResult(false, Integer.parseInt(r.getCode()),r.getDescription());
                        }
                        logLoginDuration("threeLogin-resultFailure");
                    }

                    @Override
                    public void resultSuccess(JSONObject data) throws JSONException {
                        super.resultSuccess(data);
                        JLog.d(logTag, "3serverloginok!");
                        JLog.d(logTag, "result------》" + "!" + data.toString());
                        // As in threeLogin, success leaves the duration timer running.
                        if (aliAuthLoginCallback != null) {
                            aliAuthLoginCallback.onResult(true, authResultCode,authDes);
                        }
                    }

                    @Override
                    public void finallyDo() {
                        super.finallyDo();
                        JLog.i(logTag,"threeLoginByAliToken----finallyDo");
                    }
                });
    }

    /**
     * 自动认证，认证结果直接回调
     * @param account
     * @param MebAutoAuthState
     * @param password
     * @param reserved 未使用
     */
    public void autoAuthLogin(final String account, String MebAutoAuthState, final String password, String reserved, MebLoginCallback callback) {
        // Authentication only: unlike mebLogin, no server login follows a successful auth. The
        // result goes straight to the callback.
        Log.i(logTag,"MebAutoAuthlogin app imei:"+SharedPrefUtil.getImei(context));
        // Clears any code stored by an earlier login, so a plain success reports 0.
        authResultCode = 0;
        loginStartTime = 0;
        loginEndTime = 0;
        loginStartTime = System.currentTimeMillis();
        this.account = account;
        // Replaces any earlier callback, so results from an overlapping earlier login also arrive
        // here.
        mebLoginCallback = callback;
        authListener = new OnAuthListener() {

            @Override
            public void onAuthOk(String s, String s1) {
                Log.i(logTag,"onAuthOk s="+s+"|||s1="+s1);

                if (context != null){
                    // Saves s1 as the deadline for this account. The null check protects the
                    // write.
                    SharedPrefUtil.setDeadline(account, s1, context);
                }

                if (mebLoginCallback != null){
                    mebLoginCallback.onResult(true,authResultCode,"");
                }else{
                    JLog.i(logTag,"mebLoginCallback is null");
                }
            }

            @Override
            public void onAuthFailed(int i, String s) {
                Log.i(logTag,"onAuthFailed i="+i+"|||s="+s);
                // For 20000011, an empty location is reported as failure 1000004. Otherwise the
                // code is stored and reported as success with description s.
                if (i == 20000011){
                    if (EbAuthDelegate.getLocation().equals("")) {
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(false, 1000004, s);
                        }
                        JLog.d(logTag,"onAuthFailed i="+i+"未获取到位置，超时处理！");
                        logLoginDuration("onAuthFailed");
                    }else{
                        authResultCode = i;
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(true, authResultCode, s);
                        }
                    }
                }else if (i == 20000010){
                    // The password check reports to mebLoginCallback on its own, so nothing is
                    // sent from here.
                    checkPassword(account,password,i);
                }else if (i == 20000027){
                    // 20000027 is reported as success, but authResultCode is not updated.
                    if (mebLoginCallback != null) {
                        mebLoginCallback.onResult(true, i,s);
                    }
                }else{
                    // Any other code is a failure that carries the SDK's code and text, and it
                    // ends the duration timer.
                    if (mebLoginCallback != null) {
                        mebLoginCallback.onResult(false, i, s);
                    }
                    logLoginDuration("onAuthFailed");
                }
            }

        };

        // Starts authentication. The listener fields above must be set first because the SDK
        // reports through them.
        EbAuthDelegate.auth(account, MebAutoAuthState,authListener );
    }

    /**
     * 登陆过程（包括两个阶段：1、服务器返回EbSdk验证数据；2、不调用SDK，使用自己的服务器验证）
     * @param account
     * @param MebAutoAuthState
     * @param password
     */
    public void mebLogin(final String account, String MebAutoAuthState, final String password, MebLoginCallback callback) {
        // The stage comments below describe the two phases of this login.
        JLog.i(logTag,"Meblogin ");
        authResultCode = 0;
        loginStartTime = 0;
        loginEndTime = 0;
        loginStartTime = System.currentTimeMillis();
        this.account = account;
        // The latest callback wins, as in autoAuthLogin.
        mebLoginCallback = callback;
        // 第一阶段：服务器返回EbSdk验证数据

        EbAuthDelegate.auth(account, MebAutoAuthState, authListener = new OnAuthListener() {

            @Override
            public void onAuthOk(String s, String s1) {
                JLog.i(logTag,"onAuthOk s="+s+"|||s1="+s1);

                if (context != null){
                    SharedPrefUtil.setDeadline(account, s1, context);
                }

                // A successful auth moves straight on to the server login with an empty
                // description.
                threeLogin(account, password,"");
            }

            @Override
            public void onAuthFailed(int i, String s) {
                JLog.i(logTag,"onAuthFailed i="+i+"|||s="+s);
                if (i == 20000011){
                    if (EbAuthDelegate.getLocation().equals("")) {
                        if (mebLoginCallback != null) {
                            mebLoginCallback.onResult(false, 1000004, s);
                        }
                        JLog.i(logTag,"onAuthFailed i="+i+"未获取到位置，超时处理！");
                        logLoginDuration("onAuthFailed");
                    }else{
                        authResultCode = i;
                        // Passes s as authDes, so the later success callback carries this
                        // description together with code 20000011.
                        threeLogin(account, password,s);
                    }
                }else if (i == 20000010){
                    checkPassword(account,password,i);
                }else if (i == 20000027){
                    authResultCode = i;
                    // Unlike autoAuthLogin, code 20000027 goes on to a server login and is
                    // reported with that code if the login succeeds.
                    threeLogin(account, password,"");
                }else{
                    // Any other code is reported as failure without a server login.
                    if (mebLoginCallback != null) {
                        mebLoginCallback.onResult(false, i, s);
                    }
                    logLoginDuration("onAuthFailed");
                }
            }
        });
    }

    /**
     * authOrLogin is true on success. AuthCode is either the stored auth code or a failure code,
     * and s is a description that may be empty.
     */
    public interface MebLoginCallback {
        void onResult(boolean authOrLogin,int AuthCode,String s);
        void onLogoutOk();
        void onLogouted();
    }

    /**
     * onFailed receives pnAuth failure codes other than 20000011 and 20000027, with the code
     * turned into a string.
     */
    public interface AliAuthCallback {
        void onResult(boolean authOrLogin,int AuthCode,String s);
        void onLogoutOk();
        void onLogouted();
        void onFailed(String code, String reason);
    }

    /**
     * status is the value of justLoginStatus when the callback fires, or 0 from ebLoginFail.
     */
    public interface JustCallback{
        void onLoginResult(boolean logined,int status);
    }


    /**
     * 使用EbSDK登陆
     * @param mobile
     */
    public void loginWithSip(String mobile,JustCallback justCallback){
        JLog.i(logTag,"cyvabexWithSip");
        // Marks the login as in progress before the SDK call, so the status reads 0 until a result
        // method sets 1 or 2.
        setLoginStatus(0);
        this.justCallback = justCallback;
        // Registers this object as the SDK's listener, so the result reaches the overridden
        // methods below.
        EbLoginDelegate.setLoginCallback(LoginManager.this);
        EbLoginDelegate.login(mobile, "evrovan");
    }

    /**
     * 使用EbSDK登陆（不使用SIP）
     * @param mobile
     */

    public void loginWithoutSip(String mobile,JustCallback justCallback){
        JLog.i(logTag,"cyvabexWithoutSip");
        // Same sequence as loginWithSip, but through the without-SIP login and its callback
        // registration.
        setLoginStatus(0);
        this.justCallback = justCallback;
        EbLoginDelegate.setLoginWithoutSipCallback(LoginManager.this);
        Log.d(logTag,"justCallback: "+this.justCallback);
        EbLoginDelegate.loginWithoutSip(mobile, "evrovan");
    }

    public void ebLoginFail() {
        // Sets status 2 first, then notifies justCallback with status 0 instead of the stored
        // value.
        setLoginStatus(2);
        JLog.i(logTag, "菊风登录失败 LoginStutasJust:"+justLoginStatus);
        if (justCallback != null) {
            justCallback.onLoginResult(false,0);
        }
        logLoginDuration("cyvabex-login_fail");
    }

    public void ebLoginOk() {
        // Sets status 1 first, so the callback below receives true with status 1.
        setLoginStatus(1);
        JLog.i(logTag,"菊风登录成功 LoginStutasJust:"+justLoginStatus);
        if (authResultCode == 0){
            authResultCode = 0;
        }

        if (justCallback != null) {
            justCallback.onLoginResult(true,justLoginStatus);
        }else{
            JLog.e(logTag,"justCallback==null");
        }
        logLoginDuration("cyvabex-login_ok");

        // Codec setup after login: 100 selects AMR with a ptime of 40 for both sides, 101 selects
        // G711, and any other value leaves the codec unchanged.
        if (RequestType.audioCodec == 100){
            EbLoginDelegate.setAMR();
            EbLoginDelegate.setPtime(40);
            EbLoginDelegate.setPeerPtime(40);
        }else if (RequestType.audioCodec == 101){
            EbLoginDelegate.setG711();
        }

        Log.d(logTag,"MobclickAgent.onProfileSignIn801 account:"+account);
        // Signs the analytics profile in under the last account stored by a login method.
        MobclickAgent.onProfileSignIn(account);
    }

    @Override
    public void ebLoginResult(int loginResult,String s) {
        JLog.d(logTag,"ebSDK-loginResult-code="+loginResult+"description="+s);
        // Drops any pending timeout messages so neither callback gets the code-2 timeout after a
        // real result. It is skipped once clearTimeouts has nulled the handler.
        if (timeoutHandler != null){
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        // 0 means success. For example, loginResult 5 sets status 2, and justCallback then
        // receives (false, 2).
        if (loginResult == 0){
            setLoginStatus(1);

            logLoginDuration("cyvabex-login_ok");

            // Same codec choice as in ebLoginOk.
            if (RequestType.audioCodec == 100){
                EbLoginDelegate.setAMR();
                EbLoginDelegate.setPtime(40);
                EbLoginDelegate.setPeerPtime(40);
            }else if (RequestType.audioCodec == 101){
                EbLoginDelegate.setG711();
            }
            Log.d(logTag,"MobclickAgent.onProfileSignIn707 account:"+account);
            MobclickAgent.onProfileSignIn(account);
        }else{
            setLoginStatus(2);
            logLoginDuration("cyvabex-login_fail");
        }

        if (justCallback != null) {
            // Reports the same success flag together with the status set just above.
            justCallback.onLoginResult(loginResult == 0,justLoginStatus);
        }else{
            JLog.e(logTag,"justCallback==null");
        }
    }

    @Override
    public void ebLogoutOk() {
        // Logout events go to both login callbacks, whichever of them are set.
        if (mebLoginCallback != null){
            mebLoginCallback.onLogoutOk();
        }
        if (aliAuthLoginCallback != null){
            aliAuthLoginCallback.onLogoutOk();
        }

    }

    @Override
    public void ebLogouted() {
        // Same fan-out as ebLogoutOk, for the logged-out event.
        if (mebLoginCallback != null){
            mebLoginCallback.onLogouted();
        }
        if (aliAuthLoginCallback != null){
            aliAuthLoginCallback.onLogouted();
        }
    }

    /**
     * Phone-number authentication through pnAuth, followed by a server login that carries the
     * returned alitoken.
     */
    public void aliAuthLogin(final String account, final String password, final AliAuthCallback callback) {
        loginStartTime = 0;
        loginEndTime = 0;
        loginStartTime = System.currentTimeMillis();
        this.account = account;
        // Stored before the auth starts, because the listener and the ali timeout branch read this
        // field, not the parameter.
        this.aliAuthLoginCallback = callback;
        authResultCode = 0;

        if (callback != null){
            JLog.d(logTag,"aliAuthLogin-aliAuthLoginJustCallback is not null");
        }else{
            JLog.d(logTag,"aliAuthLogin-aliAuthLoginJustCallback is null");
        }

        authPnListener = new OnAuthPNListener() {
            @Override
            public void onAuthPnSuccess(String alitoken, String description,
                                        String deadLine) {
                JLog.i(logTag,"onAuthOk s="+alitoken+"|||s1="+description+"|||s2="+deadLine);

                if (context != null){
                    // Persists the deadline returned by the SDK for this account.
                    SharedPrefUtil.setDeadline(account, deadLine, context);
                }

                threeLoginByAliToken(account, password,alitoken,"");
            }

            @Override
            public void onAuthPnFailed(int errorCode, String alitoken,
                                       String description) {
                JLog.i(logTag,"ebAuthPNFailed:\n" + "code:" + errorCode
                        + "\ntoken:" + alitoken + "\nreason:" + description);
                // Same location rule as the other listeners, but the server login is done with the
                // alitoken and the description.
                if (20000011 == errorCode){
                    JLog.i(logTag,"EbAuthDelegate.getLocation():"+EbAuthDelegate.getLocation());
                    if (EbAuthDelegate.getLocation().equals("")) {
                        if (aliAuthLoginCallback != null) {
                            aliAuthLoginCallback.onResult(false, 1000004, String.valueOf(errorCode));
                        }
                        JLog.i(logTag,"onAuthFailed i="+errorCode+"未获取到位置，超时处理！");
                        logLoginDuration("onAuthFailed");
                    }else{
                        authResultCode = errorCode;
                        threeLoginByAliToken(account, password,alitoken,description);
                    }
                }else if (20000027 == errorCode) {
                    authResultCode = errorCode;
                    threeLoginByAliToken(account, password,alitoken,"");
                }else if (aliAuthLoginCallback != null){
                    aliAuthLoginCallback.onFailed(String.valueOf(errorCode), description);
                    logLoginDuration("ebAuthPNFailed");
                }
            }
        };
        // Starts phone-number authentication. authPnListener must be built first.
        EbAuthDelegate.pnAuth(account, authPnListener);
    }

    /**
     * 清除超时消息并释放Handler
     */
    public void clearTimeouts(){
        // Removes all pending messages and then drops the handler. After this, ebLoginResult skips
        // its removal step, and no timeout can reach either callback.
        if (timeoutHandler != null){
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }
}
