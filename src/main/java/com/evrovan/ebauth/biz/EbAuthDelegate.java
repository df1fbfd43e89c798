/*
 * Static facade that sets up an authentication SDK in the app's main process and then routes
 * verification-code, password, phone-number and location requests to the managers it creates. init
 * stores the context, configures file logging, builds the auth service and, unless easy mode is
 * on, two location providers and the carrier auth manager, then records the outcome in initState.
 * Each public call checks initState and the manager it needs, logs and returns when one is
 * missing, and most request a location before calling the auth manager from that callback. Timings
 * share the static DateFormatter.baseTime and lastTime, so elapsed times are only meaningful while
 * one call is in flight.
 */
package com.evrovan.ebauth.biz;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.ebauth.R;
import com.evrovan.ebauth.biz.auth.AuthService2;
import com.evrovan.ebauth.biz.auth.AuthServiceImpl;
import com.evrovan.ebauth.biz.carrier.CarrierAuth;
import com.evrovan.ebauth.biz.carrier.TokenCallback;
import com.evrovan.ebauth.biz.carrier.ali.AliPnAuth;
import com.evrovan.ebauth.biz.crypto.KeyGenerator;
import com.evrovan.ebauth.biz.location.LocationImpl;
import com.evrovan.ebauth.biz.location.LocationProvider;
import com.evrovan.ebauth.biz.location.PeriodicLocator;
import com.evrovan.ebauth.biz.util.DateFormatter;
import com.evrovan.ebauth.biz.util.DeviceUtils;
import com.evrovan.ebauth.biz.util.EmptyStrings;
import com.evrovan.ebauth.biz.util.InitPrefs;
import com.evrovan.ebauth.biz.util.ProcessUtils;
import com.evrovan.ebauth.biz.util.StorageUtils;
import com.evrovan.ebauth.biz.util.Stub;
import com.evrovan.ebauth.biz.listener.EnvListener;
import com.evrovan.ebauth.biz.listener.LocListener;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.ebauth.biz.listener.OnAuthPNListener;
import com.evrovan.ebauth.biz.listener.OnTokenListener;
import com.evrovan.ebauth.biz.listener.OnVfcListener;
import com.evrovan.jlog.JLog;
import com.evrovan.jlog.constant.LogLevel;
import com.evrovan.jlog.constant.LogSegment;
import com.evrovan.jlog.constant.ZoneOffset;

import java.util.ArrayList;
import java.util.List;

public class EbAuthDelegate {

    // 控制日志
    private static boolean debugMode = true;
    // 用户是否接口初始化成功
    private static int initState = InitStat.Meb_INIT_FAIL;
    private static final String tag = EbAuthDelegate.class.getSimpleName();
    // EbAuthService
    private static AuthService2 authManager;
    /**
     * Stays null unless init ran in the main process with easy mode off; getToken, checkPnEnv and
     * pnAuth test for that before using it.
     */
    private static CarrierAuth pnAuthManager;
    private static LocationProvider locationManager;
    /**
     * Created and initialized in init, but no other method here reads it.
     */
    private static LocationProvider secondaryLocationManager;

    /**
     * Set at the start of init in every process; getVfc, pnAuth, auth, requestLocation,
     * getLocation and setAppkeySecret dereference it, so calling them before init throws a
     * NullPointerException.
     */
    private static Context context;

