/*
 * Runs a repeating auth and login check for the bound user in a bound service. A caller binds,
 * takes the service from LocalBinder and calls startAuthAlive, which schedules AuthCheckTask on a
 * two-thread executor every 240 seconds. Each tick reads the bound number from the userinfo
 * preferences, calls EbAuthDelegate.auth, then checks the login status. An auth failure either
 * logs out of SIP, the network session and QiyuUtils, retries through reAuth up to a cap, or shows
 * a message; a success stores the deadline. bindNumber and the static failCount are shared between
 * the tick and the auth callbacks.
 */
package com.evrovan.oschinese.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于轮询鉴权+ 自动登陆鉴权+自动登陆服务
 */
public class AuthService extends Service {

    private String tag = AuthService.class.getSimpleName();

    private LoginManager client;
    private LocalBinder binder = new LocalBinder();

    /**
     * Two threads. Set to null by releaseTimers, after which startAuthAlive does nothing.
     */
    private ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(2);

    private AuthCheckTask checkTask;
    private ScheduledFuture<?> checkFuture;
    private String bindNumber;


    @Override
    public IBinder onBind(Intent intent) {
        JLog.i(tag, "AuthService is invoke onBind");
        return binder;
    }

    public class LocalBinder extends Binder {


        /**
         * Returns the running instance so an in-process caller can call startAuthAlive directly.
         */
        public AuthService getService() {
            return AuthService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JLog.i(tag, "AuthService is invoke Created");
        // Used later from the executor thread by checkCyvabexLogin.
        client = new LoginManager(getApplicationContext());
    }


