/*
 * Presenter for verification-code login. requestVfcCode asks the server for a code. login checks
 * the typed code, runs the login through a fresh LoginManager, and starts a location query without
 * waiting for the login result. Results come back through LoginView, and the callbacks check for a
 * null view, which detach sets. A failed login records error text slots in AppHelper, may upload
 * diagnostic logs through LogUploader and counts failures in shared preferences. Two boolean flags
 * allow only one upload of each kind in flight at a time.
 */
package com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.evrovan.wificallingmidlibrary.calllog.LogUploader;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VfcLoginPresenter implements MvpPresenter {
    private String tag = VfcLoginPresenter.class.getSimpleName();
    /**
     * Created in the constructor, released in bindView after clearing its timeouts, and recreated
     * on every login call.
     */
    private LoginManager loginManager;
    private LoginView view;
    private Context context;

    //标记是否正在上传日志
    private boolean isUploadingLog = false;
    //标记是否正在上传自动登录日志
    private boolean isUploadingAutoLog = false;


    public VfcLoginPresenter(Context context) {
        this.context = context;
        loginManager = new LoginManager(context);
    }


    // 查询位置
    private void queryLocation(String account) {
        // Sends the account with the MD5 of the stored IMEI. Outcomes write the update-location
        // preference flag: success and server failures also set an AppHelper error text in slot 3,
        // finallyDo sets the generic failure text in slot 0, and timeOut only clears the flag.
        ApiRequests.requestNormal(context, account,
                Md5Utils.md5(SharedPrefUtil.getImei(context)), new ApiCallback() {

                    @Override
                    public void finallyDo() {
                        super.finallyDo();
                        JLog.d(tag, "位置查询失败--finallyDo");
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 0);
                    }

                    @Override
                    public void resultFailure(JSONObject obj) throws JSONException {
                        super.resultFailure(obj);
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        // The server code is compared as a string; three known codes get their own
                        // message and any other code falls to the generic text. getString throws
                        // JSONException when the response has no code field.
                        if (obj.getString("code").equals("20000081")) {
                            JLog.i(tag, "位置查询成功--User update location failed  --用户非托管状态");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
                        } else if (obj.getString("code").equals(String.valueOf(20000096))) {
                            JLog.i(tag, "位置查询-紧急托管--resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_EMERGENCY), 3);
                        } else if (obj.getString("code").equals(String.valueOf(20000100))) {
                            JLog.i(tag, "位置查询停机--resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context)), 3);
                        } else {
                            JLog.i(tag, "位置查询失败--resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 3);
                        }
                    }

                    @Override
                    public void resultSuccess(JSONObject obj) throws JSONException {
                        super.resultSuccess(obj);
                        JLog.d(tag, "位置查询成功--手机关机User shut down");
                        SharedPrefUtil.setUpdateLocationOk(true, context);
                        AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_success), 3);
                    }

                    @Override
                    public void timeOut() {
                        super.timeOut();
                        JLog.d(tag, "位置查询失败--timeOut");
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                    }
                });
    }

    /**
     * Logs the local addresses, then pings. The ping result is only logged. The ISMP check runs
     * first, and the Cyvabex check runs only if it returns false, so at most one log is uploaded.
     */
    private void uploadAliErrorLog(String account, String errCode) {
        String broadcastAddr = NetworkUtil.getBroadcastIpAddress();
        String ip = NetworkUtil.getIpAddress(true);
        String wifiAddr = NetworkUtil.getWifiIpAddress(context);

        JLog.d(tag, tag + "aliErrorUpload---broadIp" + broadcastAddr);
        JLog.d(tag, tag + "aliErrorUpload---ipV4" + ip);
        JLog.d(tag, tag + "aliErrorUpload---wifiIp" + wifiAddr);

        NetworkUtil.isAvailableByPingAsync("www.baidu.com", new ResultCallback<Boolean>() {
            @Override
            public void accept(Boolean result) {
                if (result != null && result) {
                    JLog.d(tag, tag + "aliErrorUpload---isAvailableByPingAsync is true");
                } else {
                    JLog.d(tag, tag + "aliErrorUpload---isAvailableByPingAsync is false or null");
                }

                // Runs inside the ping callback, so the record checks happen only after the ping
                // finishes, whatever its result.
                if (AppHelper.recordIsmpFailure(account, context, errCode)) {
                    JLog.d(tag, tag + "ismpErrorUpload---errorCode" + errCode);
                    // The upload is named by the account plus the suffix; for example, account abc
                    // gives abc_autoali.
                    uploadLogWithSuffix(account, "_autoali");
                } else if (AppHelper.recordCyvabexFailure(account, context, errCode)) {
                    JLog.d(tag, tag + "cyvabexErrorUpload---errorCode" + errCode);
                    uploadLogWithSuffix(account, "_autojustalk");
                }
            }
        });
    }

    // 用于上传日志
    private void uploadLogWithSuffix(final String account, String suffix) {
        LogUploader uploader = new LogUploader();
        // If an upload is already running, this call is dropped rather than queued. The flag
        // clears in either callback, so a later failure can upload again.
        if (!isUploadingLog) {
            isUploadingLog = true;
            JLog.d(tag, "开始上传日志");
            uploader.autoUploadLog(context, account + suffix, new LogUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    JLog.d(tag, "日志上传成功");
                    isUploadingLog = false;
                }

                @Override
                public void onError(String message) {
                    JLog.d(tag, "日志上传失败");
                    isUploadingLog = false;
                }
            });
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        // Clearing the view makes the null checks in the request callbacks return early after the
        // screen goes away.
        view = null;
    }

    @Override
    public void attachView(MvpView mvpView) {
        bindView((LoginView) mvpView);
    }

    public void bindView(LoginView view) {
        this.view = view;
        // The LoginManager built in the constructor is released here with its timeouts cleared;
        // login builds its own, so the field stays null until then.
        if (loginManager != null) {
            loginManager.clearTimeouts();
            loginManager = null;
        }
    }

    // 请求验证码接口
    public void requestVfcCode(final String account) {
        // Called without a null check, so a view must be bound before this request.
        view.showLoading(true, "获取验证码中");
        JLog.d(tag, tag + "- - -netVtf--start");
        ApiRequests.requestVfc(account, new OnVfcListener() {
            @Override
            public void sendSuccess() {
                JLog.d(tag, tag + "- - -user_vfc_getok");
                // The view may have been detached while the request was in flight.
                if (view == null) return;
                view.showLoading(false, null);
                view.startCountdown();
            }

            @Override
            public void sendFailed(int i, String s) {
                JLog.d(tag, tag + "- - -user_vfc_getfailed- - -i=" + i + "||s=" + s);
                if (view == null) return;
                view.showLoading(false, null);
                // A null message is passed, so the view can show only what the code alone yields.
                view.showError(i, null);
            }
        });
    }

    // 登录接口
    public void login(String code, String account) {
        // A new LoginManager is made for each attempt and replaces the field.
        loginManager = new LoginManager(context);
        // Computed once so the same hash is sent with the login and saved with the account on
        // success.
        final String md5Imei = Md5Utils.md5(SharedPrefUtil.getImei(context));
        // An empty code, or one failing AppHelper.isSixDigitCode, stops here with a format toast,
        // and no login or location request is made.
        if (TextUtils.isEmpty(code) || !AppHelper.isSixDigitCode(code)) {
            if (view != null)
                view.showToast(context.getResources().getString(R.string.vertification_format));
            return;
        }

        // Every callback path below hides this again: onLogouted, onLogoutOk, and the end of
        // onResult.
        view.showLoading(true, "登录中");

        JLog.d(tag, tag + "- - -Meblogin-start");
        loginManager.mebLogin(account, code, md5Imei, new LoginManager.MebLoginCallback() {
            @Override
            public void onLogouted() {
                JLog.d(tag, tag + "- - -loginfail=MebLogouted");
                if (view != null) view.showLoading(false, null);
            }

            @Override
            public void onLogoutOk() {
                JLog.d(tag, tag + "- - -loginfail=MebLogoutOk");
                if (view != null) view.showLoading(false, null);
            }

            @Override
            public void onResult(boolean isSuc, int i, String s) {
                JLog.d(tag, tag + "- - -loginok=" + isSuc + "__login_info=" + i);

                // After detach nothing below runs, including the account save, failure handling
                // and log uploads.
                if (view == null) return;
                if (isSuc) {
                    Bundle bundle = new Bundle();
                    // Tags the main screen's bundle with this activity's simple name under
                    // KEY_COME_FROM.
                    bundle.putString(IntentKeys.KEY_COME_FROM, NormalLoginActivity.class.getSimpleName());
                    view.navigateToMain(bundle);
                    // 保存账号与md5Imei
                    AccountStore.saveAccount(context.getApplicationContext(), account, md5Imei);
                    SharedPrefUtil.setNumber(account, context.getApplicationContext());
                    // 重置失败次数
                    SharedPrefUtil.setLoginFailCount(0, context);
                    JLog.d(tag, tag + "- - -loginok isautologin=" + AccountStore.isAutoLogin(context));
                    // Slot 4 is cleared, then slot 1 unless the code is 20000011, in which case
                    // showAuthMessage handles the returned text.
                    AppHelper.cancelErrInfo(4);
                    if (i == 20000011) {
                        AppHelper.showAuthMessage(s, context);
                    } else {
                        AppHelper.cancelErrInfo(1);
                    }
                    AppHelper.clearErrInfo(context, account);
                } else {
                    // Code 20000119 also removes the saved account before the error is shown;
                    // every other failure code only shows the error.
                    if (i > 10) {
                        if (i == 20000119) {
                            AccountStore.removeAccount(context.getApplicationContext(), account);
                        }
                        view.showError(i, s);
                    } else {
                        view.showError(i, s);
                    }
                    // 非成功的上传日志
                    uploadAliErrorLog(account, String.valueOf(i));
                    CallHelper.incrementCallCounter(i, context);
                    // 失败次数达到上限时上传日志
                    if (SharedPrefUtil.getLoginFailCount(context) >= SharedPrefUtil.getLogFailTimes(context)) {
                        uploadAutoLog(account);
                    }
                    JLog.d(tag, tag + "- - -loginfail isautologin=" + AccountStore.isAutoLogin(context));
                    // Slot 4 holds the login failure text; the success path clears this same slot.
                    AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_login_failure), 4);
                }
                view.showLoading(false, null);
            }
        });
        // Starts right after mebLogin is called, so the location query runs alongside the login
        // instead of after it.
        queryLocation(account);
    }
    /**
     * Uploads logs named account_count_auto; for example, abc with a count of 3 gives abc_3_auto.
     * On success a nonzero count is set to -1. A call made while an upload is in flight is
     * dropped.
     */
    public void uploadAutoLog(final String account) {
        LogUploader uploader = new LogUploader();

        if (!isUploadingAutoLog) {
            isUploadingAutoLog = true;
            JLog.d(tag, "开始上传日志");
            uploader.autoUploadLog(context, account + "_" + SharedPrefUtil.getLoginFailCount(context) + "_auto", new LogUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    JLog.d(tag, "日志上传成功");
                    isUploadingAutoLog = false;
                    if (SharedPrefUtil.getLoginFailCount(context) != 0) {
                        SharedPrefUtil.setLoginFailCount(-1, context);
                    }
                }

                @Override
                public void onError(String message) {
                    JLog.d(tag, "日志上传失败");
                    isUploadingAutoLog = false;
                }
            });
        }
    }


}