    /**
     * AuthloginByTrust()_LocationImpl.requestLocation_AuthImpl.auth
     */
    public static void authTrust(final String number, final OnAuthListener onAuthListener) {
        JLog.i(tag, "<------------------------AuthloginByTrust()_LocationImpl.requestLocation_AuthImpl.auth");
        // A non-null locationManager means init reached the main-process path, where authManager
        // was created first, so auth2 below cannot hit a null manager.
        if (locationManager == null) {
            JLog.e(tag, "locationManager is null");
            return;
        }
        locationManager.requestLocation(new LocListener() {
            @Override
            public void onReceiveLocation(String s) {
                JLog.i(tag, "onReceiveLocation s:" + s);
                // Passes null as the password and hands the caller's listener straight through, so
                // this path logs no elapsed time.
                authManager.auth2(number, null, onAuthListener);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param number        手机号
     * @param onVfcListener 发送结果回调
     */
    public static void getVfc(final String number, final OnVfcListener onVfcListener) {
        // A secondary process leaves initState at ALREADY, which passes the first test, so there
        // it is the null authManager that stops the call.
        if (initState == InitStat.Meb_INIT_FAIL || authManager == null) {
            JLog.e(tag, context.getResources().getString(R.string.getauthcode_excute_fail));
            return;
        }
        JLog.i(tag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<INPUT:getVfc");
        DateFormatter.baseTime = System.currentTimeMillis();
        authManager.getAuthCode2(number, new OnVfcListener() {
            @Override
            public void sendSuccess() {
                // A null listener is allowed; the elapsed time is still logged on both outcomes.
                if (onVfcListener != null) {
                    onVfcListener.sendSuccess();
                }
                DateFormatter.lastTime = System.currentTimeMillis();
                JLog.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getVfc:sendSuccess\ntime:" + (DateFormatter.lastTime - DateFormatter.baseTime) + "ms");
            }

            @Override
            public void sendFailed(int code, String errorMsg) {
                if (onVfcListener != null) {
                    onVfcListener.sendFailed(code, errorMsg);
                }
                DateFormatter.lastTime = System.currentTimeMillis();
                JLog.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getVfc:sendFailed\ntime:" + (DateFormatter.lastTime - DateFormatter.baseTime) + "ms");
            }
        });
    }

    /**
     * 获取阿里云token
     */
    public static void getToken(final OnTokenListener onTokenListen) {
        JLog.i(tag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<INPUT:getToken");
        if (pnAuthManager == null) {
            JLog.e(tag, "pnAuthManager is null");
            return;
        }
        DateFormatter.baseTime = System.currentTimeMillis();
        // Only registers the callback, replacing any earlier one; getTokenAndAuth registers on the
        // same manager, so whichever ran last receives the next token result.
        pnAuthManager.setTokenCallback(new TokenCallback() {
            @Override
            public void onTokenSuccess(String s) {
                DateFormatter.lastTime = System.currentTimeMillis();
                JLog.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getToken:onTokenSuccess\ntime:" + (DateFormatter.lastTime - DateFormatter.baseTime) + "ms");
                if (onTokenListen != null) {
                    // On success the caller gets the token together with the IMEI stored in
                    // InitPrefs.
                    onTokenListen.onTokenSuccess(s, InitPrefs.getImei(context));
                }
            }

            @Override
            public void onTokenFailed(String s) {
                DateFormatter.lastTime = System.currentTimeMillis();
                JLog.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:getToken:onTokenFailed\ntime:" + (DateFormatter.lastTime - DateFormatter.baseTime) + "ms");
                if (onTokenListen != null) {
                    onTokenListen.onTokenFailed(s);
                }
            }
        });
    }

    /**
     * 获取token后进行号码认证
     */
    private static void getTokenAndAuth(final String userNumber, final OnAuthPNListener onTokenListen) {
        // pnAuthManager is not checked here because the only caller, pnAuth, has already rejected
        // a null manager.
        JLog.i(tag, "getTokenAndAuth" + "\nnumber:" + userNumber + "\nonAuthPNListener:" + onTokenListen);
        pnAuthManager.setTokenCallback(new TokenCallback() {
            @Override
            public void onTokenSuccess(String s) {
                JLog.i(tag, "onTokenSuccess" + "\nnumber:" + userNumber + "\nonAuthPNListener:" + onTokenListen);
                // The token received here becomes the second argument to pnAuth2, together with
                // the number captured when the callback was set.
                authManager.pnAuth2(userNumber, s, onTokenListen);
            }

            @Override
            public void onTokenFailed(String s) {
                JLog.d(tag, "onTokenFailed");
                // A token failure becomes code 4000000 with the message "ALI_GET_TOKEN_ERROR", and
                // the failure string goes into the requestId slot; the listener must be non-null.
                onTokenListen.onAuthPnFailed
                        (4000000,
                                "ALI_GET_TOKEN_ERROR", s);
            }
        });
    }

    /**
     * Fails without pnAuthManager, which exists only after a main-process init with easy mode off.
     */
    public static void checkPnEnv(EnvListener listener) {
        if (pnAuthManager == null) {
            JLog.e(tag, "pnAuthManager is null");
            // The listener is called on both branches, so it must not be null.
            listener.onFail();
            return;
        }
        pnAuthManager.checkEnv(listener);
    }

    private static void initLog() {
        // Storage is prepared before getLogDir is read below.
        StorageUtils.prepare(context);
        List<LogLevel> logLevelsForFile = new ArrayList<>();
        logLevelsForFile.add(LogLevel.DEBUG);
        logLevelsForFile.add(LogLevel.WARN);
        logLevelsForFile.add(LogLevel.ERROR);
        logLevelsForFile.add(LogLevel.INFO);
        // debugMode is read at this moment, so setDebugMode only affects logging if it is called
        // before init; files split every 24 hours and timestamps use UTC+8.
        JLog.init(context).setDebug(debugMode).writeToFile(true).setLogLevelsForFile(logLevelsForFile)
                .setLogDir(StorageUtils.getLogDir(context)).setLogSegment(LogSegment.TWENTY_FOUR_HOURS).
                setCharset("UTF-8").setTimeFormat("yyyy年MM月dd日 HH时mm分ss秒").setZoneOffset(ZoneOffset.P0800);
    }

    public static int init(Context ctx) {
        context = ctx;
        String currentProcessName = ProcessUtils.getCurrentProcessName(ctx);
        // 仅在主进程中初始化
        if (!currentProcessName.equals(ctx.getPackageName())) {
            // Secondary processes report ALREADY and return before any manager is created. The
            // guards in the other methods reject FAIL and a missing manager.
            initState = InitStat.Meb_INIT_ALREADY;
            return InitStat.Meb_INIT_ALREADY;
        }
        // Logging must be configured before the first JLog call below.
        initLog();
        JLog.i(tag, "<------------------------init");
        Stub.warmUp(ctx);
        DeviceUtils.logDeviceInfo(ctx);
        DeviceUtils.loadManifestConfig(ctx);
        // Created outside the try, so authManager exists even if location or carrier setup throws.
        authManager = new AuthServiceImpl(context);

        // Easy模式下不进行定位注册
        try {
            // Any exception is printed and init carries on. For example, if LocationImpl.init
            // throws, locationManager is already assigned but not initialized, pnAuthManager stays
            // null, and initState can still become SUCCESS.
            if (InitPrefs.isEasyOpen(ctx)) {
                JLog.i(tag, "easy mode:" + "open");
            } else {
                JLog.i(tag, "easy mode:" + "close");
                // 初始化定位
                locationManager = new LocationImpl();
                locationManager.init(ctx);
                secondaryLocationManager = new PeriodicLocator();
                secondaryLocationManager.init(ctx);
                // 初始化AliPnAuth
                pnAuthManager = new AliPnAuth();
                String specialSecret = DeviceUtils.getAliSecret();
                // pnAuthManager stays assigned even when the secret is empty, so the null checks
                // elsewhere pass although its init was skipped.
                if (!EmptyStrings.isNullOrEmpty(specialSecret)) {
                    pnAuthManager.init(ctx, specialSecret);
                } else {
                    JLog.e(tag, "Alipn cant init ," + "because alisecret is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 首次初始化时执行
        if (InitPrefs.isUserFirstInit(context)) {
            // The flag is cleared right after KeyGenerator.start, so key generation runs once for
            // as long as the stored preference survives.
            KeyGenerator.start(context);
            InitPrefs.setUserFirstInit(false, context);
        }
        // The final state depends only on checkInitialized, not on which managers were built.
        if (DeviceUtils.checkInitialized(ctx)) {
            initState = InitStat.Meb_INIT_SUCCESS;

            JLog.i(tag, "------------------------>init ok");
        } else {
            initState = InitStat.Meb_INIT_FAIL;
            JLog.e(tag, "------------------------>init fail");
        }
        return initState;
    }

    /**
     * ali auth
     *
     * @param userNumber 手机号码
     */
    public static void pnAuth(final String userNumber, final OnAuthPNListener onAuthPNListener) {

        // Requires both managers, so easy mode, which leaves them null, always fails here.
        if (initState == InitStat.Meb_INIT_FAIL || locationManager == null || pnAuthManager == null) {
            JLog.e(tag, context.getResources().getString(R.string.authloginbyali_excute_fail));
            return;
        }
        // baseTime is taken before the location request, so the logged time covers location, token
        // and auth together.
        DateFormatter.baseTime = System.currentTimeMillis();
        JLog.i(tag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<INPUT:pnAuth");

        // The flow is location, then token callback, then pnAuth2, then the wrapper below, which
        // logs the time and forwards the result; unlike auth, the caller's listener is not
        // null-checked.
        locationManager.requestLocation(new LocListener() {
            @Override
            public void onReceiveLocation(String s) {
                JLog.i(tag, "onReceiveLocation loc:" + s);
                EbAuthDelegate.getTokenAndAuth(userNumber, new OnAuthPNListener() {
                    @Override
                    public void onAuthPnSuccess(String authTime, String location, String baseStationInfo) {
                        DateFormatter.lastTime = System.currentTimeMillis();
                        JLog.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth:onAuthPnSuccess\ntime:" + (DateFormatter.lastTime - DateFormatter.baseTime) + "ms");
                        onAuthPNListener.onAuthPnSuccess(authTime, location, baseStationInfo);
                    }

                    @Override
                    public void onAuthPnFailed(int errorCode, String errorMessage, String requestId) {
                        DateFormatter.lastTime = System.currentTimeMillis();
                        JLog.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:pnAuth:onAuthPnFailed\ntime:" + (DateFormatter.lastTime - DateFormatter.baseTime) + "ms");
                        onAuthPNListener.onAuthPnFailed(errorCode, errorMessage, requestId);
                    }
                });
            }
        });
    }

    /**
     * @param loginName 用户名
     * @param password  用户密码
     */
    public static void auth(final String loginName, final String password, final OnAuthListener loginKeyListener) {
        // Only locationManager is checked; authManager is non-null whenever locationManager is,
        // since init creates it first.
        if (initState == InitStat.Meb_INIT_FAIL || locationManager == null) {
            JLog.e(tag, context.getResources().getString(R.string.authloginbyvfc_excute_fail));
            return;
        }
        JLog.i(tag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<INPUT:auth");
        DateFormatter.baseTime = System.currentTimeMillis();
        locationManager.requestLocation(new LocListener() {
            @Override
            public void onReceiveLocation(String s) {
                JLog.i(tag, "onReceiveLocation s:" + s);
                // The callback parameters shadow the outer loginName and password, so the values
                // passed on are the ones auth2 reports.
                authManager.auth2(loginName, password, new OnAuthListener() {
                    @Override
                    public void onAuthOk(String loginName, String password) {
                        DateFormatter.lastTime = System.currentTimeMillis();
                        JLog.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth:onAuthOk\ntime:" + (DateFormatter.lastTime - DateFormatter.baseTime) + "ms");
                        if (loginKeyListener != null) {
                            loginKeyListener.onAuthOk(loginName, password);
                        }
                    }

                    @Override
                    public void onAuthFailed(int code, String errorMsg) {
                        DateFormatter.lastTime = System.currentTimeMillis();
                        JLog.i(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>OUTPUT:auth:onAuthFailed\ntime:" + (DateFormatter.lastTime - DateFormatter.baseTime) + "ms");
                        if (loginKeyListener != null) {
                            loginKeyListener.onAuthFailed(code, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取定位
     */
    public static void requestLocation(final LocListener listener) {
        if (initState == InitStat.Meb_INIT_FAIL || locationManager == null) {
            JLog.e(tag, context.getResources().getString(R.string.getposition_excute_fail));
            return;
        }
        DateFormatter.baseTime = System.currentTimeMillis();
        locationManager.requestLocation(new LocListener() {
            @Override
            public void onReceiveLocation(String s) {
                JLog.i(tag, "requestLocation onReceiveLocation:" + s);
                if (listener != null) {
                    listener.onReceiveLocation(s);
                }
            }
        });
    }

    /**
     * 获取定位点
     */
    public static String getLocation() {
        // Needs no location manager: it returns the last location stored in InitPrefs, or "" when
        // init failed; in a secondary process ALREADY passes, so the stored value is returned.
        if (initState == InitStat.Meb_INIT_FAIL) {
            JLog.e(tag, context.getResources().getString(R.string.getposition_excute_fail));
            return "";
        }
        return InitPrefs.getLocation(context);
    }

    public static void setDebugMode(boolean debugMode) {
        EbAuthDelegate.debugMode = debugMode;
    }

    public static int getInitState() {
        return initState;
    }

    /**
     * 设置appkey/appsecret
     *
     * @param mAppkey    appkey
     * @param mAppsecret appsecret
     * @return true表示成功 false表示失败
     */
    public static boolean setAppkeySecret(String mAppkey, String mAppsecret) {
        // Each value is stored and then read back; the result is true only if both read back
        // non-empty, so ("k", "") returns false.
        InitPrefs.setAppKey(mAppkey, context);
        JLog.i(tag, context.getResources().getString(R.string.appkey_equals) + InitPrefs.getAppKey(context));
        InitPrefs.setAppSecret(mAppsecret, context);
        // 不在日志中输出密钥明文
        JLog.i(tag, context.getResources().getString(R.string.appsecret_equals) + (TextUtils.isEmpty(InitPrefs.getAppSecret(context)) ? "" : "******"));
        return !(TextUtils.isEmpty(InitPrefs.getAppKey(context)) || TextUtils.isEmpty(InitPrefs.getAppSecret(context)));
    }

    /**
     * ALREADY is set only for processes other than the main one; calling init again in the main
     * process reruns the full setup and returns SUCCESS or FAIL.
     */
    public interface InitStat {
        int Meb_INIT_FAIL = 0;
        int Meb_INIT_SUCCESS = 1;
        int Meb_INIT_ALREADY = 2;
    }
}
