/*
 * Drives a phone-number login screen. checkAuthType validates the number and asks the server which
 * auth types it supports, then checks the mobile network environment; only if that check passes
 * does it call login. login runs the LoginManager auth login and starts a location query. Outcomes
 * go to shared preferences, to AppHelper error slots and to the attached SecurityLoginView, which
 * detach sets to null, so most callbacks check it first. loginSavedAccount logs in with the number
 * stored by checkAuthType, so checkAuthType must run first. Failures can upload a log file, and
 * two in-progress flags keep a second upload of the same kind from starting while one is running.
 */
package com.evrovan.oschinese.thirdmvp.login.loginbyaliauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.EnvListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.oschinese.uitl.ResultCallback;
import com.evrovan.wificallingmidlibrary.bean.AuthTypeInfo;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.LogUploader;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AliAuthLoginPresenter implements MvpPresenter {

    private String logTag = AliAuthLoginPresenter.class.getSimpleName();

    private Context context;
    private SecurityLoginView view;
    /**
     * Set only in checkAuthType, after the number passes validation; loginSavedAccount logs in
     * with it, so it stays null until then.
     */
    private String account;
    /**
     * Replaced by a new LoginManager on every login call, and set to null by detach after its
     * timeouts are cleared.
     */
    private LoginManager authClient;
    /**
     * True after start and false after detach; it is only read for logging in checkNetworkEnv.
     */
    private boolean isFirst;
    /**
     * Guards uploadAutoLog and is reset in its upload callbacks; it is separate from
     * isLogUploading, so an auto log and a failure log can upload at the same time.
     */
    private boolean isAutoLogUploading=false;
    private boolean isLogUploading=false;
    public AliAuthLoginPresenter(Context mContext) {
        this.context = mContext;
        authClient = new LoginManager(this.context);
    }

    @Override
    public void attachView(MvpView view) {
        // The cast throws ClassCastException if the view is not a SecurityLoginView.
        setView((SecurityLoginView) view);
    }

    @Override
    public void detach() {
        // Setting view to null makes the pending callbacks that check it skip UI work, and
        // clearTimeouts runs before the client reference is dropped.
        isFirst = false;
        view = null;
        if (authClient != null) {
            authClient.clearTimeouts();
            authClient = null;
        }
    }

    @Override
    public void start() {
        JLog.d(logTag, logTag + "getFaqurl---start");
        isFirst = true;
    }

    /**
     * 发起登录，并查询位置状态

     * @param account 手机号
     */
    public void login(final String account) {
        // A fresh LoginManager is made on each call, replacing the one from the constructor or
        // from an earlier login.
        authClient = new LoginManager(context);

        // The password is the MD5 of the IMEI from shared preferences; queryLocationState and
        // AccountStore.saveAccount use the same value.
        authClient.aliAuthLogin(account, Md5Utils.md5(SharedPrefUtil.getImei(context)),
                new LoginManager.AliAuthCallback() {

                    @Override
                    public void onLogouted() {
                        JLog.d(logTag, logTag + "login=MebLogouted");
                        if (view != null) {
                            view.showLoading(false, null);
                        }
                    }

                    @Override
                    public void onLogoutOk() {
                        JLog.d(logTag, logTag + "login=MebLogoutOk");
                        if (view != null)
                            view.showLoading(false, null);
                    }

                    @Override
                    public void onResult(boolean ok, int loginInfo, String authType) {
                        JLog.d(logTag, "loginok=" + ok + "__login_info=" + loginInfo);
                        // Returning here also skips every preference update, so a result that
                        // arrives after detach changes no fail counts or error slots.
                        if (view == null)
                            return;
                        if (ok) {
                            // On success the view is told first, then the account and its MD5
                            // password are saved, the number is stored, and the login and calling
                            // fail counts are reset to zero.
                            SharedPrefUtil.resetPasswordError(account, context);

                            Bundle bundle = new Bundle();
                            bundle.putString(IntentKeys.KEY_COME_FROM, SecurityLoginActivity.class.getSimpleName());
                            view.onLoginSuccess(bundle);
                            AccountStore.saveAccount(context.getApplicationContext(), account,
                                    Md5Utils.md5(SharedPrefUtil.getImei(context)));
                            // 更新下用户账号
                            SharedPrefUtil.setNumber(account, context.getApplicationContext());
                            // 成功直接将失败计数置零
                            SharedPrefUtil.setLoginFailCount(0, context);
                            //成功之后呼叫失败次数归零
                            SharedPrefUtil.setCallingFailCount(0, context);
                            JLog.d(logTag, "loginok isautologin=" + AccountStore.isAutoLogin(context));

                            //登陆成功清空登录错误信息提示
                            AppHelper.cancelErrInfo(4);
                            // With loginInfo 20000011 the auth message for authType is shown and
                            // slot 1 is left as it is; any other code clears slot 1.
                            if (loginInfo == 20000011) {
                                AppHelper.showAuthMessage(authType, context);
                            } else {
                                AppHelper.cancelErrInfo(1);
                            }
                            // 服务器停机
                            if (loginInfo == 20000027) {
                                String s = context.getResources()
                                        .getString(R.string.SERVER3_LOGIN_HALT);
                                JLog.i(logTag, " " + s);
                                AppHelper.setErrInfo(s, 5);
                            } else {
                                AppHelper.cancelErrInfo(5);
                            }
                            // The per-account error info is cleared last, after the slot updates
                            // above.
                            AppHelper.clearErrInfo(context, account);
                        } else {
                            JLog.d(logTag, "loginfail isautologin=" + AccountStore.isAutoLogin(context));
                            // A code above 10 also writes the login failure string into error slot
                            // 4; a code of 10 or less, for example 5, only reaches onLoginError.
                            if (loginInfo > 10) {
                                // The account is removed before the view is told, so the
                                // view can already read that state.
                                if (loginInfo == 20000119) {
                                    AccountStore.removeAccount(context.getApplicationContext(), account);
                                }

                                view.onLoginError(loginInfo, authType);
                                AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_login_failure), 4);
                            } else {
                                view.onLoginError(loginInfo, authType);
                            }
                            // The call counter is updated with loginInfo on every failed result,
                            // before the fail count is compared with its limit.
                            CallHelper.incrementCallCounter(loginInfo, context);
                            // 失败次数达到上限时自动上传日志
                            if (SharedPrefUtil.getLoginFailCount(context) >= SharedPrefUtil.getLogFailTimes(context)) {
                                // Because the test is >=, every further failure at or past the
                                // limit tries an upload again, but uploadAutoLog does nothing
                                // while an earlier auto upload is still running.
                                uploadAutoLog(account);
                            }
                        }
                        // The loading indicator is hidden on both the success and the failure
                        // path.
                        view.showLoading(false, null);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        JLog.d(logTag, logTag + "aliAuthFailure---errorCode" + code);
                        if (view != null) {
                            view.showLoading(false, null);
                            // The raw code and message from the auth client go straight to the
                            // view, which receives the account with them.
                            view.onAliFailReason(account,code,msg);
                        }
                    }
                });


        // The location query is started right after aliAuthLogin is called, not from its
        // callbacks, so it does not depend on the login result.
        queryLocationState(account);

    }



    /**
     * Sends a location request for the number with the same IMEI MD5 password. It stores whether
     * the update worked and writes a status string into an AppHelper error slot: slot 3 for
     * failure codes or success, and slot 0 from finallyDo.
     */
    private void queryLocationState(String num) {
        String userid = num;
        String pws = Md5Utils.md5(SharedPrefUtil.getImei(context));
        ApiCallback apiRequestCallback = new ApiCallback() {
            @Override
            public void timeOut() {
                //请求超时
                super.timeOut();
                JLog.d(logTag, "位置查询失败--timeOut");
                SharedPrefUtil.setUpdateLocationOk(false, context);
            }

            @Override
            public void finallyDo() {
                super.finallyDo();
                JLog.d(logTag, "位置查询失败--finallyDo");
                // Whenever ApiCallback calls finallyDo, this marks the location as not updated and
                // writes the other-reason string to slot 0.
                SharedPrefUtil.setUpdateLocationOk(false, context);
                AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason)
                        , 0);
            }

            @Override
            public void resultFailure(JSONObject response_code) throws JSONException {
                super.resultFailure(response_code);
                SharedPrefUtil.setUpdateLocationOk(false, context);
                // getString throws JSONException if the response has no "code" key, and
                // resultFailure declares that exception. The codes 20000081, 20000096 and 20000100
                // each choose their own slot 3 string, and any other code gets the other-reason
                // string.
                if (response_code.getString("code").equals("20000081")) {
                    JLog.i(logTag, "位置查询成功--User update location failed  --用户非托管状态");
                    AppHelper.setErrInfo(context.getResources().getString(
                            R.string.dialFragment_loction_failure), 3);
                } else if (response_code.getString("code").equals(String
                        .valueOf(20000096))) {
                    JLog.i(logTag, "位置查询-紧急托管--resultFailure-other");
                    AppHelper.setErrInfo(context.getResources().getString(
                            R.string.SERVER3_UPDATELOCATION_EMERGENCY), 3);

                } else if (response_code.getString("code").equals(String
                        .valueOf(20000100))) {
                    JLog.i(logTag, "位置查询停机--resultFailure-other");
                    // The halt string is formatted with the account saved in AccountStore, not
                    // with the number passed to this method.
                    AppHelper.setErrInfo(context.getResources().getString(
                            R.string.SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context)),
                            3);

                } else {
                    JLog.i(logTag, "位置查询失败--resultFailure-other");
                    AppHelper.setErrInfo(context.getResources().getString(
                            R.string.dialFragment_loction_failure_otherreason), 3);
                }
            }

            @Override
            public void resultSuccess(JSONObject response_content) throws JSONException {
                super.resultSuccess(response_content);
                JLog.d(logTag, "位置查询成功--手机关机User shut down");
                // Only this path stores true for the location update.
                SharedPrefUtil.setUpdateLocationOk(true, context);
                AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_success), 3);
            }

        };

        ApiRequests.requestNormal(context, userid, pws, apiRequestCallback);

    }

    public void setView(SecurityLoginView view) {
        this.view = view;
    }

    /**
     * 自动登陆
     */
    public void loginSavedAccount() {
        // Logs in with the account field, which is null unless checkAuthType accepted a number
        // before.
        login(account);
    }


    /**
     * 查询号码支持的鉴权方式，然后检测网络环境
     * @param num
     */

    public void checkAuthType(String num) {
        // A null, empty or non-mobile number, for example "", skips the request and shows the
        // num_error toast when a view is attached.
        if (!TextUtils.isEmpty(num) && AppHelper.isMobileNumber(num)) {
            account = num;

            // loading
            view.showLoading(true, "登录中");

            ApiRequests.requestBindNumber(context, account, new ApiCallback() {
                @Override
                public void finallyDo() {
                    // If ApiCallback calls finallyDo, it hides loading and reports error 1000004
                    // to the view.
                    super.finallyDo();
                    Log.d(logTag, "finallyDo: ");
                    if (view == null) {
                        return;
                    }
                    view.showLoading(false, null);
                    view.onLoginError(1000004, null);
                }

                @Override
                public void resultFailure(JSONObject response_code) throws JSONException {
                    super.resultFailure(response_code);
                    Log.d(logTag, "resultFailure: ");
                    // The whole failure JSON is parsed into AuthTypeInfo; a support_authtype of
                    // "0" or "2" sets the security flag, any other value clears it.
                    AuthTypeInfo tempAuthType = new Gson().fromJson(response_code.toString(), AuthTypeInfo.class);

                    if (view == null) {
                        return;
                    }
                    if (tempAuthType == null) {
                        view.setSecurityFlag(false);
                    } else {
                        if ("0".equals(tempAuthType.getSupport_authtype()) || "2".equals(tempAuthType.getSupport_authtype())) {
                            view.setSecurityFlag(true);
                        } else {
                            view.setSecurityFlag(false);
                        }
                    }
                    // Codes 20000021 and 20000137 are both reported as 20000137, and 20000113 as
                    // itself. Any other failure code goes on to checkNetworkEnv, so a failed bind
                    // lookup can still lead to a login.
                    if ("20000021".equals(response_code.getString("code"))) {
                        view.showLoading(false, null);
                        view.onLoginError(20000137, "");
                    } else if ("20000113".equals(response_code.getString("code"))) {

                        view.showLoading(false, null);
                        view.onLoginError(20000113, "");


                    } else if ("20000137".equals(response_code.getString("code"))) {

                        view.showLoading(false, null);
                        view.onLoginError(20000137, "");
                    } else {
                        checkNetworkEnv();
                    }
                }

                @Override
                public void resultSuccess(JSONObject response_content) throws JSONException {
                    super.resultSuccess(response_content);
                    Log.d(logTag, "resultSuccess: ");
                    AuthTypeInfo tempAuthType = new Gson().fromJson(response_content.toString(), AuthTypeInfo.class);
                    if (view == null) {
                        return;
                    }
                    // Both branches call checkNetworkEnv once; when parsing gives null the flag is
                    // set after the check starts, not before.
                    if (tempAuthType == null) {
                        checkNetworkEnv();
                        view.setSecurityFlag(false);
                    } else {
                        if ("0".equals(tempAuthType.getSupport_authtype()) || "2".equals(tempAuthType.getSupport_authtype())) {
                            view.setSecurityFlag(true);
                        } else {
                            view.setSecurityFlag(false);

                        }
                        checkNetworkEnv();
                    }
                }
            });
        } else {
            if (view != null) {
                view.showToast(context.getResources().getString(R.string.num_error));
            }
        }
    }

    /**
     * 检测网络环境，通过后登录
     */
    private void checkNetworkEnv() {
        JLog.d(logTag, "startSendMessage__isFrist" + isFirst);
        // onFail hides loading and reports code 4000000 with a fixed message; onSuccess goes on to
        // loginSavedAccount, which calls login.
        EbAuthDelegate.checkPnEnv(new EnvListener() {
            @Override
            public void onFail() {
                JLog.d(logTag, logTag + "simCardStateCheck---__EbAuthDelegate.checkPnEnv: onFail");
                if (view != null) {
                    view.showLoading(false, null);
                    view.onAliFailReason(account,String.valueOf(4000000),"The mobile network is not China mobile");
                }
            }

            @Override
            public void onSuccess() {
                JLog.d(logTag, logTag + "simCardStateCheck---__EbAuthDelegate.checkPnEnv: onSuccess");
                loginSavedAccount();
            }
        });
    }

    /**
     * Reports the failure code and reason to the server; either result is only logged, and nothing
     * is retried.
     */
    private void submitErrorCode(final String number, final String errorCode, final String reason) {
        JLog.i(logTag, logTag + "submitAliErrorCode---start");
        ApiRequests.requestAliFailure(context,number,errorCode,reason,new ApiCallback() {
            @Override
            public void resultFailure(JSONObject response_code) throws JSONException {
                super.resultFailure(response_code);
                JLog.i(logTag, logTag + "submitAliErrorCode---resultFailure");
            }

            @Override
            public void resultSuccess(JSONObject response_content) throws JSONException {
                super.resultSuccess(response_content);
                JLog.i(logTag, logTag + "submitAliErrorCode---resultSuccess");
            }
        });
    }

    /**
     * The upload is named from the number and the suffix, so number "123" with "_autoali" gives
     * "123_autoali". The uploader is created on every call but is only used when no failure upload
     * is running.
     */
    private void uploadAliLog(String number , String reason){
        final String msgaction = number;
        final String postFix = reason;
        //错误上传日志
        LogUploader uploader = new LogUploader();

        if (!isLogUploading) {
            isLogUploading = true;
            JLog.d(logTag, "开始上传日志");
            uploader.autoUploadLog(context, msgaction + postFix, new LogUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    JLog.d(logTag, "日志上传成功");
                    isLogUploading = false;
                }

                @Override
                public void onError(String error) {
                    JLog.d(logTag, "日志上传失败");
                    isLogUploading = false;
                }
            });
        }
    }
    /**
     * Logs the broadcast, IPv4 and Wi-Fi addresses, then runs a ping check. The ping result is
     * only logged and does not stop the report and log upload that follow.
     */
    public void uploadAliError(final String number, final String errorCode, final String reason) {

        final String broadIp = NetworkUtil.getBroadcastIpAddress();
        String ipV4 = NetworkUtil.getIpAddress(true);
        String wifiIp = NetworkUtil.getWifiIpAddress(context);
        JLog.d(logTag, logTag + "aliErrorUpload---broadIp" + broadIp);
        JLog.d(logTag, logTag + "aliErrorUpload---ipV4" + ipV4);
        JLog.d(logTag, logTag + "aliErrorUpload---wifiIp" + wifiIp);

        NetworkUtil.isAvailableByPingAsync("www.baidu.com", new ResultCallback<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {

                // A null result is treated the same as false.
                if (aBoolean != null && aBoolean) {
                    JLog.d(logTag, logTag + "aliErrorUpload---isAvailableByPingAsync is true");
                } else {
                    JLog.d(logTag, logTag + "aliErrorUpload---isAvailableByPingAsync is false or null");

                }

                // The checks are tried in order and the first that returns true wins, so each call
                // sends at most one report and one log. For the ismp and cyvabex cases the
                // caller's reason is replaced by fixed text.
                if(AppHelper.recordAliFailure(number,context,errorCode)){

                    JLog.d(logTag, logTag + "aliErrorUpload---errorCode" + errorCode + "-reason--" + reason);
                    submitErrorCode(number,errorCode,reason);
                    uploadAliLog(number,"_autoali");
                } else if (AppHelper.recordIsmpFailure(number,context,errorCode)){
                    JLog.d(logTag, logTag + "ismpErrorUpload---errorCode" + errorCode + "-reason--" + reason);
                    // For ismp the report carries the fixed reason "ismp auth failure", and the
                    // log suffix is "_autoismp".
                    submitErrorCode(number,errorCode,"ismp auth failure");
                    uploadAliLog(number,"_autoismp");
                } else if (AppHelper.recordCyvabexFailure(number,context,errorCode)){
                    JLog.d(logTag, logTag + "cyvabexErrorUpload---errorCode" + errorCode + "-reason--" + reason);
                    submitErrorCode(number,errorCode,"cyvabex login failure");
                    // The cyvabex case uploads with the suffix "_autojustalk".
                    uploadAliLog(number,"_autojustalk");
                }
            }
        });
    }


    /**
     * Uploads a log named number, login fail count and "_auto", so number "123" with count 3 gives
     * "123_3_auto".
     */
    public void uploadAutoLog(String number) {
        final String msgaction = number + "_" + SharedPrefUtil.getLoginFailCount(context);
        final String postFix = "_auto";
        //错误上传日志
        LogUploader uploader = new LogUploader();

        if (!isAutoLogUploading) {
            isAutoLogUploading = true;
            JLog.d(logTag, "开始上传日志");
            uploader.autoUploadLog(context, msgaction + postFix, new LogUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    JLog.d(logTag, "日志上传成功");
                    isAutoLogUploading = false;
                    // After a successful upload the fail count is set to -1 unless a login success
                    // has already reset it to 0.
                    if (SharedPrefUtil.getLoginFailCount(context) != 0)
                        SharedPrefUtil.setLoginFailCount(-1, context);

                }

                @Override
                public void onError(String error) {
                    JLog.d(logTag, "日志上传失败");
                    // On error the count is left as it is, so the next failure that reaches the
                    // limit tries the upload again.
                    isAutoLogUploading = false;
                }
            });
        }
    }
}
