/*
 * Bound service that re-runs authentication for the saved user number on a timer and stores the
 * deadline returned on success. A client binds, gets the service through LocalBinder and calls
 * startAuthTimer. Each timer run reads the number from the "userinfo" preferences, resets the
 * failure count and calls EbAuthDelegate.auth. Failures with one of three listed codes go to
 * retryAuth, which shares failCount and userPhone with the timer task. Unbinding cancels the timer
 * and the current task.
 */
package com.evrovan.wificallingmidlibrary.process;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.auth.OnAuthLoginListener;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AuthService extends Service {
    private String logTag = AuthService.class.getSimpleName();
    private LocalBinder binder = new LocalBinder();
    private AuthTimerTask authTask;
    private String userPhone;

    // 初始间隔240秒
    private static long initialDelay = 240 * 1000L;
    // 重复间隔240秒
    private static long authPeriod = 240 * 1000L;
    private Timer authTimer = new Timer();
    // 失败重发
    private long failCount = 0;
    private long maxFailCount = 2;

    /**
     * Counts each retry before sending it. The timer run resets failCount to 0 and, on a listed
     * code, retries once without a check, raising the count to 1. Later failures retry only while
     * failCount < maxFailCount (2), so one run makes at most three attempts: the first plus two
     * retries.
     */
    private void retryAuth() {
        failCount = failCount + 1;
        JLog.d(logTag, "失败重发 FailReSendAuth FailCount：" + failCount + " 次");
        EbAuthDelegate.auth(userPhone, null, new OnAuthLoginListener() {
            @Override
            public void ebAuthOk(String s, String s1) {
                Log.d(logTag, "ebAuthOk s=" + s + "|||s1=" + s1);
                // The second value passed to the success callback is stored as the deadline for
                // this number.
                SharedPrefUtil.setDeadline(userPhone, s1, AuthService.this);
                Log.d(logTag, "savedeadline=" + SharedPrefUtil.getDeadline(AuthService.this, userPhone));
            }

            @Override
            public void ebAuthFailed(int i, String s) {
                Log.d(logTag, "ebAuthFailed i=" + i + "|||s=" + s);
                if (i == 1000001 || i == 1000004 || i == 1000003) {

                    if (failCount < maxFailCount) {
                        retryAuth();
                    }

                }
            }
        });

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag, "AuthService is invoke onBind");
        return binder;
    }

    /**
     * Lets a client in the same process call service methods such as startAuthTimer directly on
     * the returned instance.
     */
    public class LocalBinder extends Binder {
        public AuthService getService() {
            return AuthService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "AuthService is invoke Created");
    }

    private void cancelTimers() {
        if (authTimer != null) {
            authTimer.cancel();
        }

        if (authTask != null) {
            authTask.cancel();
        }

    }


    /**
     * Runs on the Timer's own background thread, not on the main thread.
     */
    class AuthTimerTask extends TimerTask {

        @Override
        public void run() {
            JLog.d(logTag, "定时鉴权！");
            SharedPreferences userinfo = getApplicationContext().getSharedPreferences("userinfo",
                    MODE_PRIVATE);
            // The empty default means a missing number skips authentication for this run only; the
            // timer keeps firing.
            userPhone = userinfo.getString("user", "");

            if (TextUtils.isEmpty(userPhone)) {
                Log.d(logTag, "bindnumber is null");
            } else {
                failCount = 0;
                EbAuthDelegate.auth(userPhone, null, new OnAuthLoginListener() {
                    @Override
                    public void ebAuthOk(String s, String s1) {
                        Log.d(logTag, "ebAuthOk s=" + s + "|||s1=" + s1);
                        SharedPrefUtil.setDeadline(userPhone, s1, AuthService.this);
                        Log.d(logTag, "savedeadline=" + SharedPrefUtil.getDeadline(AuthService.this, userPhone));
                    }

                    @Override
                    public void ebAuthFailed(int i, String s) {
                        Log.d(logTag, "ebAuthFailed i=" + i + "|||s=" + s);

                        if (i == 1000001 || i == 1000004 || i == 1000003) {
                            retryAuth();
                        }

                    }
                });

            }

        }

    }


    /**
     * Cancels any task already scheduled before scheduling a new one, so repeated calls do not
     * stack runs. The first run comes after initialDelay (240 s), then one every authPeriod (240
     * s).
     */
    public void startAuthTimer() {
        Log.d(logTag, "authAlive");
        if (authTimer != null) {
            if (authTask != null) {
                authTask.cancel();
            }
            authTask = new AuthTimerTask();
            authTimer.scheduleAtFixedRate(authTask, initialDelay, authPeriod);
        }
    }

    //当unbindservice时，调用Servcie的onUnbind
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(logTag, "AuthService is invoke onUnbind");
        // Stops both the current task and the timer thread when the client unbinds.
        cancelTimers();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "AuthService is invoke Destroyed");
        super.onDestroy();
    }

}
