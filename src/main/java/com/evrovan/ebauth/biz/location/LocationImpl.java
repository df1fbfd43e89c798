/*
 * Gets an address string through the Baidu LocationClient, caches it in InitPrefs and hands it
 * once to a LocListener. init builds and configures the client and passes the inner
 * ReceiveListener to it. requestLocation either answers from the cached value or calls Z on the
 * client. ReceiveListener stores the address, a no-permission marker, or, after MAX_RETRY empty
 * results, a failure marker. Retries go through a Handler bound to the looper of the thread that
 * constructed the object.
 */
package com.evrovan.ebauth.biz.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrovan.ebauth.biz.listener.LocListener;
import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.ebauth.biz.util.PermissionUtils;
import com.evrovan.jlog.JLog;

/**
 * 申请获得位置信息，如果获取失败则重试，重试次数达到限定值后还是失败则存入失败原因，并返回失败原因
 */
public class LocationImpl implements LocationProvider {
    private static final String TAG = "LocationImpl";
    /**
     * Counted against retryCount: with 5, the first four empty addresses each trigger a retry and
     * the fifth stores the failure marker.
     */
    private static int MAX_RETRY = 5;
    protected LocationClient locationClient;
    protected LocationClientOption clientOption = new LocationClientOption();
    protected Context context;

    private LocListener listener;
    private ReceiveListener receiver = new ReceiveListener();
    private int retryCount = 0;// 次数统计

    /**
     * Package-visible so PeriodicLocator's listener writes the same field.
     */
    String result = "";

    /**
     * Message 0 is the retry signal from ReceiveListener; it is handled on the constructing
     * thread's looper, not on the callback's thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JLog.i(TAG, "handleMessage" + "\n" +
                    "msg.what:" + msg.what + "\n" +
                    "thread:" + Thread.currentThread().getName());
            if(msg.what == 0) {
                locationClient.Z();
            }
        }
    };

    @Override
    public void init(Context context) {
        JLog.i(TAG, "init");
        this.context = context;
        // An existing client is kept, so a repeated init reuses it and repeats only the
        // configuration calls.
        if (locationClient == null) {
            locationClient = new LocationClient(this.context);
        }
        configureClient();
        locationClient.setLocOption(clientOption);
        locationClient.W(this.receiver);
        locationClient.Z();
    }

    @Override
    public void requestLocation(LocListener listener) {
        JLog.i(TAG, "requestLocation");
        this.listener = listener;
        // Reset so each request gets the full MAX_RETRY attempts.
        this.retryCount = 0;

        String cachedLocation = InitPrefs.getLocation(context);
        // The cache is used unless it is empty, the failure marker, or the no-permission marker
        // while permission has since been granted. For example, a cached "no activate location
        // authority" with permission now granted triggers a fresh lookup, but without permission
        // it is returned as is.
        if (!TextUtils.isEmpty(cachedLocation) && !"get location authority failed".equals(cachedLocation)
            && !("no activate location authority".equals(cachedLocation) && PermissionUtils.hasLocationPermission(context))) {
            JLog.i(TAG, "has cache loc:" + cachedLocation);
            this.listener.onReceiveLocation(cachedLocation);
            // Cleared so a later callback doesn't deliver a second result to this listener.
            this.listener = null;
        }    else {
            JLog.i(TAG, "mLocationClient.start");
            locationClient.Z();
        }
    }

    /**
     * Protected so PeriodicLocator's init applies the same options.
     */
    protected void configureClient() {
        clientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        clientOption.i("bd09ll");
        clientOption.r(0);
        clientOption.l(true);
        clientOption.q(false);
        clientOption.p(false);
        clientOption.m(false);
        clientOption.n(false);
        clientOption.k(false);
        clientOption.a(false);
        clientOption.j(false);
    }

    class ReceiveListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.a0();

            String address = location.b();
            JLog.i(TAG, "onReceiveLocation--->getaddress:" + address);
            // The outcome is chosen in this order: a non-empty address wins. Otherwise missing
            // permission gives the no-permission marker at once, with no retry. Otherwise the
            // failure count decides between retrying and the failure marker.
            if (!TextUtils.isEmpty(address)) {
                result = address;
            } else {
                if (!PermissionUtils.hasLocationPermission(context)) {
                    // 未激活位置权限
                    JLog.e(TAG, "无位置权限");
                    result = "no activate location authority";
                } else {
                    retryCount++;
                    JLog.e(TAG, "第{" + retryCount + "}次获取位置结果：失败");
                    if (retryCount < MAX_RETRY) {
                        // Returns without storing or notifying, so the pending listener stays set
                        // for the retried callback.
                        handler.sendEmptyMessage(0);
                        return;// 重试注册的就不返回
                    }
                    result = "get location authority failed";
                }
            }
            // Reset after every final outcome so the next round of failures starts from zero.
            retryCount = 0;
            // Stored marker strings are what requestLocation checks in its cache test next time.
            InitPrefs.setLocation(result, context);
            // Null when no request is pending, e.g. after a cached answer was given.
            if (LocationImpl.this.listener != null) {
                LocationImpl.this.listener.onReceiveLocation(result);
                LocationImpl.this.listener = null;
            }
        }

        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
