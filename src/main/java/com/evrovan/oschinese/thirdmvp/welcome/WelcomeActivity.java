/*
 * Runs the startup screen and wires it to a WelcomePresenter, which reports back through the
 * WelcomeView callbacks. onCreate hands the launch extras to the presenter and, based on the
 * extras' origin key, either starts it directly or asks it for an update check first. A failed
 * init sets loadFailed, requests permission 1002, and then reaches proceed(), which shows a retry
 * dialog. A successful init reaches proceed() too, which calls welcomePresenter.start(). The
 * navigation callbacks start the next screen and finish this one. openMain skips MainActivity when
 * a CalledActivity is already on the activity stack.
 */
package com.evrovan.oschinese.thirdmvp.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyaliauth.SecurityRegisterActivity;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.MarketUtil;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.AdPreferences;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.meituan.android.walle.WalleChannelReader;

import java.util.Arrays;

/**
 * Startup screen. It shows the version and an animation, asks for phone-state permission, then
 * routes to login, registration or main through welcomePresenter.
 */
public class WelcomeActivity extends MBaseActivity implements WelcomeView {
    private TextView versionText;
    private LottieAnimationView progressView;
    private WelcomePresenter welcomePresenter;
    private thirdMOneBtnDialog dialog=null;
    /**
     * Channel name read from the APK by WalleChannelReader in onCreate. When it is null or empty,
     * no market code is stored and nothing is logged.
     */
    private String channel;
    private final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Chooses the branch in proceed(). onInitFailed sets it true and onInitSuccess sets it false,
     * so it follows the latest init report; it starts false.
     */
    private boolean loadFailed=false;
    @Override
    public void onClick(View view) {

    }

