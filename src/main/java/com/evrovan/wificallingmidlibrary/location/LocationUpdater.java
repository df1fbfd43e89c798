/*
 * Sends a location update for a bound number through NetworkClient and turns each outcome into one
 * LocationUpdateCallback call. Before reporting, it records in SharedPrefUtil whether the last
 * update succeeded. The auth word is hashed together with the request time, and the same timestamp
 * goes into the request.
 */
package com.evrovan.wificallingmidlibrary.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.bean.Normal;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUpdater {

    private final Context context;
    private final String TAG = LocationUpdater.class.getSimpleName();

    public LocationUpdater(Context context) {
        this.context = context;
    }

    /**
     * 调用位置更新接口
     */
    public void updateLocation(String bindnum, String authword, LocationUpdateCallback callback) {

        JLog.d(TAG, "+++LibsMiddle_TIME_START_UPDATELOCATION+++" + System.currentTimeMillis());
        // An empty or null number ends the call silently: no request is sent and the callback is
        // never invoked, so callers must not wait on it.
        if (TextUtils.isEmpty(bindnum)) return;
        Normal lu = new Normal();
        lu.setBindnumber(bindnum);
        long timestamp = System.currentTimeMillis();
        // The plain auth word becomes the MD5 of itself followed by the timestamp in whole
        // seconds; for a timestamp of 12345 ms the suffix is "12", so "abc" is hashed as "abc12".
        authword = Md5Utils.md5(authword + timestamp / 1000);
        lu.setAuthword(authword);
        NetworkClient.sendRequest(context, RequestType.UPDATE_LOCATION, timestamp, lu, new ApiCallback(RequestType.UPDATE_LOCATION) {

            @Override
            public void onError() {
                super.onError();
                JLog.d(TAG, "+++SDK_TIME_END_UPDATELOCATION+++" + System.currentTimeMillis());
                Log.i(TAG, "UpdatelocationNet--updatelocationfailed_finallyDo");
                SharedPrefUtil.setUpdateLocationOk(false, context);
                callback.onNoNetwork();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                SharedPrefUtil.setUpdateLocationOk(false, context);
                callback.onFailure();
            }

            @Override
            public void onResultFailure(JSONObject result) throws JSONException {
                super.onResultFailure(result);
                JLog.d(TAG, "+++SDK_TIME_END_UPDATELOCATION+++" + System.currentTimeMillis());
                SharedPrefUtil.setUpdateLocationOk(false, context);
                String errorCode = result.getString("code");
                // These two codes share onOtherFailure; 20000079 and any unlisted code both end in
                // onFailure.
                if (errorCode.equals("20000081") || errorCode.equals("20000092")) {
                    Log.i(TAG, "UpdatelocationNet--updatelocationfailed_phone_online");
                    callback.onOtherFailure();
                } else if (errorCode.equals("20000079")) {
                    Log.i(TAG, "UpdatelocationNet--updatelocationfailed_other");
                    callback.onFailure();
                } else if (errorCode.equals("20000096")) {
                    Log.i(TAG, "UpdatelocationNet--User urgent updatelocation");
                    callback.onEmergency();
                } else if (errorCode.equals("20000100")) {
                    JLog.i(TAG, "位置更新停机-停机-resultFailure-other");
                    callback.onHalted();
                } else {
                    Log.i(TAG, "UpdatelocationNet--updatelocationfailed_other");
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                super.onSuccess(result);
                Log.i(TAG, "UpdatelocationNet--updatelocationok");
                JLog.d(TAG, "+++SDK_TIME_END_UPDATELOCATION+++" + System.currentTimeMillis());
                callback.onSuccess();
                SharedPrefUtil.setUpdateLocationOk(true, context);
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                JLog.d(TAG, "+++SDK_TIME_END_UPDATELOCATION+++" + System.currentTimeMillis());
                Log.i(TAG, "UpdatelocationNet--updatelocationfailed_timeout");
                SharedPrefUtil.setUpdateLocationOk(false, context);
                callback.onFailure();
            }
        });
    }
}
