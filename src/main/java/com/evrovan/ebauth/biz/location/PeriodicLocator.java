/*
 * Refreshes a stored country value on a fixed hourly timer instead of answering on-demand
 * requests. init prepares the inherited client and options the same way LocationImpl does, then
 * starts a Timer whose task calls Z on the client each hour after an hour's delay. Each
 * PeriodicListener callback writes the country, a no-permission marker or a failure marker to
 * InitPrefs, with no retry and no LocListener.
 */
package com.evrovan.ebauth.biz.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.ebauth.biz.util.PermissionUtils;
import com.evrovan.jlog.JLog;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicLocator extends LocationImpl {
    private static final String TAG = "LocTimer";
    private PeriodicListener periodicListener = new PeriodicListener();
    private Timer timer;
    /**
     * A single task instance; Java's TimerTask can be scheduled only once, and scheduleTimer's
     * null check keeps it that way.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            JLog.i(TAG, "定时获取位置任务触发");
            locationClient.Z();
        }
    };

    private void scheduleTimer() {
        // Returns early once a timer exists, so a repeated init doesn't schedule the same task
        // twice.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // 3600*1000 ms is one hour, used as both the first delay and the period; Timer runs the
        // task on its own background thread.
        timer.schedule(task, 3600*1000, 3600*1000);
    }

    @Override
    public void init(Context context) {
        JLog.i(TAG, "init");
        this.context = context;
        if (locationClient == null) {
            locationClient = new LocationClient(this.context);
        }
        configureClient();
        locationClient.setLocOption(clientOption);
        // Registers periodicListener in place of the base receiver, so LocationImpl's retry and listener
        // logic never runs for this class.
        locationClient.W(this.periodicListener);

        // 定时请求位置信息并存入偏好设置
        scheduleTimer();
    }

    class PeriodicListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            JLog.i(TAG, "onReceiveLocation--->getCountry:" + location.e());
            locationClient.a0();

            String country = location.e();
            // Unlike LocationImpl, an empty country is never retried; it becomes one of the two
            // markers at once, depending on the permission check.
            if (!TextUtils.isEmpty(country)) {
                result = country;
            } else {
                if (!PermissionUtils.hasLocationPermission(context)) {
                    JLog.e(TAG, "无位置权限");
                    result = "no activate location authority";
                } else {
                    result = "get location authority failed";
                }
            }

            JLog.i(TAG, "onReceiveLocation--->result:" + result);
            // Uses the same location entry that LocationImpl.requestLocation reads as its cache.
            InitPrefs.setLocation(result, context);
        }

        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
