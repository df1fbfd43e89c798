/*
 * Carries out verification-code registration for one RegisterView. It requests a code, registers
 * the account with the MD5 hash of the stored device IMEI as the password, and on success logs in
 * straight away with the same credentials. A location query with the same account and hash is sent
 * right after the register request, not after its result. Network callbacks check that the view is
 * still attached, since detach nulls it and clears LoginManager timeouts. Failed logins raise
 * error counters and may start log uploads; each kind of upload has its own flag, so only one of
 * that kind runs at a time.
 */
package com.evrovan.oschinese.thirdmvp.register.registerbyvfcauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebauth.biz.listener.OnVfcListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.oschinese.uitl.ResultCallback;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.calllog.LogUploader;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter implements MvpPresenter {
    /**
     * Set by attachView and nulled by detach; callbacks that return after detach skip their view
     * calls.
     */
    private RegisterView view;
    /**
     * loginAfterRegister replaces this, so detach clears the timeouts of whichever manager was
     * created last.
     */
    private LoginManager loginManager;
    private String tag = RegisterPresenter.class.getSimpleName();
    private Context context;
    private boolean autoLogUploading = false; // 避免重复上传标志位
    private boolean logUploading = false; // 避免重复上传标志位

    public RegisterPresenter(Context context) {
        this.context = context;
        this.loginManager = new LoginManager(this.context);
    }


    /**
     * Throws ClassCastException if given a view that is not a RegisterView.
     */
    @Override
    public void attachView(MvpView mvpView) {
        attachView((RegisterView) mvpView);
    }

    public void attachView(RegisterView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
        if (loginManager != null) {
            loginManager.clearTimeouts();
        }
    }

    @Override
    public void start() {
    }

    /**
     * Needs an attached view, since the progress dialog is shown before any null check. On failure
     * the server code goes to handleError; on success progress is hidden and the countdown starts
     * through onCodeSent.
     */
    public void requestVerificationCode(String account) {
        view.showProgress(true, "获取验证码中");
        JLog.d(tag, tag + "- - -netVtf--start");
        ApiRequests.requestVfc(account, new OnVfcListener() {
            @Override
            public void sendFailed(int code, String msg) {
                JLog.d(tag, tag + "- - -user_vfc_getfailed- - -i=" + code + "||s=" + msg);
                if (view == null) return;
                view.showProgress(false, null);
                view.handleError(code);
            }

            @Override
            public void sendSuccess() {
                JLog.d(tag, tag + "- - -user_vfc_getok");
                if (view == null) return;
                view.showProgress(false, null);
                view.onCodeSent();
            }
        });
    }

    /**
     * Validates first: a null, empty or non-six-digit code (as judged by AppHelper.isSixDigitCode)
     * only shows a format toast. Otherwise the password is the MD5 of the IMEI held in
     * preferences, so the same stored IMEI always gives the same password.
     */
    public void register(String code, String account) {
        String deviceImei = SharedPrefUtil.getImei(context);
        if (!TextUtils.isEmpty(code) && AppHelper.isSixDigitCode(code)) {
            view.showProgress(true, "注册中");
            String password = Md5Utils.md5(deviceImei);
            ApiRequests.requestRegister(context, account, code, Md5Utils.md5(deviceImei), null, null, new ApiCallback() {
                @Override
                public void onFinally() {
                    super.onFinally();
                    JLog.d(tag, "finallyDo+");
                    if (view != null) view.showProgress(false, "");
                }

                @Override
                public void onFailure(JSONObject response) throws JSONException {
                    super.onFailure(response);
                    // The server sends its code as a string; a non-numeric value makes
                    // Integer.parseInt throw NumberFormatException out of this callback.
                    String code = response.getString("code");
                    JLog.d(tag, "codeint+" + Integer.parseInt(code));
                    if (view != null) {
                        view.showProgress(false, "");
                        view.handleError(Integer.parseInt(code));
                    }
                    if (!AccountStore.isRegistered(context)) {
                        AccountStore.setRegistered(context, false);
                    }
                }

                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    super.onSuccess(response);
                    // The registered flag and the credentials are stored before the follow-up
                    // login, so they are kept even if that login fails.
                    AccountStore.setRegistered(context, true);
                    AccountStore.saveAccount(context.getApplicationContext(), account, password);
                    loginAfterRegister(account, password, code);
                }

                @Override
                public void onTimeout() {
                    super.onTimeout();
                    Log.i(tag, "net_register_timeout");
                    // A timeout reaches the view as a fixed local error code rather than a server
                    // code.
                    if (view != null) view.handleError(30000002);
                }
            });
            // Sent straight after the register request, without waiting for its outcome.
            queryLocation(account, password);
        } else {
            if (view != null) {
                view.showToast(context.getResources().getString(R.string.vertification_format));
            }
        }
    }

    /**
     * Sends the location request and stores the result as an update flag plus an error-info
     * message for later display.
     */
    private void queryLocation(final String account, String deviceImei) {
        ApiRequests.requestNormal(context, account, deviceImei, new ApiCallback() {
                    @Override
                    public void onFinally() {
                        super.onFinally();
                        JLog.d(tag, "位置查询失败--finallyDo");
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 0);
                    }

                    @Override
                    public void onFailure(JSONObject response) throws JSONException {
                        super.onFailure(response);
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        // Each known failure code picks its own message at level 3; any other code
                        // falls back to the generic failure message.
                        if (response.getString("code").equals("20000081")) {
                            JLog.d(tag, "位置查询成功--User update location failed  --用户非托管状态");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
                        } else if (response.getString("code").equals(String.valueOf(20000096))) {
                            JLog.i(tag, "位置查询失败-紧急托管-resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_EMERGENCY), 3);
                        } else if (response.getString("code").equals(String.valueOf(20000100))) {
                            JLog.i(tag, "位置查询停机-停机-resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context)), 3);
                        } else {
                            JLog.d(tag, "位置查询失败--resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 3);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        super.onSuccess(response);
                        JLog.d(tag, "位置查询成功--手机关机User shut down");
                        SharedPrefUtil.setUpdateLocationOk(true, context);
                        AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_success), 3);

                    }

                    @Override
                    public void onTimeout() {
                        super.onTimeout();
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        JLog.d(tag, "位置查询失败--timeOut");
                    }
                }
        );
    }

    /**
     * Logs in with the newly stored account and hashed password, using a fresh LoginManager that
     * replaces the field. On success the view navigates first, then the account is saved again and
     * the failure counters and error messages are reset. On failure the code goes to the view, the
     * counters and the upload paths.
     */
    private void loginAfterRegister(final String account, final String pass, final String vtfcode) {
        JLog.d(tag, tag + "- - -Meblogin-start");
        loginManager = new LoginManager(context);
        loginManager.mebLogin(account, null, pass, new LoginManager.MebLoginCallback() {
            @Override
            public void onLogoutOk() {
                JLog.d(tag, tag + "- - -loginfail=MebLogoutOk");
                if (view != null) view.showProgress(false, null);
            }

            @Override
            public void onLogouted() {
                JLog.d(tag, tag + "- - -loginfail=MebLogouted");
                if (view != null) view.showProgress(false, null);
            }

            @Override
            public void onResult(boolean success, int code, String msg) {
                JLog.d(tag, tag + "- - -loginok=" + success + "__login_info=" + code);
                // After detach nothing else in this callback runs, including the counter and
                // upload steps.
                if (view == null)
                    return;
                if (success) {
                    // 注册后回调
                    Bundle bundle = new Bundle();
                    bundle.putString(IntentKeys.KEY_COME_FROM, NormalRegisterActivity.class.getSimpleName());
                    view.navigateToMain(bundle);
                    AccountStore.saveAccount(context.getApplicationContext(), account, pass);
                    SharedPrefUtil.setNumber(account, context.getApplicationContext());
                    SharedPrefUtil.setLoginFailCount(0, context);
                    SharedPrefUtil.setCallingFailCount(0, context);
                    JLog.d(tag, tag + "- - -loginok isautologin=" + AccountStore.isAutoLogin(context));
                    AppHelper.cancelErrInfo(4);
                    // When the login succeeds with code 20000011, the server message is shown
                    // through showAuthMessage; any other success code clears error slot 1.
                    if (code == 20000011) {
                        AppHelper.showAuthMessage(msg, context);
                    } else {
                        AppHelper.cancelErrInfo(1);
                    }
                    AppHelper.clearErrInfo(context, account);
                } else {
                    if (code > 10) {
                        // Code 20000119 also removes the stored account; in every failure case the
                        // view receives the code.
                        if (code == 20000119) {
                            AccountStore.removeAccount(context.getApplicationContext(), account);
                        }
                        view.handleError(code);
                    } else {
                        view.handleError(code);
                    }
                    CallHelper.incrementCallCounter(code, context);

                    // 阿里界面错误信息上传
                    uploadAliError(account, String.valueOf(code));
                    // Uploads the auto log once the stored login-fail count reaches the configured
                    // limit; for example, a count of 3 against a limit of 3 triggers it.
                    if (SharedPrefUtil.getLoginFailCount(context) >= SharedPrefUtil.getLogFailTimes(context)) {
                        uploadAutoLog(account);
                    }
                    JLog.d(tag, tag + "- - -loginfail isautologin=" + AccountStore.isAutoLogin(context));
                    AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_login_failure), 4);
                }
                // Progress is hidden after both success and failure.
                view.showProgress(false, null);
            }
        });
    }

    /**
     * ali认证失败时上传错误信息的方法
     *
     * @param account   登录的用户号码
     * @param errorCode 界面返回的错误code值
     */
    private void uploadAliError(final String account, final String errorCode) {
        // The three addresses and the ping outcome are only logged; which upload runs depends only
        // on the two AppHelper record checks.
        final String broadIp = NetworkUtil.getBroadcastIpAddress();
        final String ipV4 = NetworkUtil.getIpAddress(true);
        final String wifiIp = NetworkUtil.getWifiIpAddress(context);
        JLog.d(tag, tag + "aliErrorUpload---broadIp" + broadIp);
        JLog.d(tag, tag + "aliErrorUpload---ipV4" + ipV4);
        JLog.d(tag, tag + "aliErrorUpload---wifiIp" + wifiIp);
        NetworkUtil.isAvailableByPingAsync("www.baidu.com", new ResultCallback<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {

                if (null != aBoolean && aBoolean) {
                    JLog.d(tag, tag + "aliErrorUpload---isAvailableByPingAsync is true");
                } else {
                    JLog.d(tag, tag + "aliErrorUpload---isAvailableByPingAsync is false or null");
                }
                // The ISMP check runs first and the second check runs only when it returns false,
                // so at most one upload starts per failure.
                if (AppHelper.recordIsmpFailure(account, context, errorCode)) {
                    JLog.d(tag, tag + "ismpErrorUpload---errorCode" + errorCode);
                    uploadLog(account, "_autoismp");
                } else if (AppHelper.recordCyvabexFailure(account, context, errorCode)) {
                    JLog.d(tag, tag + "cyvabexErrorUpload---errorCode" + errorCode);
                    uploadLog(account, "_autojustalk");

                }
            }
        });
    }

    private void uploadLog(String account, String suffix) {
        LogUploader uploader = new LogUploader();
        // Does nothing while an earlier upload is still running. Both callbacks clear the flag, so
        // a later failure can upload again. The uploaded name is the account followed by the
        // suffix.
        if (!logUploading) {
            logUploading = true;//避免重复上传
            JLog.d(tag, "开始上传日志");
            uploader.autoUploadLog(context, account + suffix, new LogUploader.UploadCallback() {
                @Override
                public void onError(String errorMsg) {
                    JLog.d(tag, "日志上传失败");
                    logUploading = false;
                }

                @Override
                public void onSuccess() {
                    JLog.d(tag, "日志上传成功");
                    logUploading = false;
                }
            });
        }
    }

    /**
     * 自动上传日志
     */
    public void uploadAutoLog(String account) {
        LogUploader uploader = new LogUploader();
        if (!autoLogUploading) {
            autoLogUploading = true;
            // The upload name carries the current fail count; for example, a count of 5 gives the
            // account followed by _5_auto.
            uploader.autoUploadLog(context, account + "_" + SharedPrefUtil.getLoginFailCount(context) + "_auto", new LogUploader.UploadCallback() {
                @Override
                public void onError(String errorMsg) {
                    autoLogUploading = false;
                }

                @Override
                public void onSuccess() {
                    autoLogUploading = false;
                    // After a successful upload, a non-zero fail count is set to -1.
                    if (SharedPrefUtil.getLoginFailCount(context) != 0) {
                        SharedPrefUtil.setLoginFailCount(-1, context);
                    }
                }
            });
        }
    }


}
