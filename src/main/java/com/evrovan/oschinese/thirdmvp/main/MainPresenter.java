/*
 * Drives the main screen: it sends account-scoped network requests, parses the JSON replies with
 * Gson, and hands the results either to the attached MainView or to shared stores such as
 * AppHelper, AdPreferences and SharedPrefUtil. Most requests are keyed by the stored account and
 * an MD5 of the IMEI. The presenter also binds AuthService and starts its keep-alive once the
 * service connects, routes push payloads to PushUtils, and turns location-query outcomes into
 * error text that it signals to the SMS and records handlers. attachView must come before any call
 * that reaches the view, and detach unbinds the service, clears login timeouts and drops the view.
 */
package com.evrovan.oschinese.thirdmvp.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.service.AuthService;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.thirdmvp.main.sms.SmsFragment;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.oschinese.uitl.GlideImageLoader2;
import com.evrovan.oschinese.uitl.PushUtils;
import com.evrovan.wificallingmidlibrary.bean.AdBean;
import com.evrovan.wificallingmidlibrary.bean.AdCountdownNet;
import com.evrovan.wificallingmidlibrary.bean.AdInfo;
import com.evrovan.wificallingmidlibrary.bean.Ad_Countdown_list;
import com.evrovan.wificallingmidlibrary.bean.AllPackageInfo;
import com.evrovan.wificallingmidlibrary.bean.AppConfig;
import com.evrovan.wificallingmidlibrary.bean.ShareBean;
import com.evrovan.wificallingmidlibrary.bean.ShareList;
import com.evrovan.wificallingmidlibrary.bean.UserInfo;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.calllog.PackageRequests;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.AdPreferences;
import com.evrovan.wificallingmidlibrary.util.DateUtils;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.PhoneNumberUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter implements MvpPresenter {
    private static final String TAG = "e";
    private MainView view;
    private final Context context;
    /**
     * Built once in the constructor. autoLogin uses it to log in, and detach uses it to clear
     * pending timeouts.
     */
    private final LoginManager loginClient;
    /**
     * Read from AccountStore only once, at construction. loadAd uses this copy, while the other
     * requests re-read the account on every call, so loadAd does not see an account change made
     * after construction.
     */
    private final String phoneNumber;
    /**
     * Non-null only between onServiceConnected and either a disconnect or unbindAuthService.
     */
    private AuthService authService;
    /**
     * Holds what bindService returned. The disconnect callback never sets it back to false;
     * unbindAuthService does.
     */
    private boolean bound = false;

    /**
     * The same instance must be passed to both bindService and unbindService, or the unbind will
     * not match the bind.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            JLog.d(TAG, "绑定成功调用：onServiceConnected");
            // The cast expects the service to hand back its LocalBinder, which is what a bind
            // within the same process gives. Any other binder type throws ClassCastException here.
            AuthService.LocalBinder binder = (AuthService.LocalBinder) service;
            authService = binder.getService();
            // Runs on every connection, including a reconnect after the service process is
            // restarted.
            authService.startAuthAlive();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the reference is cleared. bound stays true, so unbindAuthService still releases
            // the binding afterwards.
            authService = null;
        }
    };

    /**
     * Set to true only by handleKillPush for push type "10", never reset in this class, and
     * exposed through isForceLogout.
     */
    private boolean forceLogout = false;
    private PushUtils pushHelper;
    private String pendingTag = "";
    private String pendingValue = "";
    private boolean reserved = false;
    private boolean reservedFlag = false;

    /**
     * Each call starts a new thread, so two quick calls run two contact reads at the same time.
     */
    public void loadContacts() {
        new ContactReaderThread().start();
    }

    public void loadPackageInfo(){
        final String methodName="getUserAllPackageInfo";
        JLog.i(TAG, methodName);
        // A failure gets only the base callback handling. On success, the whole reply becomes an
        // AllPackageInfo, which is passed to CallHelper to store the active status.
        PackageRequests.requestAllPackageInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), "", "2",
                new ApiCallback() {
                    @Override
                    public void finallyDo() {
                        super.finallyDo();
                    }

                    @Override
                    public void resultFailure(JSONObject result) throws JSONException {
                        super.resultFailure(result);
                    }

                    @Override
                    public void resultSuccess(JSONObject result) throws JSONException {
                        super.resultSuccess(result);
                        // Gson fills only the fields that appear in the JSON. Any missing field
                        // keeps its Java default.
                        AllPackageInfo packageInfo=new Gson().fromJson(result.toString(),AllPackageInfo.class);
                        CallHelper.saveActiveCpStatus(packageInfo, context);
                    }
                });
    }

    public void loadUserInfo(){
        final String methodName = "getUserinfo";
        JLog.i(TAG, TAG + methodName);
        // The view update and the config update are independent. The config is still saved when no
        // view is attached.
        ApiRequests.requestUserInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                UserInfo userInfo =new Gson().fromJson(result.toString(),UserInfo.class);
                // The view may have been detached while the request was in flight, so it is
                // checked before use.
                if (view != null) {
                    view.showUserInfo(userInfo);
                }
                if (userInfo != null) {
                    // Only the three URLs are copied into a fresh AppConfig before it is passed to
                    // AppHelper.initAppConfig.
                    AppConfig app = new AppConfig();
                    app.setFaqurl(userInfo.getFaqurl());
                    app.setLocationurl(userInfo.getLocationurl());
                    app.setWhitelisturl(userInfo.getWhitelisturl());
                    AppHelper.initAppConfig(app, context);
                    Log.i(TAG, "userinfo response:" + userInfo.toString());
                }
            }
        });

    }

    public void loadAdDetail(){
        final String methodName = "getAdDetail";
        JLog.i(TAG, TAG + methodName + " start");
        // The ad type is fixed, so every call asks for the same kind of ad.
        String adv_type = "1";
        ApiRequests.requestAdInfo(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), adv_type, new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();

            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                AdInfo adInfo =new Gson().fromJson(result.toString(),AdInfo.class);
                if (view!=null){
                    view.showAds(adInfo.getAd_list());
                }
            }
        });
    }

    public void loadAd(){
        final String methodName = "getAd";
        Log.d(TAG, methodName + "() ");
        // Keyed by the phone number captured at construction, not by a fresh AccountStore read.
        ApiRequests.requestAdCountdown(context, phoneNumber, new ApiCallback() {

            @Override
            public void finallyDo() {
                super.finallyDo();
            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                Log.d(TAG, methodName + " resultFailure result:" + result);
                try {
                    String code = result.getString("code");
                    // Only this one failure code clears the saved ad. With any other code the
                    // cached ad stays. A reply without a "code" field throws, and the catch below
                    // absorbs it.
                    if ("20000167".equals(code)) {
                        JLog.e(TAG, "getAd 20000167清除广告数据");
                        AdPreferences.clearAdData(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                Log.d(TAG, methodName + " resultSuccess result:" + result);
                try {
                    Gson gson = new Gson();
                    AdCountdownNet adCountdownNet = gson.fromJson(result.toString(), AdCountdownNet.class);
                    // On a null or empty list the method returns before saving, so the previously
                    // saved ad stays in place.
                    if (adCountdownNet == null || adCountdownNet.getAd_list() == null || adCountdownNet.getAd_list().size() == 0) {
                        Log.e(TAG, methodName + " resultSuccess data is null,return");
                        return;
                    }
                    // Only the first entry is used. Any later entries are ignored.
                    Ad_Countdown_list adCountdownList = adCountdownNet.getAd_list().get(0);
                    AdBean bean = new AdBean();
                    String deadline = adCountdownList.getDeadline();
                    // The deadline string is read with the 14-digit pattern yyyyMMddHHmmss, from
                    // year down to second, and stored as a timestamp for the validity check.
                    long time = DateUtils.parseTimestamp(deadline, "yyyyMMddHHmmss");
                    bean.setValidity(time);
                    String adspicurl = adCountdownList.getAdspicurl();
                    bean.setImageUrl(adspicurl);
                    bean.setWebUrl(adCountdownList.getAdsdetailurl());
                    bean.setTitle(adCountdownList.getAdsname());
                    /**
                     * 保存数据
                     */
                    AdPreferences.saveAd(context, bean);
                    /**
                     * 预加载图片
                     */
                    String imageurl = bean.getImageUrl();
                    // The ad has already been saved by this point, so an ad without an image URL
                    // is still stored; only the preload is skipped.
                    if (TextUtils.isEmpty(imageurl)) {
                        Log.e(TAG, methodName + " resultSuccess imageurl is null,return");
                        return;
                    }
                    GlideImageLoader2.preloadImage(context, imageurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadShareList(){
        ApiRequests.requestShare(context, AccountStore.getAccount(context), new ApiCallback() {
            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);
                // Only the share list is kept. The encrypted account is built solely for the log
                // lines below.
                ShareBean shareBean = new Gson().fromJson(result.toString(), ShareBean.class);
                Log.i(TAG, "shareBean :" + shareBean.toString());
                ShareList sharelist = shareBean.getShare_list();
                Log.i(TAG, "sharelist :" + sharelist.toString());
                StringBuffer sb = new StringBuffer(PhoneNumberUtils.encrypt(AccountStore.getAccount(context)));
                Log.i(TAG, "sb 加密后：" + sb);
                Log.i(TAG, "sb =index：" + sb.indexOf("="));
                Log.i(TAG, "sb 加密截取后：" + sb.substring(0, sb.indexOf("=")));
                // The list is stored in the static AppHelper.shareList and not passed to the view.
                AppHelper.shareList = sharelist;
            }
        });
    }

    /**
     * The account read here is fixed for the presenter's lifetime through phoneNumber.
     */
    public MainPresenter(Context context) {
        this.context = context;
        this.loginClient = new LoginManager(context);
        pushHelper = PushUtils.getInstance(context);
        phoneNumber = AccountStore.getAccount(context);
    }

    /**
     * 通知短信页与设置页刷新错误信息
     */
    private void notifyFragments() {
        // Each handler is messaged only if it is registered. The messages carry no payload; the
        // error text has already been stored through AppHelper.setErrInfo before this runs.
        if (AppHelper.smsHandler != null) {
            Message msg;
            msg = new Message();
            msg.what = SmsFragment.msgUpdateSysBanner;
            AppHelper.smsHandler.sendMessage(msg);
            JLog.i(TAG, "sendEmptyMessage----SmsFragment.SMS_SHOWERRINFO");
        }
        if (AppHelper.recordsHandler != null) {
            Message msg = new Message();
            // The records handler receives what = 5, while the SMS handler uses the named constant
            // from SmsFragment.
            msg.what = 5;
            AppHelper.recordsHandler.sendMessage(msg);
            Log.i(TAG, "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
        }
    }


    /**
     * 根据来源页面决定菊风登录是否带SIP
     */
    public void autoLogin(Bundle bundle) {
        JLog.i(TAG, "AutoLoginJust: ");
        String number = AccountStore.getAccount(context);
        String comefrom;
        // With no bundle, the source page is unknown, so the login goes without SIP, the same as
        // for an unlisted source.
        if (null == bundle) {
            JLog.e(TAG, "跳转MainActivity bundle为空");
            loginClient.loginWithoutSip(number, (result, data) -> {
                JLog.i(TAG, "菊风登录是否成功(cyvabexWithoutSip)：" + result + "\nlogin_code:" + data);
            });
            return;
        }
        comefrom = bundle.getString(IntentKeys.KEY_COME_FROM);
        JLog.i(TAG, "comeFrom: " + comefrom);
        // Only these four source names select loginWithSip. Any other value, including a missing
        // key that gives null, falls through to loginWithoutSip.
        if ("SecurityLoginActivity".equals(comefrom) || "NormalLoginActivity".equals(comefrom)
                || "SecurityRegisterActivity".equals(comefrom) || "NormalRegisterActivity".equals(comefrom)) {
            loginClient.loginWithSip(number, (result, data) -> {
                JLog.i(TAG, "菊风登录(cyvabexWithSip)是否成功：" + result + "\nlogin_code:" + data);
            });
        } else {
            loginClient.loginWithoutSip(number, (result, data) -> {
                JLog.i(TAG, "菊风登录是否成功(cyvabexWithoutSip)：" + result + "\nlogin_code:" + data);
            });
        }

    }

    @Override
    public void start() {
        Log.i(TAG, "start");
    }

    @Override
    public void detach() {
        // Unbinding comes first so the service connection is released even if clearing timeouts
        // fails. The view is nulled last, so callbacks that arrive later skip their view updates.
        JLog.i(TAG, "detach isConnected" + bound);
        unbindAuthService();
        if (loginClient != null) {
            loginClient.clearTimeouts();
        }
        this.view = null;
    }

    @Override
    public void attachView(MvpView view) {
        // Passing any MvpView that is not a MainView throws ClassCastException.
        this.view = (MainView) view;
    }

    /**
     * 推送进程杀死
     */
    public void handleKillPush(HashMap<String, String> data, String[] tags) {
        JLog.e(TAG, "推送进程杀死，delWithData---->");
        if (null == data) {
            return;
        }

        // Only tags[0] is read, so tags needs at least one element. The value stored under that
        // key picks the branch below.
        String type = data.get(tags[0]);

        String reLogin_Number = "";
        // For type "10", forceLogout is set and the push logic runs. For "6", only the push logic
        // runs. For any other non-empty type, a re-login bundle goes to the view. For an empty or
        // missing type, nothing happens.
        if ("10".equals(type)) {
            JLog.i(TAG, "type ==10 ,执行菊风登陆");

            forceLogout = true;
            pushHelper.doPushLogic(data);

        } else if ("6".equals(type)) {
            pushHelper.doPushLogic(data);
        } else if (!TextUtils.isEmpty(type)) {
            JLog.i(TAG, "其他类型处理");
            Bundle extra = new Bundle();
            extra.putString("reLogin_type", type);
            reLogin_Number = AccountStore.getAccount(context);
            extra.putString("reLogin_number", reLogin_Number);
            extra.putString(IntentKeys.KEY_COME_FROM, "MainActivity");
            // The full push map goes along as a Serializable, so the re-login screen can replay it
            // afterwards.
            extra.putSerializable("reLogin_map", data);
            // The view is not null-checked here, so this branch needs an attached view.
            view.showReLogin(extra);
        } else {
            JLog.i(TAG, "不做处理");
        }

    }


    /**
     * 前 后台推送处理
     */
    public void handleNewIntentPush(HashMap<String, String> data, String[] tags) {
        JLog.e(TAG, "推送前/后台，delWithNewIntentData---->" + " ");
        if (null == data) {
            return;
        }
        // The logic step runs before the jump step. The tags argument is not read here.
        pushHelper.doPushLogic(data);
        pushHelper.doPushJump(data);
    }

    /**
     * 推送登陆后处理
     */
    public void handleReLoginPush(String reLogin_type, String reLogin_Number, HashMap<String, String> data, String[] tags) {
        String methodName = "delWithReLoginData----> type:" + reLogin_type;
        JLog.e(TAG, methodName);
        if (null == data) {
            return;
        }

        // Handled exactly like handleNewIntentPush. reLogin_type only appears in the log line.
        pushHelper.doPushLogic(data);
        pushHelper.doPushJump(data);
    }

    /**
     * 绑定服务
     */
    public void bindAuthService() {
        try {
            Intent intent = new Intent(context, AuthService.class);
            // Records whether the bind request was accepted. The connection itself arrives later
            // through onServiceConnected. Calling this twice binds again with the same connection
            // object.
            bound = context.bindService(intent, connection,
                    Context.BIND_AUTO_CREATE);
            JLog.i(TAG, "bindAuthService++isConnected:" + bound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑服务
     */
    public void unbindAuthService() {
        // Unbinds whenever the bind was accepted, connected or not. Otherwise it only logs.
        if (bound) {
            context.unbindService(connection);
            // Resetting the flag stops a second unbind from calling unbindService again, which
            // throws IllegalArgumentException for a connection that is no longer registered.
            bound = false;
            authService = null;
        } else {
            JLog.i(TAG, "mAuthService=null");
        }
    }

    /**
     * 初始化推送
     */
    public void initPush(String type, String number, String token) {
        final String methodName = "initPush";
        JLog.i(TAG, TAG + methodName);
        // The arguments are passed straight through to the request. The callbacks only log the
        // outcome.
        ApiRequests.requestPushInit(context, AccountStore.getAccount(context), type, number, token, new ApiCallback() {
            @Override
            public void finallyDo() {
                super.finallyDo();
                JLog.i(TAG, TAG + methodName + " finallyDo");
            }

            @Override
            public void resultFailure(JSONObject result) throws JSONException {
                super.resultFailure(result);
                JLog.i(TAG, TAG + methodName + " failure");
            }

            @Override
            public void resultSuccess(JSONObject result) throws JSONException {
                super.resultSuccess(result);

                JLog.i(TAG, TAG + methodName + " success");
            }
        });
    }

    public boolean isForceLogout() {
        return forceLogout;
    }

    /**
     * 位置查询
     */
    public void queryLocation() {
        final String clazzName = TAG;
        // resultFailure and timeOut mark the location update as failed, and resultSuccess marks it
        // as done. Success and failure also store a message and signal the handlers.
        ApiRequests.requestNormal(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)),
                new ApiCallback() {
                    @Override
                    public void finallyDo() {
                        super.finallyDo();
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        JLog.i(clazzName, "位置查询失败--finallyDo");
                    }

                    @Override
                    public void resultFailure(JSONObject result) throws JSONException {
                        super.resultFailure(result);
                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        JLog.i(clazzName, "netQueryLocation code:" + result.getString("code"));
                        // Three specific failure codes each map to their own string resource, and
                        // any other code maps to a general failure string. Every message is stored
                        // with the same level argument, 3.
                        if (result.getString("code").equals("20000081")) {
                            JLog.i(clazzName, "位置查询成功--User update location failed  --用户非托管状态");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
                        } else if (result.getString("code").equals(String.valueOf(20000096))) {
                            JLog.i(clazzName, "位置查询失败-紧急托管-resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_EMERGENCY), 3);
                        } else if (result.getString("code").equals(String.valueOf(20000100))) {
                            JLog.i(clazzName, "位置查询停机-停机-resultFailure-other");
                            // This message is formatted with the current account number.
                            AppHelper.setErrInfo(context.getResources().getString(R.string.SERVER3_UPDATELOCATION_HALT, AccountStore.getAccount(context)), 3);
                        } else {
                            JLog.i(clazzName, "位置查询失败--resultFailure-other");
                            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure_otherreason), 3);
                        }
                        // The handlers are signalled only after the error text is stored, so they
                        // can pick up the new value.
                        notifyFragments();
                    }

                    @Override
                    public void resultSuccess(JSONObject result) throws JSONException {
                        super.resultSuccess(result);
                        SharedPrefUtil.setUpdateLocationOk(true, context);
                        JLog.i(clazzName, "位置查询成功--手机关机User shut down");
                        AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_success), 3);
                        notifyFragments();

                    }

                    @Override
                    public void timeOut() {
                        super.timeOut();

                        SharedPrefUtil.setUpdateLocationOk(false, context);
                        JLog.i(TAG, "位置查询失败--timeOut");
                    }
                });
    }

    /**
     * Reads the contacts off the calling thread, using the application context so no activity
     * context is held.
     */
    public class ContactReaderThread extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "联系人读取开始");
            AppHelper.readContacts(context.getApplicationContext());
            // Runs only after readContacts has returned, on the same thread.
            AppHelper.readContactsDetail();
            Log.d(TAG, "联系人读取完成");
        }
    }


}
