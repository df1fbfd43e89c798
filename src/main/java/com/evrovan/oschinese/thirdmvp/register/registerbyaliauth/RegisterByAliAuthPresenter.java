/*
 * Drives phone-number registration for a SecurityRegisterView. checkAuthType validates the number,
 * asks the server to bind it and tells the view whether to show agreement, then runs an
 * environment check and token fetch whose result goes back through onAuthInfoReceived. register
 * sends the number, an MD5 of the stored IMEI and the token; on success it saves the account with
 * that MD5 as password and logs in through LoginManager, which also queries location and updates
 * stored error info and fail counters. Server failure codes, including sub-codes grouped in lookup
 * arrays, become fixed codes passed to onAuthError or onRegisterFailed. The view field is shared
 * by every async callback and cleared by detach.
 */
package com.evrovan.oschinese.thirdmvp.register.registerbyaliauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.EnvListener;
import com.evrovan.ebauth.biz.listener.OnTokenListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.ArrayUtil;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.NetworkUtil;
import com.evrovan.oschinese.uitl.ResultCallback;
import com.evrovan.wificallingmidlibrary.bean.AppConfig;
import com.evrovan.wificallingmidlibrary.bean.AuthTypeInfo;
import com.evrovan.wificallingmidlibrary.bean.Instruction;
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

/**
 * 用户账户相关业务处理类
 */
public class RegisterByAliAuthPresenter implements MvpPresenter {
    /**
     * Log tag for every JLog call; many messages also prefix it, so they carry the class name
     * twice.
     */
    private String tag = RegisterByAliAuthPresenter.class.getSimpleName();
    /**
     * Set through attachView or setView and nulled by detach; network callbacks can arrive after
     * detach, which is why most of them test it for null before touching the UI.
     */
    private SecurityRegisterView view;

    /**
     * Used for preferences, resources and API requests; account storage calls
     * getApplicationContext on it.
     */
    private Context context;

    //登录-注册
    private LoginManager callingClient;

    //手机号码
    private String mobileNumber;

    //自动登录
    private boolean autoLoginInProgress = false;

    //阿里错误码
    private String[] accountErrorCodes = {"102101", "102507", "102506", "200028", "-8100", "5555"
    };
    /**
     * The sub-code arrays are checked by register's resultFailure in a fixed order (account,
     * login, phone, token, parameter, service, token-invalid, mismatch, result); the first array
     * that holds a sub-code decides which view code is reported.
     */
    private String[] loginErrorCodes = {"103119", "102508", "200010", "-8004", "2222"
    };
    private String[] phoneErrorCodes = {"103911"
    };
    private String[] tokenErrorCodes = {"200005"
    };
    private String[] parameterErrorCodes = {"200002", "1111"
    };
    /**
     * Holds both numeric and dotted text sub-codes; a match in this array is reported to the view
     * as 4000003.
     */
    private String[] serviceErrorCodes = {"200009", "102203", "102509", "200072", "3344", "4444", "isp.RAM_PERMISSION_DENY", "isv.OUT_OF_SERVICE", "isv.PRODUCT_UN_SUBSCRIPT", "isv.PRODUCT_UNSUBSCRIBE",
            "isv.ACCOUNT_NOT_EXISTS", "isv.ACCOUNT_ABNORMAL", "isp.SYSTEM_ERROR", "isp.UNKNOWN", "isp.OPERATOR_LIMIT", "isv.INVALID_PARAMETERS",
            "isv.FORBIDDEN_ACTION", "isv.INVALID_APP", "isv.VERIFY_SCHEME_NOT_EXIST", "isv.VERIFY_SCHEME_CONFLICT", "isv.MOBILE_NUMBER_ILLEGAL"
    };
    /**
     * Checked after the service array, so only sub-codes not matched earlier reach these last
     * three arrays.
     */
    private String[] tokenInvalidCodes = {"isv.TOKEN_INVALID", "isv.ACCESS_CODE_ILLEGAL"
    };
    private String[] mismatchErrorCodes = {"isv.PARAMETERS_MISMATCH", "isv.RESULT_REJECT"
    };
    private String[] resultErrorCodes = {"isv.RESULT_UNKNOWN"
    };


