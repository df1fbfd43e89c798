/*
 * Performs ISMP registration authentication over Retrofit. requestAuth signs the session number
 * with a timestamp and the app secret, sends them in one header, and reads the session ID from the
 * X-APPPWD-AUTH response header. On success it stores the session ID, an NC of 1 and an auth seed
 * in AuthStateStore, and the session number in InitPrefs, before notifying the listener. Every
 * failure reaches the listener as a numeric code and a reason. setListener must be called before a
 * response arrives, because onResponse calls the listener without a null check.
 */
package com.evrovan.ebauth.biz.ismp;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.ebauth.biz.bean.NoBodyEntity;
import com.evrovan.ebauth.biz.network.ApiClientFactory;
import com.evrovan.ebauth.biz.network.AuthApi;
import com.evrovan.ebauth.biz.listener.OnRegistAuthListener;
import com.evrovan.ebauth.biz.crypto.Md5Util;
import com.evrovan.ebauth.biz.util.AuthStateStore;
import com.evrovan.ebauth.biz.util.DateFormatter;
import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.jlog.JLog;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IsmpImpl implements IsmpService {
    private static final String TAG = "IsmpImpl";
    private final Context context;
    private final AuthApi api;
    private OnRegistAuthListener listener;
    /**
     * Holds the session number from the latest requestAuth call, not the server session ID; a
     * second call before the first response overwrites it.
     */
    private String sessionId;

    public IsmpImpl(Context context) {
        this.context = context;
        api = ApiClientFactory.createIsmpApi(context);
    }

    @Override
    public void setListener(OnRegistAuthListener listener) {
        this.listener = listener;
    }

    /** ISMP 注册鉴权 */
    @Override
    public void requestAuth(String sessionNumber) {
        StringBuilder authHeader;
        JLog.i(TAG,"<<<<<<<<<<<<<<<<<<<<<<<<<<<<INPUT:ismpAuth("+sessionNumber+")");
        sessionId = sessionNumber;
        // Local time to the second; the same string feeds the request sign and, on success, the
        // auth seed.
        String timestamp = DateFormatter.formatTime(System
                .currentTimeMillis(), "yyyyMMddHHmmss");
        // Plain concatenation with no separators: session number "abc", timestamp T and secret S
        // sign md5("abc" + T + S).
        String signStr = sessionNumber + timestamp + InitPrefs.getAppSecret(context);
        String sign = Md5Util.md5(signStr);
        authHeader = new StringBuilder();
        // Header value format: USERID=<number>,TIMESTAMP=<time>,SIGN_REG=<md5>.
        authHeader.append("USERID=").append(sessionNumber).append(",")
                .append("TIMESTAMP=").append(timestamp).append(",")
                .append("SIGN_REG=").append(sign);
        JLog.i(TAG, "ismpAuth_Request_Header:" + authHeader.toString());
        api.register(authHeader.toString())
                .enqueue(new Callback<NoBodyEntity>() {
                    @Override
                    public void onResponse(Call<NoBodyEntity> call,
                                           Response<NoBodyEntity> response) {
                        JLog.i(TAG,
                                "ismpAuth_response:\ncode:" + response.code()+
                                        "\nheader:"+response.headers().toString());
                        // Stays empty for any non-200 status or a missing header, which leads to
                        // failure 4021.
                        String sessionId = "";
                        if (HttpURLConnection.HTTP_OK == response
                                .code()) { // 信息校验通过
                            String authHeader = response.headers()
                                    .get("X-APPPWD-AUTH");
                            if (authHeader != null
                                    && !TextUtils.isEmpty(authHeader)) {
                                try {
                                    // Takes the text after the first '=', so "SID=xyz" gives
                                    // "xyz". With no '=', indexOf returns -1 and the whole header
                                    // is kept.
                                    int index = authHeader
                                            .indexOf("=");
                                    sessionId = authHeader
                                            .substring(index + 1);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(sessionId)) {
                            AuthStateStore.getInstance(context).setSessionId(sessionId);
                            // NC restarts at 1 for each new session.
                            AuthStateStore.getInstance(context).setNc(1);
                            JLog.i(TAG, "保存NC后取出=" + AuthStateStore.getInstance(context).getNc());
                            // The seed is the md5 of the new session ID, the request timestamp
                            // captured by this callback and the app secret.
                            String authSeeds = Md5Util.md5(sessionId + timestamp
                                    + InitPrefs.getAppSecret(context));
                            AuthStateStore.getInstance(context).setAuthSeed(authSeeds);
                            // The field is named explicitly because the local sessionId shadows
                            // it; this stores the session number, not the session ID.
                            InitPrefs.setSessionNumber(IsmpImpl.this.sessionId,context);
                            JLog.i(TAG, "save SessioNnumber :" + IsmpImpl.this.sessionId);
                            JLog.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:ismpAuthPro onRegistAuthSuccess");
                            listener.onRegistAuthSuccess(sessionId);
                        } else {
                            JLog.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:ismpAuth_onRegistAuthFailed:\ncode:4021\nreason:SESSIONID is null");
                            listener.onRegistAuthFailed(4021,"SESSIONID is null");
                        }

                    }

                    @Override
                    public void onFailure(Call<NoBodyEntity> call, Throwable t) {
                        t.printStackTrace();
                        JLog.i(TAG,"ismpAuthPro onFailure=" + t.toString());
                        // With no listener set, the failure is only logged.
                        if(listener==null){
                            JLog.i(TAG,"mOnRegistAuthListener==null");
                            return;
                        }
                        // The throwable's text is checked in order: ConnectException gives
                        // 1000004, SocketTimeoutException gives 1000001, and anything else gives
                        // 1000003.
                        if (t.toString().contains("ConnectException")) {
                            JLog.e(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:ismpAuth_onRegistAuthFailed:\ncode:1000004\nreason:ConnectException");
                            listener.onRegistAuthFailed(1000004, "ConnectException");
                            return;
                        }

                        if (t.toString().contains("SocketTimeoutException")) {
                            JLog.e(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:ismpAuth_onRegistAuthFailed:\ncode:1000001\nreason:SocketTimeoutException");
                            listener.onRegistAuthFailed(1000001, "SocketTimeoutException");
                            return;
                        }
                        JLog.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:ismpAuth_onRegistAuthFailed:\ncode:1000003\nreason:ServerError");
                        listener.onRegistAuthFailed(1000003, "ServerError");

                    }
                });
    }
}
