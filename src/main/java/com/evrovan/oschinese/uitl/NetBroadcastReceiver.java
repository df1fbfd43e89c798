/*
 * Reacts to connectivity broadcasts by checking the network and re-authenticating the bound
 * account. With no active network, onReceive sets the shared no-network error. On Wi-Fi it first
 * probes the server through NetworkClient.checkNetwork and authenticates only on success. On
 * mobile data it authenticates directly and clears the error. authenticate skips its first
 * eligible call on each receiver instance through receiveCount, then passes the account number to
 * EbAuthDelegate.auth and stores the returned deadline.
 */
package com.evrovan.oschinese.uitl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;

/**
 * <b>功能描述:</b>
 * <li>监听网络情况，如果网络有变化就触发鉴权
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = NetBroadcastReceiver.class.getSimpleName();
    /**
     * Authentication is skipped while this is 0, and that first call raises it to 1, so only later
     * calls reach EbAuthDelegate.auth. The count lives on this object, so it carries over only
     * between broadcasts delivered to the same instance.
     */
    int receiveCount = 0;

    private void checkWirelessRoute(final Context context){
        com.loopj.android.http.AsyncHttpResponseHandler responseHandler = new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(TAG, "连接上了无线路由--onFailure---statusCode---->" + statusCode);
                // A failure with status 0 clears error slot 0 without authenticating. Any other
                // failure code puts the no-network message into that slot.
                if(statusCode==0){
                    AppHelper.cancelErrInfo(0);
                }else {
                    Log.d(TAG, "连接上了无效的无线路由--onFailure---statusCode---->" + statusCode);
                    AppHelper.setErrInfo(context.getResources().getString(R.string.nonet), 0);
                }
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                Log.d(TAG, "连接上了有效的无线路由--onSuccess--statusCode---->" + statusCode);
                Log.d(TAG, "连接上了有效的无线路由--onSuccess--responseBody---->" + responseBody.length);
                AppHelper.cancelErrInfo(0);
                // Authentication runs only after the probe succeeds, so a Wi-Fi network that
                // cannot reach the server never triggers it.
                authenticate(context);
            }
        };
        NetworkClient.checkNetwork(context, responseHandler);
    }

    private void authenticate(final Context context){
        final String number = AccountStore.getAccount(context);
        // Returning here also leaves receiveCount unchanged, so the first-call skip is still
        // pending when an account is bound later.
        if (TextUtils.isEmpty(number)) {
            Log.d(TAG, "bindnumber is null");
            return;
        }
        if (receiveCount == 0) {
            receiveCount++;
            JLog.i(TAG, "首次监听该网络监听器时不执行鉴权");
            return;
        }
        EbAuthDelegate.auth(number,null, new OnAuthListener() {
            @Override
            public void onAuthOk(String s, String s1) {
                Log.d(TAG, "onAuthOk s=" + s + "|||s1=" + s1);
                // s1 is stored as this number's deadline, then error slot 5 is cleared.
                SharedPrefUtil.setDeadline(number,s1,context);
                Log.d(TAG, "savedeadline=" + SharedPrefUtil.getDeadline(context,number));
                AppHelper.cancelErrInfo(5);
            }

            @Override
            public void onAuthFailed(int i, String s) {
                JLog.d(TAG, "onAuthFailed i=" + i + "|||s=" + s);
                // Only this failure code shows a message to the user; every other failure is only
                // logged.
                if (i == 20000011) {
                    AppHelper.showAuthMessage(s,context);
                }
            }
        });
    }



    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i(TAG, "onReceive:" + intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.i(TAG, "CONNECTIVITY_ACTION");
            if (connectivityManager == null) {
                return;
            }
            final NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            // A network of another type, or one that is not yet connected, falls through with no
            // action and leaves any existing error in place.
            if (activeNetInfo != null) {
                if (activeNetInfo.isConnected()) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.d(TAG, "当前WiFi连接可用 ");
                        checkWirelessRoute(context);
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.d(TAG, "当前移动网络连接可用 ");
                        authenticate(context);
                        // Unlike the Wi-Fi path, the error is cleared right away, with no server
                        // probe first.
                        AppHelper.cancelErrInfo(0);
                    }
                }
            } else {
                Log.d(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                AppHelper.setErrInfo(context.getResources().getString(R.string.nonet), 0);
            }
        }
    }

}
