/*
 * Application object for the app's process: it brings up multidex, analytics and SDKs, watches
 * whether any activity is visible, routes notification clicks and handles a forced logout.
 * onCreate first stores itself in the static instance, which the static helpers cleanData and
 * isMainProcess read, so that assignment must come before any of them run. Only in the main
 * process does it register a local-broadcast receiver that leads to cleanData, make itself
 * NotificationReceiver's callback so taps reach onPushOpened, and add lifecycle callbacks whose
 * started-activity count posts foreground and background messages to foregroundHandler.
 * Third-party SDKs start only after SharedPrefUtil reports the agreement as accepted.
 */
package com.evrovan.oschinese.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;

import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.receiver.MJpushReceiver;
import com.evrovan.oschinese.receiver.NotificationReceiver;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth.NormalLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg.ExpandSysMsgActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.thirdmvp.welcome.WelcomeActivity;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.AppModuleInitializer;
import com.evrovan.oschinese.uitl.SdkInitializer;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.meituan.android.walle.WalleChannelReader;
import com.mob.MobApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class MyApplication extends MobApplication implements OnAuthListener, MJpushReceiver.PushCallback {
    private List<Activity> activities = new LinkedList();
    private Set<String> uniqueStrings = new HashSet();
    private String account = null;
    private MJpushReceiver jpushReceiver = new MJpushReceiver();
    private String updateVersion = "";
    private String updateMessage = "";
    private boolean updateFlag = false;
    private boolean forceUpdate = false;
    /**
     * Holds the running application once onCreate has assigned it; getInstance constructs a new
     * object only while this is still null.
     */
    private static MyApplication instance = null;
    private static final String TAG = MyApplication.class.getName();
    /**
     * Weak references fed by addActivityRef and drained by exitApp; being static, it outlives any
     * single activity, and the weak references let finished activities be collected.
     */
    private static Stack<WeakReference<Activity>> activityStack = new Stack<>();
    // 本地广播对象
    private LocalBroadcastManager localBroadcastManager;
    // 接收下线通知广播对象
    private BroadcastReceiver offlineReceiver;

    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }

        return instance;
    }

    /**
     * Copies the current account into the last-account slot, and when the current account is null
     * or empty, resets the app to the login screen. If SecurityLoginActivity or
     * NormalLoginActivity is already on top, nothing is finished or relaunched; otherwise both
     * activity registries are emptied and SecurityLoginActivity opens in a new task with
     * KEY_LOGOUT true. Error info is cleared either way in that branch. The analytics sign-off
     * runs whatever the account holds. Being static, it depends on instance already being set by
     * onCreate.
     */
    public static void cleanData() {
        String account = AccountStore.getAccount(instance);
        AccountStore.saveLastAccount(instance, account);
        if (AccountStore.getAccount(instance) == null || AccountStore.getAccount(instance).equals("")) {
            if (!AppManager.isTopActivity(SecurityLoginActivity.class) &&
                    !AppManager.isTopActivity(NormalLoginActivity.class)) {
                AppManager.finishAllActivities();
                ActivityStack.finishAll();
                ActivityStack.activities.clear();
                Bundle bundle = new Bundle();
                bundle.putBoolean(IntentKeys.KEY_LOGOUT, true);
                SecurityLoginActivity.startNewTask(instance, bundle);
                JLog.i(TAG, "cleanData:current Activity is not MLoginActivity");
            } else {
                JLog.i(TAG, "readAccount:current Activity is MLoginActivity");
            }
            AppHelper.cleanAllErrInfo();
        }
        //统计账号登出
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 根据Pid得到进程名
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running processes for the given pid and returns its name, or an empty string
        // when none matches.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * 是否在主进程中
     */
    public static boolean isMainProcess() {
        // An empty process name and any exception during the lookup both count as the main
        // process, so initialization errs toward running. A name matching the package, compared
        // case-insensitively, is main; any other name, such as a ":"-suffixed service process,
        // returns false.
        try {
            int pid = android.os.Process.myPid();
            String process = getProcessName(MyApplication.getInstance(), pid);

            Log.i(TAG, "app current process name :" + process);
            if (TextUtils.isEmpty(process)) {
                return true;
            } else if ("com.evrovan.oschinese".equalsIgnoreCase(process)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        return false;
    }

    private void logBuildConfig() {
        // Selects environment 1 before logging, so the HOST printed next reflects that choice.
        RequestType.setEnvironment(1);
        Log.i(TAG, "build.gradle productFlavor: envy_product");
        Log.i(TAG, "Api.HOST: " + RequestType.HOST);
        Log.i(TAG, "COMPANY_DOMAIN: " + getResources().getString(R.string.COMPANY_DOMAIN));
    }

    /**
     * Both auth callbacks are empty, so auth results delivered here have no effect.
     */
    @Override
    public void onAuthOk(String account, String token) {
    }

    @Override
    public void onAuthFailed(int code, String msg) {
    }

    @Override
    public void onPushOpened(String message, String uriInfo, int notificationId) {
        // Called when a notification is tapped; notificationId picks the destination and uriInfo
        // or message supplies its argument.
        JLog.d(TAG, "PushOpenDResult-->push_code:" + notificationId +
                " pushFlag:" + uriInfo + " pushInfo:" + message);

        // Most branches follow one pattern: build a bundle naming the target in KEY_GOTO and
        // "MyApplication" in KEY_COME_FROM, open the target directly when AppHelper.isAppOnTop is
        // true, and otherwise launch WelcomeActivity with the same bundle. That fallback exists
        // only on API 23 and above, so on older devices nothing opens in that case.
        if (notificationId == 2) {
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_NUMBER, message);
            // The message is treated as a phone number; the display name is looked up from
            // contacts by that number.
            bundle.putString(IntentKeys.KEY_NAME, AppHelper.getContactNameByNumber(this, message));
            bundle.putString(IntentKeys.KEY_GOTO, "SmsDetailActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MyApplication");
            if (AppHelper.isAppOnTop(this)) {
                JLog.i(TAG, "应用在后台");
                SmsDetailActivity.launchNewTask(this, bundle);
            } else {
                JLog.i(TAG, "应用被结束");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    WelcomeActivity.launch(this, bundle);
            }
        } else if (notificationId == 3) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB, true);
            bundle.putString(IntentKeys.KEY_GOTO, "MainActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MyApplication");
            if (AppHelper.isAppOnTop(this)) {
                JLog.i(TAG, "应用在后台");
                MainActivity.startNewTask(this, bundle);
            } else {
                JLog.i(TAG, "应用被结束");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    WelcomeActivity.launch(this, bundle);
            }
        }
        //不做处理
        else if (notificationId == 5 || notificationId == 6) {
        } else if (notificationId == 7) {
            // Ids 7 and 8 behave the same, each passing uriInfo as KEY_MSG_FLAG to
            // ExpandSysMsgActivity.
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_MSG_FLAG, uriInfo);
            bundle.putString(IntentKeys.KEY_GOTO, "ExpandSysMsgActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MyApplication");
            if (AppHelper.isAppOnTop(this)) {
                JLog.i(TAG, "应用在后台");
                ExpandSysMsgActivity.startNewTask(this, bundle);
            } else {
                JLog.i(TAG, "应用被结束");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    WelcomeActivity.launch(this, bundle);
            }
        } else if (notificationId == 8) {
            Bundle bundle1 = new Bundle();
            bundle1.putString(IntentKeys.KEY_MSG_FLAG, uriInfo);
            bundle1.putString(IntentKeys.KEY_GOTO, "ExpandSysMsgActivity");
            bundle1.putString(IntentKeys.KEY_COME_FROM, "MyApplication");
            if (AppHelper.isAppOnTop(this)) {
                JLog.i(TAG, "应用在后台");
                ExpandSysMsgActivity.startNewTask(this, bundle1);
            } else {
                JLog.i(TAG, "应用被结束");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    WelcomeActivity.launch(this, bundle1);
            }
        }

        //如果是新版本通知，直接去主页处理
        else if (notificationId == 9 && updateFlag) {
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_COME_FROM, TAG);
            // With mainHandler present, MainActivity is started and the update details travel
            // separately as message 106 to that handler; without it, the details are put into the
            // start bundle before MainActivity opens.
            if (AppHelper.mainHandler != null) {
                MainActivity.startNewTask(this, bundle);
                Message msg = new Message();
                // MainActivity.REFRESH_ISUPDATE
                msg.what = 106;
                bundle.putBoolean(IntentKeys.KEY_VERSION_UPDATE, updateFlag);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_URL, updateVersion);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE, updateMessage);
                bundle.putBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE, forceUpdate);
                msg.setData(bundle);
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i(TAG, "sendEmptyMessage----MainActivity.REFRESH_ISUPDATE");
            } else {
                bundle.putBoolean(IntentKeys.KEY_VERSION_UPDATE, updateFlag);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_URL, updateVersion);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE, updateMessage);
                bundle.putBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE, forceUpdate);
                MainActivity.startNewTask(this, bundle);
            }
        }
        else {//进入首页
            // Catch-all for every id not matched above, including 9 when no update is pending.
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_COME_FROM, "MyApplication");
            bundle.putString(IntentKeys.KEY_GOTO, "MainActivity");
            bundle.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB, true);
            if (AppHelper.isAppOnTop(this)) {
                JLog.i(TAG, "应用在后台");
                MainActivity.startNewTask(this, bundle);
            } else {
                JLog.i(TAG, "应用被结束");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    WelcomeActivity.launch(this, bundle);
            }
        }

    }

    /**
     * Counts activities that are started but not yet stopped. Example: A starts (1, sends 10), B
     * starts (2), A stops (1), B stops (0, sends 20).
     */
    private int startedActivityCount = 0;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the application,
     * the main thread. Message 10 means the count rose from 0 to 1 and message 20 means it fell to
     * 0.
     */
    private Handler foregroundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    JLog.i(TAG, "应用由后台切换至前台");
                    // 如果是由后台切到前台且存在通话状态界面则不执行wakeup逻辑
                    if (ActivityStack.isActivityExisting(
                            getApplicationContext(), CallingActivity.class) ||
                            ActivityStack.isActivityExisting(
                                    getApplicationContext(), CalledActivity.class)) {
                        JLog.i(TAG, "存在通话界面,不执行wakeup");
                    } else {
                        JLog.i(TAG, "不存在通话界面");
                        // Only the foreground transition calls into the login delegate, and only
                        // when no calling or called screen exists; the background case just logs.
                        EbLoginDelegate.enterForeground();
                    }
                    break;
                case 20:
                    JLog.i(TAG, "应用由前台切换至后台");
                    // 如果是由前台切到后台且存在通话状态界面则不执行wakeup逻辑
                    if (ActivityStack.isActivityExisting(
                            getApplicationContext(), CallingActivity.class) ||
                            ActivityStack.isActivityExisting(
                                    getApplicationContext(), CalledActivity.class)) {
                        JLog.i(TAG, "存在通话界面,不执行wakeup");
                    } else {
                        JLog.i(TAG, "不存在通话界面");
                    }
                    break;
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the base context attached by super first, and must run before
        // classes from secondary dex files are loaded.
        super.attachBaseContext(base);

        //解决应用出现 65535问题
        MultiDex.install(this);
        Log.d(TAG, "deviceName" + Build.MODEL);
        Log.i(TAG, "Build.MODEL:" + Build.MODEL);
    }

    /**
     * Adds to the static stack that exitApp later walks.
     */
    public void addActivityRef(WeakReference<Activity> activityRef) {
        MyApplication.activityStack.add(activityRef);
    }

    public void exitApp() {
        try {
            for (Iterator<WeakReference<Activity>> it = MyApplication.activityStack.iterator(); it.hasNext(); ) {
                WeakReference<Activity> activityRef = it.next();
                // Cleared references are skipped and stay in the stack; live ones are finished if
                // not already finishing and then removed through the iterator, which avoids a
                // ConcurrentModificationException.
                if (activityRef != null && activityRef.get() != null) {
                    if (!activityRef.get().isFinishing()) {
                        activityRef.get().finish();
                        Log.d("exitactivity", activityRef.get().toString());
                    }
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the process exits even if finishing an activity throws.
            System.exit(0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate: ");
        // Must precede isMainProcess below, which reads getInstance and would otherwise build a
        // second object.
        instance = this;

        logBuildConfig();

        // The channel comes from Walle's data in the APK, defaulting to "debug" when none is
        // written. This pre-init runs in every process and before the agreement check.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", WalleChannelReader.getChannel(getApplicationContext(), "debug"));

        //mainProcess start

        if (isMainProcess()) {
            System.out.println("APP init start");
            Log.i(TAG, "path :" + Environment.getExternalStorageDirectory().getPath());

            boolean isAgreem = SharedPrefUtil.isAgreementAccepted(this);

            Log.i(TAG, "isAgreement: " + isAgreem);
            // SDKs start only after agreement; without it JPush's collection authorization is set
            // to false.
            if (isAgreem) {
                Log.i(TAG, "isAgreement: ");
                SdkInitializer.init(getApplicationContext());
            } else {
                Log.e(TAG, "is not Agreement: ");
                JCollectionAuth.setAuth(this, false);
            }

            // 初始化应用模块
            AppModuleInitializer.init(this);

            // 获取本地广播对象
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // 接收下线通知广播接收器
            if (offlineReceiver == null) {
                // Reacts to the local "mebofflinenotification" broadcast by showing a toast,
                // clearing account state through cleanData and logging out of Qiyu.
                offlineReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ToastUtil.show(MyApplication.this, "收到下线通知");
                        //清除用户数据
                        cleanData();
                        //qiyu退出登录
                        QiyuUtils.logout();
                    }
                };
            }
            // 注册接收下线通知广播接收器
            localBroadcastManager.registerReceiver(offlineReceiver, new IntentFilter("mebofflinenotification"));
            // 通知栏点击由本类 onPushOpened 处理
            NotificationReceiver.callback = this;

            // Only resumed, started and stopped do real work: resumed records the current activity
            // in AppManager, while started and stopped keep startedActivityCount and trigger the
            // foreground and background messages.
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    JLog.i(TAG, "onActivityCreated");
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    JLog.i(TAG, "onActivityDestroyed");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    JLog.i(TAG, "onActivityPaused");
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    JLog.i(TAG, "onActivityResumed");

                    JLog.i(TAG, "before AppManager.getInstance().setCurrentActivit CurrentActivity  is :" + activity);

                    // Keeps AppManager's current activity equal to the latest resumed one; the
                    // top-activity checks in cleanData go through AppManager.
                    AppManager.getInstance().setCurrentActivity(activity);

                    JLog.i(TAG, "after AppManager.getInstance().getCurrentActivit CurrentActivity is :" + AppManager.getInstance().getCurrentActivity());
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    JLog.i(TAG, "onActivitySaveInstanceState");
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    JLog.i(TAG, "onActivityStarted");
                    startedActivityCount++;
                    // Comparing to exactly 1 and 0 fires one message per transition, not one per
                    // activity switch inside the app.
                    if (startedActivityCount == 1) {
                        foregroundHandler.sendEmptyMessage(10);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    JLog.i(TAG, "onActivityStopped");
                    startedActivityCount--;
                    if (startedActivityCount == 0) {
                        foregroundHandler.sendEmptyMessage(20);
                    }
                }
            });

            JLog.i(TAG, "APP init ok !");
        }//mainProcess end


        //重要代码:获取Qiyu实例
        if (SharedPrefUtil.isAgreementAccepted(this)) {
            Log.i(TAG, "isAgreement: ");
            QiyuUtils.init(this);
        } else {
            Log.e(TAG, "is not Agreement: ");
        }
    }
}
