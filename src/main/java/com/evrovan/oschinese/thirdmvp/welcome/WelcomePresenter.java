/*
 * Runs the welcome screen's startup: start() reads contacts in the background, gathers device
 * identifiers, loads the saved account and checks whether the stored password still matches the
 * device-derived one, then either auto-logs in or opens the login screen after a delay. A
 * successful auto-login leads to the ad screen or the main screen. checkVersionUpdate() runs on
 * its own and stores optional-update details that mainArgs() copies into the main screen's
 * arguments, so they are only passed on if that check answers before navigation. Callbacks report
 * to the attached view only while attachView() has set it and detach() has not cleared it.
 */
package com.evrovan.oschinese.thirdmvp.welcome;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.thirdmvp.welcome.ad.AdCountdownActivity;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.wificallingmidlibrary.bean.Version;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.LogUploader;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.AdPreferences;
import com.evrovan.wificallingmidlibrary.util.DeviceInfoCollector;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.ShareSdkUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePresenter implements MvpPresenter {
    /**
     * Log tag for both Log and JLog output; never changed after construction.
     */
    private String tag = WelcomePresenter.class.getSimpleName();
    private WelcomeView view;
    private final Context context;
    private final LoginManager loginManager;
    private String account;
    private String password;
    private Bundle extras;
    private boolean autoLogin;

    //升级相关
    private String updateUrl = "";
    private String updateMessage = "";
    private boolean hasUpdate = false;

    /**
     * Sent unchanged as the mode argument of the password-revert request.
     */
    private String passwordResetMode = "noNeed";


    //联系人读取进程
    private static boolean contactsReadingInProgress = false;

    /**
     * Replaced with a new uploader on every startLocationQuery() call, whether or not an upload
     * actually starts.
     */
    private LogUploader locationTask;

    public WelcomePresenter(Context context) {
        this.context = context;
        loginManager = new LoginManager(context);
    }

    /**
     * 联系人读取进程
     */
    public class ContactsReaderThread extends Thread {
        @Override
        public void run() {
            // The flag is static, so a second presenter or a repeated start() skips reading while
            // any earlier read is still running.
            if (contactsReadingInProgress) {
                return;
            }
            contactsReadingInProgress = true;
            Log.d(tag, "联系人读取开始");
            AppHelper.readContacts(context.getApplicationContext());
            AppHelper.readContactsDetail();
            // Cleared only after both reads return; an exception from either read would leave the
            // flag set and block later reads.
            contactsReadingInProgress = false;
            Log.d(tag, "联系人读取完成");

        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Maps message codes to screens: 0 opens main without auto-login, 1 opens the register
            // screen, 2 opens login. checkLoginState() sends only 2.
            switch (msg.what) {
                case 0:
                    navigateToMain(false);
                    break;
                case 1:
                    navigateToRelogin();
                    break;
                case 2:
                    navigateToLogin();
                    break;
            }
        }

    };

    /**
     * 运行一个线程:handler有消失效
     *
     * @param what 需要发送消息的what
     */
    private void sendDelayedMessage(final int what) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The one-second pause keeps the welcome screen visible before the handler
                    // navigates; if the thread is interrupted the message is dropped and no
                    // navigation happens.
                    Thread.sleep(1000);
                    Message message = handler.obtainMessage();
                    message.what = what;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                }
            }
        }.start();
    }

    /**
     * 开始广告页
     */
    private void startAdActivity() {
        ((WelcomeActivity) context).navigateAndFinish(AdCountdownActivity.class, mainArgs(true));
    }

    /**
     * 跳转登录界面
     */
    private void navigateToLogin() {
        // Both navigation helpers mark the welcome screen as the origin and do nothing if the view
        // has been detached.
        Log.d(tag, "toMLogin=");
        Bundle args = new Bundle();
        args.putString(IntentKeys.KEY_COME_FROM, WelcomeActivity.class.getSimpleName());
        if (view != null) {
            view.openLogin(args);
        }
    }

    private void navigateToRelogin() {

        Bundle args = new Bundle();
        args.putString(IntentKeys.KEY_COME_FROM, WelcomeActivity.class.getSimpleName());
        if (view != null) {
            view.openRegister(args);
        }
    }

    /**
     * 判断密码是否修改
     */
    private void resetPasswordIfChanged() {

        // The comparison below is against the MD5 of the device IMEI; a stored empty password
        // counts as unchanged and goes straight to checkLoginState().
        password = AccountStore.getPassword(context, AccountStore.getAccount(context));

        String newPassWord = Md5Utils.md5(SharedPrefUtil.getImei(context));

        if (!password.equals("") && !password.equals(newPassWord)) {

            // The login-state check waits for this request: success continues through
            // checkLoginState() and failure opens the login screen.
            ApiRequests.requestPasswordRevert(context, AccountStore.getAccount(context),
                    passwordResetMode, Md5Utils.md5(SharedPrefUtil.getImei(context)), new ApiCallback() {
                        @Override
                        public void finallyDo() {
                            super.finallyDo();
                            Log.d(tag, "finallydo");
                            JLog.i(tag, "重置密码失败! finallyDo");
                            if (view == null) {
                                return;
                            }
                        }

                        @Override
                        public void resultFailure(JSONObject result) throws JSONException {
                            super.resultFailure(result);
                            JLog.i(tag, "重置密码失败! code:" + result.getString("code"));
                            navigateToLogin();
                            return;
                        }

                        @Override
                        public void resultSuccess(JSONObject result) throws JSONException {
                            super.resultSuccess(result);
                            JLog.i(tag, "重置密码成功! ");
                            checkLoginState();
                            // Runs after checkLoginState(), so the stored password is blanked once
                            // the revert succeeds and the next start takes the no-reset branch.
                            AccountStore.setPassword(context,AccountStore.getAccount(context),"");		//当重置密码成功时，将之前保存的密码重新置空
                        }
                    }
            );

            // Runs right after the request is sent, not in its callback, so the field holds the
            // hash of the stored password while the reply is pending.
            password = Md5Utils.md5(password);	//需要自动登录的时候，需要用到密码

        } else {
            JLog.i(tag, "不需要重置密码! ");
            checkLoginState();
        }

    }

    private void routeToAdOrMain() {
        // 判断广告的key
        String adUrl = AdPreferences.getImageUrl(context);
        long adVaildaity = AdPreferences.getValidity(context);
        long currentTime = System.currentTimeMillis();

        Log.i(tag, "adProcess imageUrl: " + adUrl);
        Log.i(tag, "adProcess validaity: " + adVaildaity);
        Log.i(tag, "adProcess now: " + currentTime);

        // Example: a non-empty URL with validity 5,000 ms later than now opens the ad screen; an
        // empty URL or a validity at or before now opens main with auto-login marked done.
        if (!TextUtils.isEmpty(adUrl) && adVaildaity > currentTime) {
            Log.i(tag, "adProcess 有广告且在有效期内 跳转至广告界面");
            startAdActivity();
        } else {
            Log.i(tag, "adProcess 跳转至主界面 ");
            navigateToMain(true);
        }
    }

    /**
     * 判断是自动登录？
     */
    private void checkLoginState() {
        // Only the auto-login flag leads to a login attempt; both other branches open the login
        // screen after the one-second delay.
        if (AccountStore.isAutoLogin(context)) {
            Log.d(tag, "自动登录");
            startJudgeAutoLogin();
        } else if (AccountStore.hasLoggedIn(context)) {
            Log.d(tag, "已经成功登陆过");
            sendDelayedMessage(2);
        } else {
            Log.d(tag, "未成功登陆过");
            sendDelayedMessage(2);
        }
    }

    /**
     * 初始化OAID
     */
    private void initOaid() {
        // The OAID is only requested on Android 10 (Q) and later; initDeviceShare() already
        // applies the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                MdidSdk mdidSdk = new MdidSdk();
                // The returned code is only logged; the identifier arrives asynchronously through
                // OnSupport.
                int id = mdidSdk.InitSdk(context.getApplicationContext(), new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        Log.i(tag, "isSupport----->" + isSupport);
                        JLog.i(tag, "isSupport----->" + isSupport);
                        if (idSupplier == null) {
                            return;
                        }
                        String oaid = idSupplier.getOAID();
                        if (!TextUtils.isEmpty(oaid)) {
                            // Dashes and spaces are removed first, and an identifier made of one
                            // repeated character is not stored, so only a varied value is saved
                            // and followed by a second device-info collection.
                            if (!AppHelper.isAllSameChar(oaid.replace("-", "").replace(" ", ""))) {
                                SharedPrefUtil.setOaid(oaid, context);
                                Log.i(tag, "oaid----->" + oaid);
                                JLog.i(tag, "oaid----->" + oaid);
                                // 再次采集一次oaid
                                DeviceInfoCollector.collectDeviceInfo(context);
                            }
                        }
                    }
                });
                Log.i(tag, "MdidSdk--id-->" + id);
                JLog.i(tag, "MdidSdk--id-->" + id);
            } catch (Throwable e) {
                Log.i(tag, "MdidSdk init error-->" + e.getMessage());
                JLog.i(tag, "MdidSdk init error-->" + e.getMessage());
            }
        }
    }

    private void judgeAutoLogin() {
        JLog.i(tag, "judgeAutoLogin!!");
        // account is loaded in start(); with no saved account there is nothing to log in with.
        if (TextUtils.isEmpty(account)) {
            JLog.i(tag, "TextUtils.isEmpty!!");
            navigateToLogin();
            return;
        }

        // The flag is read again here, so a change since checkLoginState() still sends the user to
        // login.
        autoLogin = AccountStore.isAutoLogin(context);
        if (autoLogin) {
            JLog.i(tag, "AutoLogin-isAutoLogin!!");
            // The login password is always the MD5 of the IMEI, replacing anything
            // resetPasswordIfChanged() put in the field.
            password = Md5Utils.md5(SharedPrefUtil.getImei(context));
            if (!TextUtils.isEmpty(password)) {
                JLog.i(tag, "AutoLogin-login!!");
                autoLogin();
            } else {
                JLog.i(tag, "AutoLogin-toMLogin!!");
                navigateToLogin();
            }
        } else {
            JLog.i(tag, "AutoLogin-isNOTAutoLogin_toMLogin!!");
            navigateToLogin();
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        JLog.i(tag, "=================================PROCESS_QOS:自动登录 login!!");
        {
            // Login and the request further below are both sent at once; the request's result does
            // not wait for or depend on the login outcome.
            loginManager.autoAuthLogin(account, null, password, "evrovan", new LoginManager.MebLoginCallback() {

                @Override
                public void onLogouted() {
                    JLog.i(tag, "MebLogouted!!");

                }

                @Override
                public void onLogoutOk() {
                    JLog.i(tag, "MebLogoutOk!!");

                }

                @Override
                public void onResult(boolean okResult, int loginInfo, String logmsg) {
                    JLog.i(tag, "SDK_TIME_END_three" + System.currentTimeMillis());
                    JLog.i(tag, "loginok=" + okResult + "__login_info=" + loginInfo);
                    if (okResult) {

                        // On success the account is saved with the hashed password and both
                        // failure counters are reset to 0 before routing.
                        AccountStore.saveAccount(context.getApplicationContext(), account,
                                password);
                        SharedPrefUtil.setNumber(account, context.getApplicationContext());
                        SharedPrefUtil.setLoginFailCount(0, context);
                        SharedPrefUtil.setCallingFailCount(0, context);

                        JLog.i(tag, "welcomeloginok isautologin=" + AccountStore.isAutoLogin(context));

                        // Error slots are indexed: 4 holds the login failure and is cleared here;
                        // 1 is cleared unless loginInfo is 20000011, when the server's message is
                        // shown instead; 5 gets the halt text only for 20000027.
                        AppHelper.cancelErrInfo(4);

                        if (loginInfo == 20000011
                        ) {
                            AppHelper.showAuthMessage(logmsg, context);
                        } else {
                            AppHelper.cancelErrInfo(1);
                        }
                        if (loginInfo == 20000027) {
                            JLog.i(tag, " " + context.getResources().getString(R.string.SERVER3_LOGIN_HALT));
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_LOGIN_HALT), 5);
                        } else {
                            AppHelper.cancelErrInfo(5);
                        }

                        routeToAdOrMain();

                    } else {
                        JLog.i(tag, "welcomeloginfail isautologin=" + AccountStore.isAutoLogin(context));
                        if (view != null) {
                            // Both branches show the same error; only code 20000119 also deletes
                            // the saved account, so the next start has none and opens login.
                            if (loginInfo > 10) {
                                if (loginInfo == 20000119) {
                                    JLog.e(tag, "SERVER3_LOGIN_PASSWORD_ERROR");
                                    AccountStore.removeAccount(context.getApplicationContext(), account);
                                }
                                view.showLoginError(loginInfo);
                            } else {
                                view.showLoginError(loginInfo);
                            }
                        }
                        CallHelper.incrementCallCounter(loginInfo, context);
                        // Once the failure count reaches the configured limit, a log upload
                        // starts; startLocationQuery() refuses to start a second one while one is
                        // running.
                        if (SharedPrefUtil.getLoginFailCount(context) >= SharedPrefUtil.getLogFailTimes(context)) {
                            startLocationQuery();
                        }
                        AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_login_failure), 4);

                    }
                }

            });
        }
        // Every outcome records whether the update succeeded with setUpdateLocationOk and writes a
        // message into error slot 3, except finallyDo, which writes slot 0, and timeOut, which
        // only records failure.
        ApiRequests.requestNormal(context, account, password,
                new ApiCallback() {
                    @Override
                    public void finallyDo() {
                        super.finallyDo();
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        JLog.i(tag, "位置查询失败--finallyDo");

                        AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 0);
                    }

                    @Override
                    public void resultFailure(JSONObject result) throws JSONException {
                        super.resultFailure(result);
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        JLog.i(tag, "netQueryLocation code:" + result.getString("code"));

                        // The reply's code is compared as a string; 20000081, 20000096 and
                        // 20000100 each choose their own message and any other code uses the
                        // generic failure text.
                        if (result.getString("code").equals("20000081")){
                            JLog.i(tag, "位置查询成功--User update location failed" + "  --用户非托管状态");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
                        } else if (result.getString("code").equals(String.valueOf(20000096))) {
                            JLog.i(tag, "位置查询失败-紧急托管-resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_EMERGENCY), 3);
                        } else if (result.getString("code").equals(String.valueOf(20000100))) {
                            JLog.i(tag, "位置查询停机-停机-resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context)), 3);
                        } else {
                            JLog.i(tag, "位置查询失败--resultFailure-other");

                            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 3);
                        }

                        return;
                    }

                    @Override
                    public void resultSuccess(JSONObject result) throws JSONException {
                        super.resultSuccess(result);
                        SharedPrefUtil.setUpdateLocationOk(true, context);
                        JLog.i(tag, "位置查询成功--手机关机User shut down");
                        AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_success), 3);
                    }

                    @Override
                    public void timeOut() {
                        super.timeOut();
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        JLog.i(tag, "位置查询失败--timeOut");

                    }
                }
        );

    }

    /**
     * 启动判断自动登录
     */
    private void startJudgeAutoLogin() {
        // The single entry point from checkLoginState() to the auto-login check.
        judgeAutoLogin();
    }

    /**
     * Must be called before navigation for the re-login fields to be copied by mainArgs().
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void navigateToMain(boolean isDoAutoLogin) {
        Log.d(tag, "toMain=");
        if (view != null) {
            // A detached view drops the navigation, so nothing opens after detach().
            view.openMain(mainArgs(isDoAutoLogin));
        }
    }

    /** What the main screen is started with: origin, auto-login, the update it offers, a re-login push. */
    private Bundle mainArgs(boolean isDoAutoLogin) {
        Bundle args = new Bundle();
        args.putString(IntentKeys.KEY_COME_FROM, WelcomeActivity.class.getSimpleName());

        args.putBoolean(IntentKeys.KEY_IS_DO_AUTO_LOGIN, isDoAutoLogin);

        // These reflect only a non-forced update: a forced one leaves hasUpdate false and shows
        // its dialog instead, so the force flag here is always false.
        args.putBoolean(IntentKeys.KEY_VERSION_UPDATE, hasUpdate);
        args.putString(IntentKeys.KEY_TO_MAIN_DOWN_URL, updateUrl);
        args.putString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE, updateMessage);
        args.putBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE, false);
        if (extras != null) {
            // The three re-login values are copied when extras exist, even when their values are
            // null.
            args.putString("reLogin_type", extras.getString("reLogin_type"));
            args.putString("reLogin_number", extras.getString("reLogin_number"));
            args.putSerializable("reLogin_map", extras.getSerializable("reLogin_map"));

        }
        return args;
    }

    /**
     * Guards against overlapping uploads; cleared in both upload callbacks, so a callback that
     * never comes blocks further uploads.
     */
    private boolean locationQueryRunning = false;

    public void startLocationQuery() {
        locationTask = new LogUploader();
        if (!locationQueryRunning) {
            locationQueryRunning = true;

            // The upload name is account, current failure count and "auto" joined by underscores,
            // for example "12345_3_auto".
            locationTask.autoUploadLog(context, AccountStore.getAccount(context) + "_" + SharedPrefUtil.getLoginFailCount(context) + "_auto",
                    new LogUploader.UploadCallback() {
                        @Override
                        public void onError(String errorMessage) {
                            locationQueryRunning = false;
                        }

                        @Override
                        public void onSuccess() {
                            locationQueryRunning = false;
                            // Setting -1 stops further counting: the version check only increments
                            // a count of 0 or more, and -1 stays below any non-negative limit, so
                            // no new upload starts until the count is reset to 0 after a
                            // successful login.
                            if (SharedPrefUtil.getLoginFailCount(context) != 0) {
                                SharedPrefUtil.setLoginFailCount(-1, context);
                            }
                        }
                    }
            );
        }
    }


    /**
     * 版本更新
     */
    public void checkVersionUpdate() {
        //更新
        Log.i(tag, "VersionUpdate");
        String localVersion = "";
        try {
            // If the package lookup fails the installed version stays empty.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JLog.i(tag, tag + "netVersionUpdate--start");
        final String installedVersion = localVersion;

        ApiRequests.requestVersion(context, null, null, localVersion, new ApiCallback(false) {
            @Override
            public void finallyDo() {
                super.finallyDo();

                //增加登录失败次数
                if (SharedPrefUtil.getLoginFailCount(context) >= 0) {
                    SharedPrefUtil.setLoginFailCount(SharedPrefUtil.getLoginFailCount(context) + 1, context);
                }
                if (view != null) {
                    view.onInitFailed();
                }
                if (SharedPrefUtil.getLoginFailCount(context) >= SharedPrefUtil.getLogFailTimes(context)) {
                    startLocationQuery();
                }
                return;
            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                if (view != null) {
                    // A failure reply from the version server still lets startup continue as
                    // successful.
                    view.onInitSuccess();
                }
                return;
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                Gson g = new Gson();
                Version version = g.fromJson(result.toString(), Version.class);
                String downCode = version.getNewversioncode();
                String downuri = version.getDownloadurl();

                JLog.i(tag, "downuri==" + version.getDownloadurl());
                // Versions are compared as integers made by removing the dots: "2.1.0" gives 210
                // and "2.0.9" gives 209, so 210 > 209 counts as newer. A part that is not a number
                // throws NumberFormatException.
                int newCode = Integer.parseInt(downCode.replace(".", ""));
                int oldCode = Integer.parseInt(installedVersion.replace(".", ""));
                if (newCode > oldCode) {
                    JLog.i("loginjson", "newcode:" + newCode + " oldcode:" + oldCode);
                    String isforcedUpdate = version.getIsforceupdating();
                    // Only the exact text "true" after trimming counts as forced; null or any
                    // other value is treated as an optional update.
                    String isforce = isforcedUpdate != null && isforcedUpdate.trim().equals("true") ? "true" : "false";
                    String downHit = version.getDownloadurl();
                    String updatingmessage = version.getUpdatingmessage();
                    if (isforce != null && isforce.trim().equals("true")) {//update
                        JLog.i("VersionUpdate", "dailog版本强制更新" + updatingmessage);
                        //版本强制更新
                        hasUpdate = false;
                        // A forced update returns before onInitSuccess(), so the view gets only
                        // the forced dialog and startup does not report success here.
                        if (view != null) {
                            view.showUpdateDialog(downHit, updatingmessage, true);
                        }
                        return;

                    } else {

                        JLog.i("VersionUpdate", "dailog版本更新" + updatingmessage);
                        // An optional update is only stored for mainArgs(), so the main screen can
                        // offer it later.
                        hasUpdate = true;
                        updateUrl = downHit;
                        updateMessage = updatingmessage;
                    }
                }
                if (view != null) {
                    view.onInitSuccess();
                }
            }
        });
    }

    ///==========================生命周期部分=============================///

    @Override
    public void detach() {
        // Callbacks that arrive later see a null view and skip their view calls, and pending login
        // timeouts are cleared.
        view = null;
        if (loginManager != null) {
            loginManager.clearTimeouts();
        }
    }


    @Override
    public void attachView(MvpView view) {
        // The view must be a WelcomeView, or the cast throws ClassCastException.
        this.view = (WelcomeView) view;
    }

    @Override
    public void start() {
        //启动读取联系人线程
        if (PermissionUtil2.arePermissionsGranted(context, Manifest.permission.READ_CONTACTS)
                || Build.VERSION.SDK_INT < 23) {
            JLog.i(tag, "有读取联系人权限");
            new ContactsReaderThread().start();
        }

        //三方设备信息获取
        initDeviceShare();

        // Loaded before the password check because the auto-login path reads this field.
        account = AccountStore.getAccount(context);
        JLog.i(tag, "account=" + account + "|||isautologin=" + AccountStore.isAutoLogin(context));

        //          判断密码是否修改,并检查登录状态
        resetPasswordIfChanged();

    }

    /**
     * 三方设备信息获取
     */
    public void initDeviceShare() {
        Log.i(tag, "initDeviceShare");
        // On Android 10 and later device info is collected only after the OAID arrives; earlier
        // versions collect it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            initOaid();
        } else {
            DeviceInfoCollector.collectDeviceInfo(context.getApplicationContext());

        }
        // ShareSDK初始化
        ShareSdkUtils.init(context.getApplicationContext());
    }

}