    /**
     * Builds a LoginManager up front so detach can call clearTimeouts on it even if no login was
     * ever started.
     */
    public RegisterByAliAuthPresenter(Context context) {
        this.context = context;
        callingClient = new LoginManager(this.context);
    }

    /**
     * 执行登陆
     */
    private void doLogin(final String number, final String password) {
        // Each login attempt replaces the field with a fresh LoginManager, so detach only clears
        // timeouts of the latest attempt.
        callingClient = new LoginManager(this.context);

        // Logs in with the number and password, passing null as the second argument; the two
        // logout callbacks only close the progress dialog, while onResult handles the login
        // outcome.
        callingClient.mebLogin(number, null, password, new LoginManager.MebLoginCallback() {
            @Override
            public void onLogoutOk() {
                if (view != null)
                    view.showProgressDialog(false, null);

                JLog.d(tag, "SDK_TIME_END_three--MebLogoutOk");
            }

            @Override
            public void onLogouted() {
                if (view != null)
                    view.showProgressDialog(false, null);

                JLog.d(tag, "SDK_TIME_END_three--MebLogouted");
            }

            // b is the success flag, loginInfo a result code and errorMsg its text; the method
            // returns at once when the view is gone, otherwise it queries location for both
            // outcomes before branching.
            @Override
            public void onResult(boolean b, final int loginInfo, String errorMsg) {
                JLog.d(tag, "SDK_TIME_END_three" + System.currentTimeMillis());
                JLog.d(tag, "loginok=" + b + "__login_info=" + loginInfo);
                //如果界面销毁
                if (view == null) return;

                //查询位置
                queryLocation(number, password);

                //如果注册登录成功
                if (b) {
                    // The bundle carries the registration screen's simple class name under
                    // KEY_COME_FROM for the main screen.
                    Bundle bundle = new Bundle();
                    bundle.putString(IntentKeys.KEY_COME_FROM, SecurityRegisterActivity.class.getSimpleName());

                    //跳转到主界面
                    if (view != null)
                        view.toMainActivity(bundle);

                    // On success the account and number are persisted and both fail counters reset
                    // to zero, so the failure count compared below starts fresh after a good
                    // login.
                    AccountStore.saveAccount(context.getApplicationContext(), number, password);
                    SharedPrefUtil.setNumber(number, context.getApplicationContext());
                    SharedPrefUtil.setLoginFailCount(0, context);
                    SharedPrefUtil.setCallingFailCount(0, context);

                    // Index 4 is the same slot the failure branch writes with the login-failure
                    // text, so success clears it.
                    AppHelper.cancelErrInfo(4);
                    // Code 20000011 still shows errorMsg to the user despite success; any other
                    // success code clears index 1 instead.
                    if (loginInfo == 20000011) {
                        AppHelper.showAuthMessage(errorMsg, context);
                    } else {
                        AppHelper.cancelErrInfo(1);
                    }
                    AppHelper.clearErrInfo(context, number);
                } else {
                    // Both branches report the same failure to the view; only code 20000119 also
                    // removes the stored account for this number.
                    if (loginInfo > 10) {
                        if (loginInfo == 20000119) {
                            AccountStore.removeAccount(context.getApplicationContext(), number);
                        }
                        view.onRegisterFailed(loginInfo, errorMsg);
                    } else {
                        view.onRegisterFailed(loginInfo, errorMsg);
                    }
                    // The code is passed to CallHelper, then the stored login fail count is
                    // compared with the configured limit; for example with a limit of 3 and a
                    // count of 3, autoLogin starts a log upload.
                    CallHelper.incrementCallCounter(loginInfo, context);
                    if (SharedPrefUtil.getLoginFailCount(context) >= SharedPrefUtil.getLogFailTimes(context)) {
                        autoLogin(number);
                    }

                    AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_login_failure), 4);
                }

                //关闭dialog
                view.showProgressDialog(false, null);
            }
        });
    }

    /**
     * 校验环境
     */
    private void checkEnv() {
        // Runs only after the bind request; failure closes the dialog and reports 4000008 with the
        // mobileNumber saved by checkAuthType, success moves on to the token fetch.
        EbAuthDelegate.checkPnEnv(new EnvListener() {
            @Override
            public void onFail() {
                if (view != null) {
                    view.showProgressDialog(false, null);
                    view.onAuthError(mobileNumber, String.valueOf(4000008), "");
                }
            }


            @Override
            public void onSuccess() {
                startTokenFetch();
            }
        });
    }

    /**
     * Sends the number, code and info to the server; both outcomes are only logged and nothing is
     * retried.
     */
    private void submitAliError(String number, String aliErrorCode, String errorInfo) {
        JLog.i(tag, tag + "submitAliErrorCode---start");
        ApiRequests.requestAliFailure(context, number, aliErrorCode, errorInfo, new ApiCallback() {
            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                JLog.i(tag, tag + "submitAliErrorCode---resultFailure");

            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                JLog.i(tag, tag + "submitAliErrorCode---resultSuccess");
            }
        });
    }

    /**
     * True while uploadLog's upload is pending; it is reset in both callbacks so the next call may
     * upload again.
     */
    private boolean logUploading = false;

    /**
     * Uploads the log under the tag number plus infos, for example number N with infos "_autoali"
     * gives "N_autoali"; a call made while an upload is pending does nothing.
     */
    private void uploadLog(String number, String infos) {
        LogUploader logUploader = new LogUploader();
        if (logUploading == false) {
            logUploading = true;
            JLog.d(tag, "\u5f00\u59cb\u4e0a\u4f20\u65e5\u5fd7");
            logUploader.autoUploadLog(context, number + infos, new LogUploader.UploadCallback() {
                @Override
                public void onError(String error) {
                    JLog.d(tag, "\u65e5\u5fd7\u4e0a\u4f20\u5931\u8d25");
                    logUploading = false;
                }

                @Override
                public void onSuccess() {
                    JLog.d(tag, "\u65e5\u5fd7\u4e0a\u4f20\u6210\u529f");
                    logUploading = false;
                }
            });
        }
    }

    /**
     * Sends the number and password to the server and records the outcome in the update-location
     * flag and in error slot 3, choosing the message by result code.
     */
    private void queryLocation(final String number, final String password) {
        ApiRequests.requestNormal(context, number, password, new ApiCallback() {
            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                SharedPrefUtil.setUpdateLocationOk(false, context);
                // getString throws JSONException when the result has no code, which this callback
                // declares rather than catches.
                if (result.getString("code").equals("20000081")) {
                    JLog.d(tag, "\u4f4d\u7f6e\u67e5\u8be2\u6210\u529f--User update location failed  --\u7528\u6237\u975e\u6258\u7ba1\u72b6\u6001");
                    AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);

                } else if (result.getString("code").equals(String.valueOf(20000096))) {
                    JLog.i(tag, "\u4f4d\u7f6e\u67e5\u8be2\u5931\u8d25-\u7d27\u6025\u6258\u7ba1-resultFailure-other");
                    AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_EMERGENCY), 3);
                } else if (result.getString("code").equals(String.valueOf(20000100))) {
                    JLog.i(tag, "\u4f4d\u7f6e\u67e5\u8be2\u505c\u673a-\u505c\u673a-resultFailure-other");
                    // This message is formatted with the stored account returned by
                    // AccountStore.getAccount.
                    AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context)), 3);
                } else {

                    // 位置查询失败
                    JLog.d(tag, "\u4f4d\u7f6e\u67e5\u8be2\u5931\u8d25--resultFailure-other");
                    AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 3);

                }

            }

            // A timeout only clears the flag and writes no message.
            @Override
            public void timeOut() {
                super.timeOut();
                SharedPrefUtil.setUpdateLocationOk(false, context);
                JLog.d(tag, "\u4f4d\u7f6e\u67e5\u8be2\u5931\u8d25--timeOut");
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                JLog.d(tag, "\u4f4d\u7f6e\u67e5\u8be2\u6210\u529f--\u624b\u673a\u5173\u673aUser shut down");
                SharedPrefUtil.setUpdateLocationOk(true, context);
                AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_success), 3);
            }


            // Clears the flag and writes the other-reason message into slot 0, a separate slot
            // from the 3 used by the other callbacks.
            @Override
            public void finallyDo() {
                super.finallyDo();
                JLog.d(tag, "\u4f4d\u7f6e\u67e5\u8be2\u5931\u8d25--finallyDo");

                SharedPrefUtil.setUpdateLocationOk(false, context);
                AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 0);

            }


        });
    }


    /**
     * Asks EbAuthDelegate for a token; on failure closes the dialog and reports 4000000, on
     * success hands the token and device id to the view.
     */
    private void fetchToken() {
        EbAuthDelegate.getToken(new OnTokenListener() {
            /**
             * 获取token失败
             * @param errorMsg
             */
            @Override
            public void onTokenFailed(String errorMsg) {
                JLog.i(tag, "getTokeAuth()-----onTokenFailed:" + errorMsg);
                if (view != null) {
                    view.showProgressDialog(false, "");
                    view.onAuthError(mobileNumber, String.valueOf(4000000), "");
                }
            }

            /**
             * 获取token成功
             * @param token 认证token
             * @param deviceId 设备唯一标识
             */
            @Override
            public void onTokenSuccess(String token, String deviceId) {
                // The token is forwarded together with the mobileNumber stored by checkAuthType,
                // so checkAuthType must have run first for the number to be set.
                JLog.d(tag, tag + "getTokeAuth()----- onTokenSuccess    deviceId--->" + deviceId);
                if (view != null) {
                    view.onAuthInfoReceived(mobileNumber, token, deviceId);
                }
            }
        });
    }

    /**
     * Registers the number on the server with the given access token and task id, then logs in on
     * success; every failure or timeout ends at the view.
     */
    public void register(final String number, String accessToken, final String outTaskId) {
        // The MD5 of the stored IMEI acts as the password; the same digest is sent to the server,
        // stored with the account and used for the login.
        String imei = SharedPrefUtil.getImei(context);
        final String md5 = Md5Utils.md5(imei);


        ApiRequests.requestRegister(context, number, null, Md5Utils.md5(imei), accessToken, outTaskId, new ApiCallback() {
            // Closes the progress dialog whenever the view is still attached.
            @Override
            public void finallyDo() {
                super.finallyDo();
                JLog.d(tag, "finallyDo+");

                if (view != null)
                    view.showProgressDialog(false, "");

            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                // The code is parsed with Integer.parseInt for logging and reporting, so a
                // non-numeric code throws NumberFormatException here.
                String code = result.getString("code");
                JLog.d(tag, "codeint+" + Integer.parseInt(code));
                if (view != null) {
                    view.showProgressDialog(false, "");
                    // Only code 20000180 triggers the sub-code lookup; for example sub-code 200005
                    // is in tokenErrorCodes and gives onAuthError(number, "4000000", ""). An
                    // unmatched sub-code or any other code reports the parsed code through
                    // onRegisterFailed.
                    if (String.valueOf(20000180).equals(code)) {
                        String subCode = result.getString("subcode");
                        JLog.d(tag, "subCode----" + subCode);
                        if (ArrayUtil.containsString(accountErrorCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(1000003), "");
                        } else if (ArrayUtil.containsString(loginErrorCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(4000001), "");
                        } else if (ArrayUtil.containsString(phoneErrorCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(4000005), "");
                        } else if (ArrayUtil.containsString(tokenErrorCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(4000000), "");
                        } else if (ArrayUtil.containsString(parameterErrorCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(4000002), "");
                        } else if (ArrayUtil.containsString(serviceErrorCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(4000003), "");
                        } else if (ArrayUtil.containsString(tokenInvalidCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(4000007), "");
                        } else if (ArrayUtil.containsString(mismatchErrorCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(4000004), "");
                        } else if (ArrayUtil.containsString(resultErrorCodes, subCode)) {
                            view.onAuthError(number, String.valueOf(4000006), "");
                        } else {
                            view.onRegisterFailed(Integer.parseInt(code), null);
                        }
                    } else {
                        view.onRegisterFailed(Integer.parseInt(code), null);
                    }
                }

                if (!AccountStore.isRegistered(context)) {
                    AccountStore.setRegistered(context, false);
                }

            }

            // Marks the device registered, stores the number with the MD5 password and logs in
            // with the same pair, which leads to the location query and main screen.
            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                AccountStore.setRegistered(context, true);
                AccountStore.saveAccount(context.getApplicationContext(), number, md5);
                doLogin(number, md5);
            }

            // A timeout reports the fixed code 30000002 with no message.
            @Override
            public void timeOut() {
                super.timeOut();
                Log.i(tag, "net_register_timeout");
                if (view != null) {
                    view.showProgressDialog(false, "");
                    view.onRegisterFailed(30000002, null);
                }
            }
        });
    }


    /**
     * Public entry that starts the token fetch; checkEnv calls it after a successful environment
     * check.
     */
    public void startTokenFetch() {
        fetchToken();
    }


    /**
     * Rejects an empty or non-mobile number with a toast and stops; otherwise stores it in
     * mobileNumber, which checkEnv and fetchToken read later, and starts the bind request.
     */
    public void checkAuthType(String maobileNumber) {
        if (TextUtils.isEmpty(maobileNumber) || !AppHelper.isMobileNumber(maobileNumber)) {
            if (view != null) {
                view.showToast(context.getResources().getString(R.string.num_error));
            }
            return;
        }
        mobileNumber = maobileNumber;
        view.showProgressDialog(true, "\u6ce8\u518c\u4e2d");
        ApiRequests.requestBindNumber(context, maobileNumber, new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
                if (view == null) return;
                view.showProgressDialog(false, null);
                view.onRegisterFailed(1000004, null);
            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                if (view != null) {
                    // The failure body is parsed into AuthTypeInfo; support_authtype "0" or "2"
                    // sets agreement true, while null info or any other value sets it false.
                    AuthTypeInfo authTypeInfo = new Gson().fromJson(result.toString(), AuthTypeInfo.class);
                    if (authTypeInfo == null) {
                        view.setAgreed(false);

                    } else if ("0".equals(authTypeInfo.getSupport_authtype()) || "2".equals(authTypeInfo.getSupport_authtype())) {
                        view.setAgreed(true);
                    } else {
                        view.setAgreed(false);
                    }
                    // Codes 20000021 and 20000137 both report 20000137 and stop; any other failure
                    // code still continues to checkEnv.
                    if ("20000021".equals(result.getString("code"))) {
                        view.showProgressDialog(false, null);
                        view.onRegisterFailed(20000137, "");
                    } else if ("20000137".equals(result.getString("code"))) {
                        view.showProgressDialog(false, null);
                        view.onRegisterFailed(20000137, "");
                    } else {
                        checkEnv();
                    }
                }
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                // On success a null AuthTypeInfo closes the dialog and stops, so the environment
                // check runs only when the body parsed to an object.
                AuthTypeInfo authTypeInfo = new Gson().fromJson(result.toString(), AuthTypeInfo.class);
                if (view == null) return;
                if (authTypeInfo == null) {
                    view.showProgressDialog(false, null);
                    view.setAgreed(false);
                    return;
                }
                if ("0".equals(authTypeInfo.getSupport_authtype()) || "2".equals(authTypeInfo.getSupport_authtype())) {
                    view.setAgreed(true);
                } else {
                    view.setAgreed(false);
                }
                checkEnv();
            }
        });
    }

    /**
     * Uploads logs tagged with number, login fail count and "_auto", for example count 3 gives
     * "N_3_auto"; the flag skips calls while one is pending, and a successful upload sets a
     * non-zero fail count to -1.
     */
    public void autoLogin(final String number) {
        final LogUploader logUploader = new LogUploader();
        if (autoLoginInProgress == false) {
            autoLoginInProgress = true;
            logUploader.autoUploadLog(context, number + "_" + SharedPrefUtil.getLoginFailCount(context) + "_auto", new LogUploader.UploadCallback() {
                @Override
                public void onError(String error) {
                    autoLoginInProgress = false;
                }

                @Override
                public void onSuccess() {
                    autoLoginInProgress = false;
                    if (SharedPrefUtil.getLoginFailCount(context) != 0) {
                        SharedPrefUtil.setLoginFailCount(-1, context);
                    }
                }
            });
        }
    }

    /**
     * Refreshes base config from the server and copies the h5, privacy and service URLs from the
     * Instruction into a new AppConfig before handing it to AppHelper; failures are only logged.
     */
    public void fetchInstructions() {
        ApiRequests.requestBaseRefresh(context, new ApiCallback() {
            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                JLog.d(tag, "GetInstruction--resultFailure");
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                Instruction instruction = new Gson().fromJson(result.toString(), Instruction.class);
                AppConfig config = new AppConfig();
                // This logs the config before any URL field has been copied into it.
                JLog.d(tag, "GetInstruction--mAppConfig" + config.toString());
                config.setFaqurl(instruction.getH5url());
                config.setPrivacyurl(instruction.getPrivacyurl());
                config.setServiceurl(instruction.getServiceurl());
                AppHelper.initAppConfig(config, context);
            }
        });
    }

    private boolean started;

    @Override
    public void detach() {
        view = null;
        if (callingClient != null) {
            callingClient.clearTimeouts();
        }
    }

    @Override
    public void attachView(MvpView mvpView) {
        setView((SecurityRegisterView) mvpView);
    }

    @Override
    public void start() {
        JLog.d(tag, tag + "getFaqurl---start");
        started = true;
        fetchInstructions();
    }


    /**
     * Logs the local IP addresses, then pings a public host asynchronously; the ping result is
     * only logged. Inside the callback three AppHelper record methods are tried in order and the
     * first returning true picks the message and log tag; if none does, nothing is submitted or
     * uploaded.
     */
    public void uploadAliError(final String number, final String aliErrorCode, final String errorinfo) {
        String broadIp = NetworkUtil.getBroadcastIpAddress();
        String ipV4 = NetworkUtil.getIpAddress(true);
        String wifiIp = NetworkUtil.getWifiIpAddress(context);
        JLog.d(tag, tag + "aliErrorUpload---broadIp" + broadIp);
        JLog.d(tag, tag + "aliErrorUpload---ipV4" + ipV4);
        JLog.d(tag, tag + "aliErrorUpload---wifiIp" + wifiIp);
        NetworkUtil.isAvailableByPingAsync("www.baidu.com", new ResultCallback<Boolean>() {
            @Override
            public void accept(Boolean isHasNet) {
                if (isHasNet == null || isHasNet == false) {
                    JLog.d(tag, tag + "aliErrorUpload---isAvailableByPingAsync is false or null");
                } else {
                    JLog.d(tag, tag + "aliErrorUpload---isAvailableByPingAsync is true");
                }
                if (AppHelper.recordAliFailure(number, context, aliErrorCode)) {
                    //本地记录失败日志
                    JLog.d(tag, tag + "aliErrorUpload---errorCode" + aliErrorCode);
                    submitAliError(number, aliErrorCode, errorinfo);
                    uploadLog(number, "_autoali");
                } else if (AppHelper.recordIsmpFailure(number, context, aliErrorCode)) {
                    submitAliError(number, aliErrorCode, "ismp auth failure");
                    uploadLog(number, "_autoismp");
                } else if (AppHelper.recordCyvabexFailure(number, context, aliErrorCode)) {
                    submitAliError(number, aliErrorCode, "cyvabex login failure");
                    uploadLog(number, "_autojustalk");
                }

            }
        });

    }

    /**
     * Also used by attachView; a null argument leaves callbacks skipping UI work as after detach.
     */
    public void setView(SecurityRegisterView view) {
        this.view = view;
    }
}
