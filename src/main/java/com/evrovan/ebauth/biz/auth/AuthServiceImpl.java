/*
 * Implements AuthService2 on Retrofit calls. getAuthCode2 asks the server to send a verification
 * code; auth2 authenticates with that code and pnAuth2 with a token, and both send a header built
 * from the session id, the NC value and a generated SIGN read from AuthStateStore and
 * NonceGenerator. Before either request, checkAuthParams compares the number with the cached
 * session number and checks the session id and NC. If that check fails, or the server answers with
 * a non-200 status, IsmpClient.startAuth runs a registration step and then reruns the same request
 * with afterRegist set; a non-200 status on that rerun is reported instead of retried. On success
 * the auto-login flag, deadline, number and any returned key are written to InitPrefs before the
 * listener is called, and network failures are mapped by exception name to 1000004, 1000001 or
 * 1000003.
 */
package com.evrovan.ebauth.biz.auth;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.ebauth.biz.ismp.IsmpClient;
import com.evrovan.ebauth.biz.json.request.AuthCode;
import com.evrovan.ebauth.biz.json.request.UserAuth;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.ebauth.biz.listener.OnAuthPNListener;
import com.evrovan.ebauth.biz.listener.OnRegistAuthListener;
import com.evrovan.ebauth.biz.listener.OnVfcListener;
import com.evrovan.ebauth.biz.network.ApiClientFactory;
import com.evrovan.ebauth.biz.network.AuthApi;
import com.evrovan.ebauth.biz.util.AuthStateStore;
import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.ebauth.biz.util.NonceGenerator;
import com.evrovan.ebauth.biz.util.RsaUtils;
import com.evrovan.jlog.JLog;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthServiceImpl implements AuthService2 {
    /**
     * Built by createIsmpApi; carries both authentication requests (userAuth and aliAuth).
     */
    private final AuthApi authApi;
    /**
     * Built by createApi; used only for sendVerificationCode.
     */
    private final AuthApi smsApi;

    private Context context;
    private String logTag = AuthServiceImpl.class.getName();
    /**
     * Runs the registration step that both retry helpers start before they rerun a request.
     */
    private IsmpClient registAuthHelper;

    public AuthServiceImpl(Context context) {
        this.context = context;
        authApi = ApiClientFactory.createIsmpApi(context);
        smsApi = ApiClientFactory.createApi(context);
        ApiClientFactory.createServerApi(context);
        ApiClientFactory.createCityApi(context);
        new Gson();
        registAuthHelper = new IsmpClient(context);
    }

    /**
     * 执行注册鉴权，成功后重新执行 pnAuth
     */
    private void retryPnAfterRegist(final String bindNumber, final String pnToken, final OnAuthPNListener onAuthPNListener) {
        // The authcode passed to onRegistAuthSuccess is not used. The rerun passes
        // afterRegist=true, so a second non-200 status ends the flow with 1000003 instead of
        // registering again.
        registAuthHelper.startAuth(bindNumber, new OnRegistAuthListener() {
            @Override
            public void onRegistAuthSuccess(String authcode) {
                JLog.i(logTag, "pnAuth_注册鉴权流程_onRegistAuthSuccess()_重新执行_pnAuth");
                pnAuth2(bindNumber, pnToken, onAuthPNListener, true);
            }

            @Override
            public void onRegistAuthFailed(int code, String reason) {
                JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth_onAuthPnFailed:"
                        + "\ncode:" + code
                        + "\nreason:" + reason);
                // There is no null check here because pnAuth2 returns early on a null listener.
                // The registration code and reason are only logged; the caller always receives
                // 1000005 with a null token.
                onAuthPNListener.onAuthPnFailed(1000005, null, "ISMP_ERROR");
            }
        });
    }

    /**
     * 执行注册鉴权，成功后重新执行 auth
     */
    private void retryAuthAfterRegist(final String bindNumber, final String vfc, final OnAuthListener onAuthListener) {
        // Same pattern as retryPnAfterRegist, but for the verification-code auth. The same vfc is
        // resent on the rerun.
        registAuthHelper.startAuth(bindNumber, new OnRegistAuthListener() {
            @Override
            public void onRegistAuthSuccess(String authcode) {
                JLog.i(logTag, "auth_注册鉴权流程_onRegistAuthSuccess_重新执行_auth");
                auth2(bindNumber, vfc, onAuthListener, true);
            }

            @Override
            public void onRegistAuthFailed(int code, String reason) {
                JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_onAuthFailed:"
                        + "\ncode:" + code
                        + "\nreason:" + reason);
                // auth2 accepts a null listener for automatic authentication, so every callback on
                // this path is guarded.
                if (onAuthListener != null) {
                    onAuthListener.onAuthFailed(1000005, "ISMP_ERROR");
                }
            }
        });
    }

    /**
     * With a null listener the method returns before building the body, so no request is sent.
     */
    @Override
    public void getAuthCode2(String bindNumber, final OnVfcListener onVfcListener) {
        JLog.i(logTag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<INPUT:getAuthCode" + "(" + bindNumber + ")");
        if (onVfcListener == null) {
            JLog.e(logTag, "onVfcListener==null return");
            return;
        }
        AuthCode body = new AuthCode();
        body.setBindnumber(bindNumber);
        body.setDevice_type("android");
        // The IMEI comes from InitPrefs, so whatever value is stored there is what the server
        // receives.
        body.setImei(InitPrefs.getImei(context));
        Call<AuthCode> call = smsApi.sendVerificationCode(body);
        call.enqueue(new Callback<AuthCode>() {
            @Override
            public void onResponse(Call<AuthCode> call, Response<AuthCode> response) {
                JLog.i(logTag, "getAuthCode_Response:"
                        + "\ncode:" + response.code()
                        + "\nbody:" + response.body());
                // Retrofit leaves body() null for unsuccessful statuses and for empty bodies, so
                // any such case is reported as 1000003 "ServerError" before the status is checked.
                if (response.body() == null) {
                    JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getAuthCode_sendFailed:\ncode:1000003\nreason:ServerError");
                    onVfcListener.sendFailed(1000003, "ServerError");
                    return;
                }
                // Only status 200 is handled. Any other status that still carries a body ends with
                // no listener call.
                if (200 == response.code()) {
                    // "00000000" is the server's success code. getCode() is dereferenced directly,
                    // so a body without a code throws here.
                    if (response.body().getCode().equals("00000000")) {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:sendSuccess");
                        onVfcListener.sendSuccess();
                    } else {
                        // A missing description is replaced with "" so the listener never receives
                        // a null reason.
                        if (response.body().getDescription() == null) {
                            response.body().setDescription("");
                        }
                        // The server code is parsed as a number, for example "20000008" becomes
                        // 20000008. A non-numeric code throws NumberFormatException inside the
                        // callback and no listener call is made.
                        int code = Integer.parseInt(response.body().getCode());
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getAuthCode_sendFailed:\ncode:" + code + "\nreason:" + response.body().getDescription());
                        onVfcListener.sendFailed(code, response.body().getDescription());
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthCode> call, Throwable t) {
                t.printStackTrace();
                JLog.i(logTag, "getVfc onFailure" + t.toString());
                // The failure is classified by the Throwable's toString text. For example,
                // java.net.ConnectException maps to 1000004, a text containing
                // SocketTimeoutException maps to 1000001, and anything else maps to 1000003.
                if (t.toString().contains("ConnectException")) {
                    JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getAuthCode_sendFailed:\ncode:1000004\nreason:ConnectException");
                    onVfcListener.sendFailed(1000004, "ConnectException");
                } else if (t.toString().contains("SocketTimeoutException")) {
                    JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getAuthCode_sendFailed:\ncode:1000001\nreason:SocketTimeoutException");
                    onVfcListener.sendFailed(1000001, "SocketTimeoutException");
                } else {
                    JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getAuthCode_sendFailed:\ncode:1000003\nreason:ServerError");
                    onVfcListener.sendFailed(1000003, "ServerError");
                }
            }
        });
    }

    /**
     * Public entry point. It always starts with afterRegist=false, so one registration-and-rerun
     * is allowed for a non-200 status.
     */
    @Override
    public void auth2(final String bindNumber, String vfc, final OnAuthListener onAuthListener) {
        auth2(bindNumber, vfc, onAuthListener, false);
    }

    /**
     * afterRegist is true only when the call comes from retryAuthAfterRegist. It stops a second
     * registration on a non-200 status, but not on a failed checkAuthParams.
     */
    private void auth2(final String bindNumber, String vfc, final OnAuthListener onAuthListener, final boolean afterRegist) {
        JLog.i(logTag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<INPUT:auth" + "(" + bindNumber + ")");
        // A null listener is allowed here (automatic authentication) and the request still runs;
        // results are then only logged and stored in InitPrefs.
        if (onAuthListener == null) {
            JLog.i(logTag, "onAuthListener==null，当前为自动鉴权，无回调");
        }
        // When the number or session state is invalid, no request is sent. Registration runs
        // first, and the whole method is called again from its success callback.
        if (!checkAuthParams(bindNumber)) {
            //参数错误执行注册流程方法
            JLog.i(logTag, "auth_请求参数不合法_执行注册鉴权流程");
            retryAuthAfterRegist(bindNumber, vfc, onAuthListener);
            return;
        }
        UserAuth userAuth = new UserAuth();
        userAuth.setBindnumber(bindNumber);
        // A null vfc leaves the verification-code field unset, which lets a stored session
        // authenticate without a code.
        if (vfc != null) {
            userAuth.setVerificationcode(vfc);
        }
        userAuth.setLocationinfo(InitPrefs.getLocation(context));
        userAuth.setDevice_name(InitPrefs.getDeviceName(context));
        // The device version and app version are joined into one field, for example "<device> APP
        // VERSION:<app>".
        userAuth.setDevice_version(InitPrefs.getDeviceVersion(context) + " APP VERSION:" + InitPrefs.getAppVersion(context));
        userAuth.setImei(InitPrefs.getImei(context));
        userAuth.setDevice_type("android");
        try {
            // The new AES key is RSA-encrypted with the stored public key. Any exception is only
            // printed, and the request goes out without this field.
            userAuth.setSms_rsaencryptionkey(RsaUtils.encrypt(InitPrefs.getAesNewKey(context).getBytes(), RsaUtils.loadPublicKey(InitPrefs.getPublicKey(context))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        JLog.i(logTag, "auth_Request:\n" + userAuth.toString());
        // Header value has the form "SESSIONID=<id>,NC=<nc>,SIGN=<nextId>". checkAuthParams has
        // just checked the session id and NC, and SIGN is a fresh value from NonceGenerator.
        String wwwauthenticate = "SESSIONID=" + AuthStateStore.getInstance(context).getSessionId() + "," + "NC=" + AuthStateStore.getInstance(context).getNc()
                + "," + "SIGN=" + NonceGenerator.nextId(context);
        Call<UserAuth> call = authApi.userAuth(wwwauthenticate, userAuth);
        call.enqueue(new Callback<UserAuth>() {
            @Override
            public void onResponse(Call<UserAuth> call, Response<UserAuth> response) {
                JLog.i(logTag, "auth_Response:\n"
                        + "code:" + response.code()
                        + "\n"
                        + "body:" + response.body());
                // On status 200 the body is dereferenced without a null check.
                if (200 == response.code()) {
                    // Comparing with the constant first avoids a NullPointerException when
                    // getCode() is null. On success the stored state is updated in this order:
                    // first-auth flag cleared, auto-login set true, deadline stored, number saved
                    // as the auto-login number.
                    if ("00000000".equals(response.body().getCode())) {
                        //鉴权成功 重置首次鉴权标志位false 保存自动登录正反标志位true
                        if (InitPrefs.isUserFirstInitAuthSuccess(context, bindNumber)) {
                            InitPrefs.setUserFirstAuth(bindNumber, false, context);
                        }
                        InitPrefs.setAutoAuthLogin(bindNumber, true, context);
                        InitPrefs.setDeadline(bindNumber, response.body().getDeadline(), context);
                        InitPrefs.setAutoLoginNumber(bindNumber, context);
                        JLog.i(logTag, "save AutologinNumber:" + bindNumber);
                        JLog.i(logTag, "savedeadline=" + InitPrefs.getDeadline(context, bindNumber));
                        try {
                            String encryptedAESKey = response.body().getSmsencrypkey();
                            // The returned key is decrypted with the same public key and saved as
                            // the old AES key. A decrypt failure is swallowed, and the auth is
                            // still reported as OK.
                            if (encryptedAESKey != null && !TextUtils.isEmpty(encryptedAESKey)) {
                                //解密aesKey
                                String decodeKey = RsaUtils.decrypt(encryptedAESKey.getBytes(), RsaUtils.loadPublicKey(InitPrefs.getPublicKey(context)));
                                //保存旧AESKey
                                InitPrefs.setAesOldKey(decodeKey, context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without a listener the success is only logged; the stored state above
                        // has already been written either way.
                        if (onAuthListener != null) {
                            JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_onAuthOk");
                            onAuthListener.onAuthOk(response.body().getAuthcode(), response.body().getDeadline());
                        } else {
                            JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_ok");
                        }
                        return;
                    }
                    // Integer.valueOf throws on a non-numeric code, as in getAuthCode2.
                    int code = Integer.valueOf(response.body().getCode());
                    // Codes 20000008 to 20000010 turn off auto-login for the number and clear its
                    // deadline to "". Codes 20000011 and 20000027 keep the number as the
                    // auto-login number. Every non-success code is still reported as a failure.
                    if (code == 20000008
                            || code == 20000009
                            || code == 20000010) {
                        InitPrefs.setAutoAuthLogin(bindNumber, false, context);
                        InitPrefs.setDeadline(bindNumber, "", context);
                    } else if (code == 20000011
                            || code == 20000027) {
                        //保存自动登录号码
                        InitPrefs.setAutoLoginNumber(bindNumber, context);
                    }
                    // The description is normalised to "" so onAuthFailed never gets null.
                    if (response.body().getDescription() == null) {
                        response.body().setDescription("");
                    }
                    if (onAuthListener != null) {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_onAuthFailed:"
                                + "\ncode:" + code
                                + "\ndesc:" + response.body().getDescription());
                        onAuthListener.onAuthFailed(code, response.body().getDescription());
                    } else {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_fail:"
                                + "\ncode:" + code
                                + "\ndesc:" + response.body().getDescription());
                    }
                } else {
                    //错误响应码处理执行注册流程方法
                    JLog.i(logTag, "auth_非200响应码_执行注册鉴权");
                    // A non-200 status triggers registration and then one full auth2 retry with
                    // the same arguments; a non-200 status after that retry is reported as 1000003.
                    if (afterRegist) {
                        // On the rerun, a second non-200 status is reported as 1000003
                        // "ServerError" instead of starting another registration.
                        if (onAuthListener != null) {
                            onAuthListener.onAuthFailed(1000003, "ServerError");
                        }
                        return;
                    }
                    // The first non-200 status starts registration, which reruns auth2 with
                    // afterRegist=true.
                    retryAuthAfterRegist(bindNumber, vfc, onAuthListener);
                }
            }

            // Unlike the non-200 path, a transport failure never triggers registration. It is only
            // mapped to an error code.
            @Override
            public void onFailure(Call<UserAuth> call, Throwable t) {
                t.printStackTrace();
                JLog.i(logTag, "auth_Response_onFailure:\n" + t.toString());
                // Same toString-based mapping as getAuthCode2: 1000004 for ConnectException,
                // 1000001 for SocketTimeoutException, 1000003 otherwise.
                if (t.toString().contains("ConnectException")) {
                    if (onAuthListener != null) {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_onAuthFailed:"
                                + "\ncode:1000004"
                                + "\ndesc:ConnectException");
                        onAuthListener.onAuthFailed(1000004, "ConnectException");
                    } else {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_fail:"
                                + "\ncode:1000004"
                                + "\ndesc:ConnectException");
                    }

                } else if (t.toString().contains("SocketTimeoutException")) {
                    if (onAuthListener != null) {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_onAuthFailed:"
                                + "\ncode:1000001"
                                + "\ndesc:SocketTimeoutException");
                        onAuthListener.onAuthFailed(1000001, "SocketTimeoutException");
                    } else {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_fail:"
                                + "\ncode:1000001"
                                + "\ndesc:SocketTimeoutException");
                    }
                } else {
                    if (onAuthListener != null) {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_onAuthFailed:"
                                + "\ncode:1000003"
                                + "\ndesc:ServerError");
                        onAuthListener.onAuthFailed(1000003, "ServerError");
                    } else {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth_fail:"
                                + "\ncode:1000003"
                                + "\ndesc:ServerError");
                    }

                }
            }
        });
    }

    /**
     * Public entry point; starts with afterRegist=false.
     */
    @Override
    public void pnAuth2(final String bindNumber, final String pnToken, final OnAuthPNListener onAuthPNListener) {
        pnAuth2(bindNumber, pnToken, onAuthPNListener, false);
    }

    /**
     * Token-based counterpart of auth2. It differs in needing a listener, sending the token
     * instead of a code, using the aliAuth endpoint and mapping error 20000030 by subcode.
     */
    private void pnAuth2(final String bindNumber, final String pnToken, final OnAuthPNListener onAuthPNListener, final boolean afterRegist) {
        JLog.i(logTag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<INPUT:pnAuth(" + bindNumber + ")");
        // A null listener ends the call before any request or registration, so every later
        // callback can use the listener without checks.
        if (onAuthPNListener == null) {
            JLog.e(logTag, "pnAuth()  onAuthPNListener==null");
            return;
        }
        // This try only covers building and enqueuing the request, for example a null bindNumber
        // in checkAuthParams, which is reported as 5000000. Exceptions thrown later inside the
        // Retrofit callbacks are outside it.
        try {
            if (!checkAuthParams(bindNumber)) {
                //执行注册流程
                JLog.i(logTag, "pnAuth_请求参数不合法_执行注册鉴权流程");
                retryPnAfterRegist(bindNumber, pnToken, onAuthPNListener);
                return;
            }
            UserAuth userAuth = new UserAuth();
            userAuth.setBindnumber(bindNumber);
            userAuth.setLocationinfo(InitPrefs.getLocation(context));
            userAuth.setDevice_name(InitPrefs.getDeviceName(context));
            userAuth.setDevice_version(InitPrefs.getDeviceVersion(context) + " APP VERSION:" + InitPrefs.getAppVersion(context));
            userAuth.setImei(InitPrefs.getImei(context));
            userAuth.setDevice_type("android");
            // The token is the only credential set; no verification code is sent on this path.
            userAuth.setToken(pnToken);
            try {
                userAuth.setSms_rsaencryptionkey(RsaUtils.encrypt(InitPrefs.getAesNewKey(context).getBytes(), RsaUtils.loadPublicKey(InitPrefs.getPublicKey(context))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JLog.i(logTag, "pnAuth_Request:\n" + userAuth.toString());
            String wwwauthenticate = "SESSIONID=" + AuthStateStore.getInstance(context).getSessionId() + "," + "NC=" + AuthStateStore.getInstance(context).getNc()
                    + "," + "SIGN=" + NonceGenerator.nextId(context);
            // The same header format as auth2, sent to the aliAuth endpoint.
            Call<UserAuth> call = authApi.aliAuth(wwwauthenticate, userAuth);
            call.enqueue(new Callback<UserAuth>() {
                @Override
                public void onResponse(Call<UserAuth> call, Response<UserAuth> response) {
                    JLog.i(logTag, "pnAuth_Response:\n" + response.code() + "\n" + response.body());
                    // On status 200 the body is used without a null check. The success branch
                    // writes the same InitPrefs state as auth2.
                    if (200 == response.code()) {
                        if ("00000000".equals(response.body().getCode())) {
                            //鉴权成功 重置首次鉴权标志位false 保存自动登录正反标志位true
                            if (InitPrefs.isUserFirstInitAuthSuccess(context, bindNumber)) {
                                InitPrefs.setUserFirstAuth(bindNumber, false, context);
                            }
                            InitPrefs.setAutoAuthLogin(bindNumber, true, context);
                            InitPrefs.setDeadline(bindNumber, response.body().getDeadline(), context);
                            InitPrefs.setAutoLoginNumber(bindNumber, context);
                            JLog.i(logTag, "save AutologinNumber:" + bindNumber);
                            JLog.i(logTag, "savedeadline=" + InitPrefs.getDeadline(context, bindNumber));
                            try {
                                String encryptedAESKey = response.body().getSmsencrypkey();
                                // A failure to decrypt the returned key is swallowed, and success
                                // is still reported.
                                if (encryptedAESKey != null && !TextUtils.isEmpty(encryptedAESKey)) {
                                    String decodeKey = RsaUtils.decrypt(encryptedAESKey.getBytes(), RsaUtils.loadPublicKey(InitPrefs.getPublicKey(context)));
                                    InitPrefs.setAesOldKey(decodeKey, context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth_onAuthPnSuccess");
                            // On success the caller's token is passed back together with the
                            // authcode and deadline.
                            onAuthPNListener.onAuthPnSuccess(pnToken, response.body().getAuthcode(), response.body().getDeadline());
                        } else {
                            // Read before the branches. This is why the local description is reset
                            // alongside the body further down.
                            int responseBodyCode = Integer.valueOf(response.body().getCode());
                            String description = response.body().getDescription();
                            // 20000030 carries a subcode that is translated to a local code. For
                            // example, "isv.TOKEN_INVALID" gives 4000007, "isv.RESULT_REJECT"
                            // gives 4000004, and a null or unlisted subcode gives 4000003.
                            if (responseBodyCode == 20000030) {
                                //安全控制服务器返回 ali 错误，按 subcode 转换错误码
                                String aliError = response.body().getSubcode();
                                int aliCode;
                                // Every subcode in this group maps to 4000003, the same value as
                                // the final else.
                                if ("isp.RAM_PERMISSION_DENY".equals(aliError)
                                        || "isv.PRODUCT_UN_SUBSCRIPT".equals(aliError)
                                        || "isv.PRODUCT_UNSUBSCRIBE".equals(aliError)
                                        || "isv.ACCOUNT_NOT_EXISTS".equals(aliError)
                                        || "isv.ACCOUNT_ABNORMAL".equals(aliError)
                                        || "isp.SYSTEM_ERROR".equals(aliError)
                                        || "isp.UNKNOWN".equals(aliError)
                                        || "isp.OPERATOR_LIMIT".equals(aliError)
                                        || "isv.INVALID_PARAMETERS".equals(aliError)
                                        || "isv.FORBIDDEN_ACTION".equals(aliError)
                                        || "isv.INVALID_APP".equals(aliError)
                                        || "isv.VERIFY_SCHEME_NOT_EXIST".equals(aliError)
                                        || "isv.OUT_OF_SERVICE".equals(aliError)
                                        || "isv.VERIFY_SCHEME_CONFLICT".equals(aliError)) {
                                    aliCode = 4000003;
                                } else if ("isv.TOKEN_INVALID".equals(aliError)
                                        || "isv.ACCESS_CODE_ILLEGAL".equals(aliError)) {
                                    aliCode = 4000007;
                                } else if ("isv.RESULT_REJECT".equals(aliError)) {
                                    aliCode = 4000004;
                                } else if ("isv.RESULT_UNKNOWN".equals(aliError)) {
                                    aliCode = 4000006;
                                } else if ("isv.PARAMETERS_MISMATCH".equals(aliError)) {
                                    // Maps to the same code as RESULT_REJECT.
                                    aliCode = 4000004;
                                } else {
                                    aliCode = 4000003;
                                }
                                JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth_onAuthPnFailed:"
                                        + "\ncode:" + aliCode
                                        + "\nreason:" + aliError);
                                // For this error the token is never returned, and the reason
                                // includes the raw subcode.
                                onAuthPNListener.onAuthPnFailed(aliCode, null, "安全控制服务器返回：ali error：" + aliError);
                            } else {
                                // Same stored-state rules as auth2 for 20000008 to 20000010 and
                                // for 20000011 and 20000027.
                                if (responseBodyCode == 20000008
                                        || responseBodyCode == 20000009
                                        || responseBodyCode == 20000010) {
                                    //后台返回业务错误码处理策略 修改自动登录和过期标志位
                                    InitPrefs.setAutoAuthLogin(bindNumber, false, context);
                                    InitPrefs.setDeadline(bindNumber, "", context);
                                } else if (responseBodyCode == 20000011
                                        || responseBodyCode == 20000027) {
                                    //保存自动登录号码
                                    InitPrefs.setAutoLoginNumber(bindNumber, context);
                                }
                                if (response.body().getDescription() == null) {
                                    response.body().setDescription("");
                                    // The local copy was read before this null check, so it is
                                    // reset as well; without this, the listener would receive
                                    // null.
                                    description = "";
                                }
                                JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth_onAuthPnFailed:"
                                        + "\ncode:" + responseBodyCode
                                        + "\nreason:" + description);
                                // Only code 20000011 returns the token to the caller; every other
                                // code passes null.
                                if (responseBodyCode == 20000011) {
                                    onAuthPNListener.onAuthPnFailed(responseBodyCode, pnToken, description);
                                } else
                                    onAuthPNListener.onAuthPnFailed(responseBodyCode, null, description);
                            }
                        }
                    } else {
                        //错误响应码处理执行注册流程方法
                        JLog.i(logTag, "pnAuth_非200响应码_执行注册鉴权");
                        // A non-200 status triggers registration and then one full pnAuth2 retry
                        // with the same token; a non-200 status after that retry is reported as 1000003.
                        if (afterRegist) {
                            // On the rerun, a second non-200 status ends with 1000003 and a null
                            // token.
                            onAuthPNListener.onAuthPnFailed(1000003, null, "ServerError");
                            return;
                        }
                        // The first non-200 status starts registration, which calls pnAuth2 again
                        // with the same token and afterRegist=true.
                        retryPnAfterRegist(bindNumber, pnToken, onAuthPNListener);
                    }
                }

                @Override
                public void onFailure(Call<UserAuth> call, Throwable t) {
                    t.printStackTrace();
                    JLog.i(logTag, "pnAuth_Response_onFailure:\n" + t.toString());
                    // Always false here, because the method returned earlier on a null listener.
                    if (onAuthPNListener == null) {
                        JLog.i(logTag, "onAuthPNListener==null");
                        return;
                    }
                    if (t.toString().contains("ConnectException")) {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth_onAuthPnFailed:"
                                + "ConnectException");
                        // Unlike auth2, the reason is null for all three transport failures; only
                        // the code (1000004, 1000001 or 1000003) tells them apart.
                        onAuthPNListener.onAuthPnFailed(1000004, null, null);
                    } else if (t.toString().contains("SocketTimeoutException")) {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth_onAuthPnFailed:"
                                + "SocketTimeoutException");
                        onAuthPNListener.onAuthPnFailed(1000001, null, null);
                    } else {
                        JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth_onAuthPnFailed:"
                                + "SERVERERRO");
                        onAuthPNListener.onAuthPnFailed(1000003, null, null);
                    }
                }
            });
        } catch (Exception e) {
            // Reached only for exceptions thrown before the request is enqueued. The caller gets
            // 5000000 with a null token.
            e.printStackTrace();
            JLog.i(logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth_onAuthPnFailed:"
                    + "SDK_ERROR_INTERFACE");
            onAuthPNListener.onAuthPnFailed(5000000, null, "SDK内部错误");
        }
    }

    /**
     * 鉴权接口参数检查
     */
    private boolean checkAuthParams(String bindNumber) {
        // All three checks must pass for a request to be sent. A null bindNumber throws at the
        // equals call, which pnAuth2 catches and auth2 does not.
        JLog.i(logTag, "接口入参number:" + bindNumber
                + "\n注册鉴权缓存号码：" + InitPrefs.getSessionNumber(context));
        //传入号码与注册鉴权缓存号码不一致时，需执行注册流程
        if (!bindNumber.equals(InitPrefs.getSessionNumber(context))) {
            JLog.e(logTag, "检查注册鉴权参数结果：不合法，传入号码与缓存号码不匹配");
            return false;
        }
        // A null or empty session id means no usable session exists, so the header could not be
        // built.
        if (AuthStateStore.getInstance(context).getSessionId() == null
                || TextUtils.isEmpty((String) AuthStateStore.getInstance(context).getSessionId())) {
            JLog.e(logTag, "检查注册鉴权参数结果：不合法，SessionId is invalid");
            return false;
        }
        // NC must lie in 1 to 99999999 inclusive. For example, 0 and 100000000 both fail and lead
        // to registration.
        if (99999999 < AuthStateStore.getInstance(context).getNc()
                || 1 > AuthStateStore.getInstance(context).getNc()) {
            JLog.e(logTag, "检查注册鉴权参数结果：不合法，NC is invalid");
            return false;
        }
        JLog.i(logTag, "NC=" + AuthStateStore.getInstance(context).getNc());
        JLog.i(logTag, "检查注册鉴权参数结果：合法");
        return true;
    }


}