    /**
     * 开始循环鉴权
     */
    public void startAuthAlive() {

        JLog.i(tag, "authAlive");
        // Calling again replaces the schedule. The old future is cancelled without interrupting a
        // run in progress, and a fresh task starts after a full initial delay, so the first check
        // comes 240 s after the latest call.
        if (scheduledExecutor != null) {
            if (checkTask != null) {
                checkTask.cancel();
            }
            if (checkFuture != null) {
                checkFuture.cancel(false);
            }
            checkTask = new AuthCheckTask();
            checkFuture = scheduledExecutor.scheduleAtFixedRate(checkTask, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
        }
    }


    @Override
    public void onDestroy() {
        JLog.i(tag, "AuthService is invoke Destroyed");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        JLog.i(tag, "AuthService is invoke onUnbind");
        // Unbinding ends polling for good, since the executor is shut down and dropped.
        releaseTimers();
        return super.onUnbind(intent);
    }

    /**
     * 释放数据
     */
    private void releaseTimers() {
        if (scheduledExecutor != null) {
            // shutdown stops further periodic runs under the executor's default policy but lets a
            // running tick finish.
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }


    /**
     * 1. 定时鉴权 以及鉴权失败以后尝试重发鉴权
     * 2. 定时检查登录状态
     */
    private class AuthCheckTask extends TimerTask {
        @Override
        public void run() {
            JLog.i(tag, "定时鉴权！threadname=" + Thread.currentThread().getName() + "; threadid=" + Thread.currentThread().getId());
            // 1.鉴权
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            // Read again on every tick, so a changed or cleared account is picked up by the next
            // run.
            bindNumber = preferences.getString("user", "");
            if (TextUtils.isEmpty(bindNumber)) {
                JLog.i(tag, "bindnumber is null");
                // With no bound number the tick ends here, and the login check below is skipped
                // too.
                return;
            } else {
                // Resets the retry budget so each tick's first failure gets the full number of
                // retries.
                failCount = 0;
                EbAuthDelegate.auth(bindNumber, null, new OnAuthListener() {
                    @Override
                    public void onAuthFailed(int i, String s) {
                        JLog.i(tag, "onAuthFailed i=" + i + "|||s=" + s);
                        // 20000010 triggers the three logouts; 1000001, 1000003 and 1000004 go to
                        // reAuth. 20000011 is checked on its own and shows the server text.
                        if (i == 20000010) {

                            JLog.i(tag, "onAuthFailed \ncode : 20000010");//退出登录

                            //sip 退出登录
                            sipLogout2();
                            //  netlogout
                            netLogout2();
                            //企业  退出登录
                            QiyuUtils.logout();


                        } else if (i == 1000001 || i == 1000003 || i == 1000004) {
                            reAuth();
                        }

                        if (i == 20000011) {
                            AppHelper.showAuthMessage(s, AuthService.this);
                        }
                    }

                    @Override
                    public void onAuthOk(String s, String s1) {
                        JLog.i(tag, "onAuthOk s=" + s + "|||s1=" + s1);
                        // The second callback value is stored as the deadline, keyed by the bound
                        // number.
                        SharedPrefUtil.setDeadline(bindNumber, s1, AuthService.this);
                        JLog.i(tag, "savedeadline=" + SharedPrefUtil.getDeadline(AuthService.this, bindNumber));
                        AppHelper.cancelErrInfo(5);
                    }
                });
            }
            // 2.登录检查
            checkCyvabexLogin();
        }
    }


    /**
     * 需要检查和登录 cyvabex 登录。
     */
    private void checkCyvabexLogin() {
        JLog.i(tag, "checkCyvabex");
        int loginStutasJus = LoginManager.getLoginStatus();
        // Only status -1 or 2 triggers a login; any other value is left alone.
        if (loginStutasJus == -1 || loginStutasJus == 2) {
            JLog.i(tag, "需要执行菊风登录 LoginStutasJus：" + loginStutasJus);
            client.loginWithoutSip(bindNumber, null);
        } else {
            JLog.i(tag, "不需要执行菊风登录 LoginStutasJus:" + loginStutasJus);
        }
    }


    /**
     * 清空中间层登录状态
     */
    private void clearLoginState() {
        AccountStore.saveLastAccount(this, AccountStore.getAccount(this));
        // The account just saved as last is read again. If it is null or empty, message 1111 goes
        // to AppHelper.mainHandler.
        if ((AccountStore.getAccount(this) == null) || (AccountStore.getAccount(this).equals(""))) {
            AppHelper.mainHandler.sendEmptyMessage(1111);
        }

        MobclickAgent.onProfileSignOff();
    }


    /**
     * 退出网络登录，清空信息
     */
    private void netLogout2() {
        JLog.i(tag, "excute netLogout()");
        // The account and an MD5 of the stored IMEI go with the request.
        ApiRequests.requestNormalInfo(this, AccountStore.getAccount(this), Md5Utils.md5(SharedPrefUtil.getImei(this)), new ApiCallback() {

            @Override
            public void onSuccess(JSONObject jSONObject) throws JSONException {
                super.onSuccess(jSONObject);
                clearLoginState();
            }

            @Override
            public void onFailure(JSONObject jSONObject) throws JSONException {
                super.onFailure(jSONObject);
                clearLoginState();
            }

            @Override
            public void onFinally() {
                super.onFinally();
                //finally
                Log.d(tag, "finallydo");
                // clearLoginState runs on success, on failure and again here, so one request can
                // run it twice.
                clearLoginState();
            }
        });
    }



    /**
     * 退出 SIP 登录
     */
    private void sipLogout2() {
        JLog.i(tag, "excute sipLogout()");
        EbLoginDelegate.logout();
    }

    private static int failCount = 0;
    private static int maxfailcount = 2;
    /**
     * 240 * 1000 ms is 240 seconds, both before the first tick and between ticks. The product fits
     * in an int before widening to long.
     */
    private static long initialDelayMs = 240 * 1000; // 第一次执行延时。
    private static long periodMs = 240 * 1000; // 周期。


    /**
     * Trace with maxfailcount 2: the tick sets failCount to 0. A retryable failure calls reAuth
     * (count 1), and another calls it again since 1 < 2 (count 2). A third stops, since 2 < 2 is
     * false. So at most two retries follow the first attempt, and a success resets the count to 0.
     */
    private  void reAuth() {
        failCount++;
        JLog.i(tag, "失败重发 FailReSendAuth FailCount：" + failCount + " 次");
        //鉴权失败以后尝试重发
        EbAuthDelegate.auth(bindNumber, null, new OnAuthListener() {
            @Override
            public void onAuthFailed(int i, String s) {
                JLog.i(tag, "onAuthFailed i=" + i + "|||s=" + s);

                if (i == 20000010) {
                    JLog.i(tag, "onAuthFailed \ncode : 20000010");//退出登录

                    //sip 退出登录
                    sipLogout2();
                    // netlogout
                    netLogout2();
                    //企业  退出登录
                    QiyuUtils.logout();


                } else if (i == 1000001 || i == 1000004 || i == 1000003) {

                    if (failCount < maxfailcount) {
                        JLog.i(tag, "第" + failCount + "次重新鉴权失败 重新执行鉴权 maxfailcount=" + maxfailcount);
                        reAuth();
                    } else {
                        JLog.i(tag, "第" + failCount + "次重新鉴权失败 超出重发次数 not ReSendAuth");
                    }
                }

                if (i == 20000011) {
                    AppHelper.showAuthMessage(s, AuthService.this);
                }
            }

            @Override
            public void onAuthOk(String s, String s1) {
                JLog.i(tag, "onAuthOk s=" + s + "|||s1=" + s1);
                SharedPrefUtil.setDeadline(bindNumber, s1, AuthService.this);
                JLog.i(tag, "savedeadline=" + SharedPrefUtil.getDeadline(AuthService.this, bindNumber));
                failCount = 0;
                AppHelper.cancelErrInfo(5);
            }
        });
    }
}