    /**
     * Only onInitFailed calls this. If request 1002 was denied before, the prompt is skipped.
     * Otherwise PermissionUtil asks, both outcomes end in proceed(), and a denial is also saved
     * through SharedPrefUtil.
     */
    private void requestPermission(){
        JLog.i(TAG,"requestPermission");
        if (PermissionUtil.isPermissionDeniedBefore(WelcomeActivity.this,1002)) {
            JLog.i(TAG,"用户禁止过REQUEST_PERMISSION_READ_PHONE_STATE.REQUEST_PERMISSION_EXTERNAL_STORAGE权限");
            proceed();
        }else{
            PermissionUtil.requestPermission(WelcomeActivity.this,1002,new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {

                    proceed();
                }
                @Override
                public void onDenied() {
                    SharedPrefUtil.setReadPhoneStateDenied(true,WelcomeActivity.this);
                    proceed();

                }
            });
        }
    }

    /**
     * Static entry for starting the screen from any Context. FLAG_ACTIVITY_NEW_TASK lets a caller
     * that is not an Activity start it, and extras are attached only when given.
     */
    public static void launch(Context context, Bundle extras) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (extras!=null) {
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }
    /**
     * Shows a one-button dialog whose button re-runs welcomePresenter.start(). Once
     * SharedPrefUtil's login fail count reaches the configured limit, the given message is
     * replaced by the auto-login failure hint; for example, a count of 3 against a limit of 3
     * swaps it.
     */
    private void showErrorDialog(String msg){
        if (SharedPrefUtil.getLoginFailCount(this)>=SharedPrefUtil.getLogFailTimes(this)){
            msg=getResources().getString(R.string.auto_login_fail_hint);
        }
        new thirdMOneBtnDialog(this, getResources().getString(R.string.third_dialog_title), msg, getResources().getString(R.string.retry), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {
                welcomePresenter.start();
            }
        }).show();
    }
    @Override
    public void openLogin(Bundle extras) {
        // Finishing right after starting the next screen removes the welcome screen from the back
        // stack; openRegister does the same.
        SecurityLoginActivity.start(this,extras);
        finish();
    }

    @Override
    public void openRegister(Bundle extras) {
        SecurityRegisterActivity.start(this,extras);
        finish();
    }

    /**
     * Merges routing data from this activity's own launch extras into the presenter's bundle. Data
     * is forwarded only when the origin is MyApplication, and the keys copied depend on KEY_GOTO.
     * SmsDetailActivity carries number, name and target, MainActivity carries the home-tab flag,
     * and ExpandSysMsgActivity carries the message flag.
     */
    @Override
    public void openMain(Bundle mbundle) {
        JLog.i(TAG,"toMainActivity");
        Bundle msg = getIntentExtras();
        if (msg != null) {
            if (msg.get(IntentKeys.KEY_COME_FROM).equals("MyApplication")) {
                if (msg.get(IntentKeys.KEY_GOTO).equals("SmsDetailActivity")) {
                    mbundle.putString(IntentKeys.KEY_NUMBER, msg.getString(IntentKeys.KEY_NUMBER));
                    mbundle.putString(IntentKeys.KEY_NAME, msg.getString(IntentKeys.KEY_NAME));
                    mbundle.putString(IntentKeys.KEY_GOTO, msg.getString(IntentKeys.KEY_GOTO));
                } else if (msg.get(IntentKeys.KEY_GOTO).equals("MainActivity")){
                    mbundle.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB,msg.getBoolean(IntentKeys.KEY_GOTO_HOME_TAB));
                    mbundle.putString(IntentKeys.KEY_GOTO, String.valueOf(msg.get(IntentKeys.KEY_GOTO)));
                }else if (msg.get(IntentKeys.KEY_GOTO).equals("ExpandSysMsgActivity")){
                    mbundle.putString(IntentKeys.KEY_MSG_FLAG,msg.getString(IntentKeys.KEY_MSG_FLAG));
                    mbundle.putString(IntentKeys.KEY_GOTO, msg.getString(IntentKeys.KEY_GOTO));
                }
                mbundle.putString(IntentKeys.KEY_COME_FROM, msg.getString(IntentKeys.KEY_COME_FROM));
            }
        }
        if (mbundle!=null){
            Log.i(TAG,"bundle: "+mbundle);
        }
        // When a CalledActivity is already in the stack, MainActivity is not started, but this
        // screen still finishes either way.
        if (ActivityStack.isActivityExisting(this, CalledActivity.class)) {
            Log.i(TAG,"if CalledActivity precedes MainActivity,do not excute start MainActivity ");
        } else {
            MainActivity.start(this,mbundle);
        }
        finish();
    }

    @Override
    public void showLoginError(int errorCode) {
        // The intent, prefilled with the stored account, is used only by ErrorHandler for codes
        // not matched below. The four matched codes instead show the retry dialog with the code
        // appended; for example, 1000004 gives the connection-error text followed by (1000004).
        Intent intent=new Intent(this, SecurityLoginActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("account", AccountStore.getAccount(this));
        intent.putExtras(bundle);
        if (errorCode== 1000001){
            showErrorDialog(getResources().getString(R.string.SOCKETTIMEOUTEXCEPTION)+"("+errorCode+")");
        }else if (errorCode==20000004){
            showErrorDialog(getResources().getString(R.string.SERVERERRORSTR)+"("+errorCode+")");
        }else if (errorCode==1000004){
            showErrorDialog(getResources().getString(R.string.CONNECTEXCEPTIONSTR)+"("+errorCode+")");
        }else if (errorCode == 1000003){
            showErrorDialog(getResources().getString(R.string.SERVERERRORSTR)+"("+errorCode+")");
        }else{
            ErrorHandler.handleError(this,errorCode,intent,null);
        }
    }

    @Override
    public void onInitFailed() {
        // Marks the init as failed before asking for permission, so the proceed() reached
        // afterwards shows the retry dialog rather than starting.
        loadFailed=true;
        requestPermission();
    }

    @Override
    protected void initView() {
        //ui初始化
        progressView=(LottieAnimationView) findViewById(R.id.wel_progerss_lot);
        // Lottie loads the animation's image assets from the images folder under assets.
        progressView.setImageAssetsFolder("images");
        // The animation repeats until onDestroy cancels it. Playback begins 500 ms later through a
        // Handler on the current thread's looper, while the view is made visible at once.
        progressView.loop(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.playAnimation();
            }
        },500);
        progressView.setVisibility(View.VISIBLE);
        versionText=(TextView)findViewById(R.id.tv_version);
        versionText.setText(getVersionName());
    }

    @Override
    public void showUpdateDialog(String url,String result,boolean forceUpdate) {
        // The same dialog is shown for every update. Its button opens the app market at the url
        // with surrounding whitespace trimmed.
        new thirdMOneBtnDialog(this,"版本更新",result,getResources().getString(R.string.confirm),new thirdMOneBtnDialog.DialogCallback(){
            @Override
            public void onEvent() {
                MarketUtil.openMarket(WelcomeActivity.this,url.trim());
            }
        }).show();
    }

    @Override
    protected MvpPresenter createPresenter() {
        // welcomePresenter is only assigned here, and onCreate uses it right after super.onCreate, so
        // this must have run by then.
        welcomePresenter=new WelcomePresenter(this);
        return welcomePresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A permission flow that returns as an activity result with request code 1002 is handled
        // the same way as the runtime-permission callback below.
        if (requestCode ==1002){
            handlePermissionResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.i(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onCreat");

        Bundle mbundle;
        Intent intent = getIntent();
        // The presenter gets the extras only when they exist. mbundle is kept locally so the start
        // path below can be chosen from its origin key.
        if (null != intent) {
            mbundle = intent.getExtras();
            if (null != mbundle) {
                welcomePresenter.setExtras(mbundle);
            } else {
                mbundle=null;
                JLog.i(TAG,"bundle----->is null");
            }
        } else {
            mbundle=null;
            JLog.i(TAG,"intent----->is null");
        }

        // The stored ad values are only printed here; nothing else in this method uses them.
        String imageurl = AdPreferences.getImageUrl(this);

        String weburl = AdPreferences.getWebUrl(this);

        long validity = AdPreferences.getValidity(this);

        System.out.println("preload_ad imageurl:" + imageurl);
        System.out.println("preload_ad weburl:" + weburl);
        System.out.println("preload_ad validity:" + validity);


        //读取渠道号
        channel = WalleChannelReader.getChannel(getApplicationContext());
        // Four known channel names are stored as market codes "0" to "3". Any other or missing
        // channel leaves the stored code as it was.
        if ("huawei".equals(channel)) {
            SharedPrefUtil.setMarketChannel("0",this);
        } else if ("yyb".equals(channel)) {
            SharedPrefUtil.setMarketChannel("1",this);
        } else if ("oppo".equals(channel)) {
            SharedPrefUtil.setMarketChannel("2",this);
        }else if ("vivo".equals(channel)) {
            SharedPrefUtil.setMarketChannel("3",this);
        }
        if (!TextUtils.isEmpty(channel)) {
            JLog.i(TAG, "app channel :" + channel);
        }
            // Routing depends on where the launch came from. From MyApplication it calls
            // welcomePresenter.start() directly. From MainActivity, or with no extras, a version check
            // runs first. Any other origin is only logged, and nothing further starts.
            if (mbundle != null && "MyApplication".equals(mbundle.get(IntentKeys.KEY_COME_FROM))) {
                JLog.i(TAG,"应用结束后受到推送并跳转欢迎界面执行鉴权 ！");
                welcomePresenter.start();
            }else if(mbundle != null && "MainActivity".equals(mbundle.get(IntentKeys.KEY_COME_FROM))){
                JLog.i(TAG,"应用收到推送进入MainActivity，跳转至WelcomeActivity执行鉴权！");
                welcomePresenter.checkVersionUpdate();
            } else if (mbundle==null) {
                JLog.i(TAG,"应用正常自动登录！");
                welcomePresenter.checkVersionUpdate();
            } else {
                JLog.i(TAG,"mbundle!=null:"+mbundle.get(IntentKeys.KEY_COME_FROM));
            }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the looping animation started in initView so it does not keep running after the
        // activity is gone.
        progressView.cancelAnimation();
        JLog.d(TAG,"* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *"+TAG+"onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(TAG,"* * * * * * * * * * * * * * * * * * *"+TAG+"onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JLog.i(TAG,
                "onRequestPermissionsResult["
                        + "\r\nrequestCode : " + requestCode
                        + "\r\npermissions : " + Arrays.toString(permissions)
                        + "\r\ngrantResults : " + Arrays.toString(grantResults)
                        + "\r\n]");
        // Only request 1002 is acted on. The grant state is then read again by
        // handlePermissionResult rather than taken from grantResults.
        if (requestCode==1002){
            handlePermissionResult();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.i(TAG,"* * * * * * * * * * * * * * * * * * *"+TAG+"onResume");
        JLog.i(TAG, "APP init ok into WelcomeActivity layout loading ok");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JLog.i(TAG, "APP init ok into WelcomeActivity onWindowFocusChanged");
    }

    @Override
    public void onInitSuccess() {
        // Clears the failure flag from any earlier init so that proceed() takes the start path
        // instead of the dialog.
        loadFailed=false;
        proceed();
    }

    @Override
    protected void initToolbar() {
        hideToolbar();
        super.initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_welcome;
    }

    /**
     * Formats the version_name string with the installed package's versionName. Any exception
     * during the package lookup falls back to the can_not_find_version_name text.
     */
    public String getVersionName() {
        String version = null;
        try {
            version = getString(R.string.version_name, getPackageManager().getPackageInfo
                    (getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
            version = getString(R.string.can_not_find_version_name);
        }
        return version;
    }

    public void proceed(){
        // loadFailed picks the path. After a failed init, a retry dialog is shown instead of
        // starting, and its button calls welcomePresenter.start() again.
        if(loadFailed){
            // nonet is the default text. As in showErrorDialog, it is replaced once the login fail
            // count reaches the configured limit.
            String msg=getResources().getString(R.string.nonet);
            if (SharedPrefUtil.getLoginFailCount(this)>=SharedPrefUtil.getLogFailTimes(this)){
                msg=getResources().getString(R.string.auto_login_fail_hint);
            }
            new thirdMOneBtnDialog(this, getResources().getString(R.string.third_dialog_title), msg, getResources().getString(R.string.retry), new thirdMOneBtnDialog.DialogCallback() {
                @Override
                public void onEvent() {
                    welcomePresenter.start();
                }
            }).show();
        }else{
            welcomePresenter.start();
        }
    }

    /**
     * 处理权限回调
     */
    public void handlePermissionResult() {
        // Checks the current phone-state grant through PermissionUtil2 and saves the granted and
        // denied flags as opposites. A grant stores true and false, and a refusal stores false and
        // true. Both cases then continue through proceed().
        JLog.i(TAG,"读取设备权限回调");
        if (PermissionUtil2.isPhoneStateGranted(this)){
            JLog.i(TAG,"允许读取设备权限");
            SharedPrefUtil.setPermissionReadPhoneState(true, this);
            SharedPrefUtil.setReadPhoneStateDenied(false, this);
            proceed();
        }else{
            JLog.i(TAG,"拒绝读取设备权限");
            SharedPrefUtil.setPermissionReadPhoneState(false, this);
            SharedPrefUtil.setReadPhoneStateDenied(true,this);
            proceed();
        }
    }

}
