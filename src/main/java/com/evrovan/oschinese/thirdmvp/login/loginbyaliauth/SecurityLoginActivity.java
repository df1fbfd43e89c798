/*
 * Drives a phone-number login screen: the user enters a number and ticks the agreement box, and a
 * tap on the login button runs permission checks before asking AliAuthLoginPresenter to check the
 * auth type for that number. The presenter reports back through the SecurityLoginView callbacks.
 * Failure callbacks store the account, reason, trace id or error code in fields and post a message
 * to the main-thread handler. The handler uploads the error, then either opens a fallback dialog
 * or passes the code to ErrorHandler. dialogMessage, failureShown and securityFlag are shared
 * state read when the fallback dialog is built. On success the screen opens MainActivity and
 * finishes the whole tracked activity stack.
 */
package com.evrovan.oschinese.thirdmvp.login.loginbyaliauth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.faqfeed.FaqFeedActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth.NormalLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyaliauth.SecurityRegisterActivity;
import com.evrovan.oschinese.thirdmvp.setting.AgreementActivity;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.ui.thirdMProgressDialog;
import com.evrovan.oschinese.ui.thirdSecuritLoginDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.ArrayUtil;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 一键登录页面
 */
public class SecurityLoginActivity extends MBaseActivity implements SecurityLoginView {


    private EditText numberInput;
    private TextView loginButton;
    private TextView registerText;
    private TextView loginFailureText;
    private LinearLayout inputNumberLayout;
    private LinearLayout notRegisteredLayout;

    /**
     * Set in createPresenter; the null checks elsewhere guard calls made before that has run.
     */
    private AliAuthLoginPresenter aliAuthLoginPresenter;

    /**
     * Trimmed text of numberInput, captured on each login tap; doLogin passes it to checkAuthType.
     */
    private String phoneNumber;
    private TextView protocolText;
    private TextView privacyText;
    private CheckBox protocolCheckBox;
    /**
     * errorCode and errorMessage are written by onLoginError and read later by the handler's case
     * 3.
     */
    private int errorCode;
    private String errorMessage;

    /**
     * failReason, traceId and account are written by onAliFailReason before it posts to the
     * handler, which uploads them; traceId keeps its previous value when a callback supplies an
     * empty one.
     */
    private String failReason;
    private String traceId;
    private String account;
    /**
     * Text shown in the fallback dialog. It starts as login_failure_instruction in initView and is
     * replaced by a code-specific message in handler case 2.
     */
    private String dialogMessage;

    /**
     * Set by the presenter through setSecurityFlag and passed unchanged to each new fallback
     * dialog.
     */
    private boolean securityFlag;
    private int retryCount = 0;
    /**
     * A reason listed here sends the handler to case 0 (upload, then fallback dialog with
     * failureShown true); any other reason goes to case 2. Matching compares strings, so the
     * presenter's reason must be the bare decimal code, e.g. "4000001".
     */
    public String[] retryableErrorCodes = new String[]{String.valueOf(1000003), String.valueOf(4000001), String.valueOf(4000002), String.valueOf(4000004),
            String.valueOf(4000006), String.valueOf(4000008), String.valueOf(4000000)};
    private String tag = SecurityLoginActivity.class.getSimpleName();
    /**
     * Weak handle registered with AppManager in onCreate and passed back on the back key, so the
     * manager can finish this activity.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Most recent fallback dialog, kept so onDestroy can dismiss it if it is still showing.
     */
    private thirdSecuritLoginDialog bottomDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_aliauthlogin;
    }

    /**
     * Bound to the looper of the thread creating the activity, so failure callbacks from other
     * threads are handled on that thread. The message kind travels in arg1, not in what.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            JLog.i(tag, "收到消息" + msg.arg1);
            switch (msg.arg1) {

                // Reason is in retryableErrorCodes; onAliFailReason has already set failureShown
                // to true and the default instruction text.
                case 0:
                    //显示失败兜底布局
                    if (aliAuthLoginPresenter != null) {
                        JLog.i(tag, "aliErrorUpload=" + failReason);
                        aliAuthLoginPresenter.uploadAliError(account, failReason, traceId);
                    }
                    showBottomLayout();
                    break;
                case 2:
                    //失败原因
                    if (aliAuthLoginPresenter != null) {
                        JLog.i(tag, "aliErrorUpload=" + failReason);
                        aliAuthLoginPresenter.uploadAliError(account, failReason, traceId);
                    }
                    // Three codes get their own text with the code in brackets and failureShown
                    // false; e.g. reason "4000005" gives operation_frequent followed by
                    // "(4000005)". Any other reason goes to ErrorHandler.
                    if (String.valueOf(4000003).equals(failReason)) {
                        dialogMessage = getString(R.string.inner_error_hint) + "(" + String.valueOf(4000003) + ")";
                        failureShown = false;
                        showBottomLayout();
                    } else if (String.valueOf(4000007).equals(failReason)) {
                        dialogMessage = getString(R.string.inner_error_hint_repeat) + "(" + String.valueOf(4000007) + ")";
                        failureShown = false;
                        showBottomLayout();
                    } else if (String.valueOf(4000005).equals(failReason)) {
                        dialogMessage = getString(R.string.operation_frequent) + "(" + String.valueOf(4000005) + ")";
                        failureShown = false;
                        showBottomLayout();
                    } else {
                        // Integer.parseInt throws NumberFormatException if failReason is null or
                        // not a decimal number.
                        ErrorHandler.handleError(SecurityLoginActivity.this, Integer.parseInt(failReason), null, traceId);
                    }
                    break;
                case 3:
                    //错误信息
                    if (aliAuthLoginPresenter != null) {
                        JLog.i(tag, "aliErrorUpload=" + errorCode);
                        aliAuthLoginPresenter.uploadAliError(account, String.valueOf(errorCode), traceId);
                    }
                    // These three codes show errorMessage in a one-button dialog with an empty
                    // callback, and nothing is shown if the message is empty. Other codes go to
                    // ErrorHandler with the message as the last argument.
                    if ((20000148 == errorCode || 20000147 == errorCode || 20000149 == errorCode)) {
                        if (!TextUtils.isEmpty(errorMessage))
                            new thirdMOneBtnDialog(SecurityLoginActivity.this, getResources().getString(R.string.third_dialog_title), String.valueOf(errorMessage), getResources().getString(R.string.clean_records_confirm), new thirdMOneBtnDialog.DialogCallback() {
                                @Override
                                public void onEvent() {

                                }
                            }).show();
                    } else {
                        ErrorHandler.handleError(SecurityLoginActivity.this, errorCode, null, errorMessage);
                    }
                    break;
                // msg.obj is cast to String and used as the account. The counter is incremented,
                // and with it at 1 or more loading is hidden and reason 4000001 is reported
                // through onAliFailReason before the counter is reset.
                case 4:
                    retryCount++;
                    if (aliAuthLoginPresenter != null) {
                        if (retryCount >= 1) {
                            showLoading(false, null);
                            onAliFailReason((String) msg.obj, String.valueOf(4000001), traceId);
                            retryCount = 0;
                        } else {
                            aliAuthLoginPresenter.loginSavedAccount();
                        }

                    }
                    break;
            }
        }
    };
    /**
     * Passed to the fallback dialog: true for retryable reasons, false for the three codes that
     * get specific text in case 2.
     */
    private boolean failureShown = false;


    /**
     * Builds a new dialog on each call from the current dialogMessage, securityFlag and
     * failureShown, so those must be set first. Its link callback opens the FAQ, and its switch
     * callback opens NormalLoginActivity with the stored account.
     */
    private void showBottomLayout() {
        JLog.i(tag, "displayBottomLayout__展示底部布局");
        bottomDialog = new thirdSecuritLoginDialog(this, dialogMessage, securityFlag,failureShown, new thirdSecuritLoginDialog.DialogCallback() {
            @Override
            public void onEvent() {

            }

            @Override
            public void onClickableSpanEvent() {
                SecurityLoginActivity.this.openFaq();
            }

            @Override
            public void onSwitchvfcEvent() {
                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                JLog.i(tag, "NormalLoginActivity___switch--->" + account);
                NormalLoginActivity.start2(SecurityLoginActivity.this, bundle);
            }
        });
        bottomDialog.show();
    }


    /**
     * Request code 1019 is the location request. If it was denied before, login goes ahead without
     * asking; if it is denied now, the flag is saved and login still goes ahead, so location never
     * blocks login.
     */
    private void requestLocationPermission() {
        if (PermissionUtil.isPermissionDeniedBefore(this, 1019)) {
            JLog.i(tag, "用户禁止过REQUEST_PERMISSION_ACCESS_FINE_LOCATION权限");
            doLogin();
        } else {
            PermissionUtil.requestPermission(this, 1019, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    doLogin();

                }

                @Override
                public void onDenied() {
                    SharedPrefUtil.setLocationDenied(true, SecurityLoginActivity.this);
                    doLogin();
                }
            });
        }
    }


    /**
     * If request 1002 was denied before, the flow continues to the location step; otherwise it
     * goes straight to doLogin.
     */
    private void requestPhonePermission() {

        if (PermissionUtil.isPermissionDeniedBefore(this, 1002)) {

            JLog.i(tag, "用户禁止过REQUEST_PERMISSION_READ_PHONE_STATE权限");
            requestLocationPermission();
        } else {
            doLogin();
        }
    }

    /**
     * Last gate before the presenter: a login attempt is dropped with a toast unless the agreement
     * box is ticked.
     */
    private void doLogin() {
        //判断勾选协议
        if (!protocolCheckBox.isChecked()) {
            ToastUtil.show(getApplicationContext(), "请勾选《服务协议》及《隐私政策》");
            return;
        }
        if (aliAuthLoginPresenter != null) {
            aliAuthLoginPresenter.checkAuthType(phoneNumber);
        }

    }


    /**
     * AgreementActivity receives the page title and address under the keys title and url.
     */
    private void openAgreement(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        AgreementActivity.start(this, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreate");
        // Registered with AppManager so that finishAllActivities in onLoginSuccess can close this
        // screen.
        activityRef = new WeakReference<>(this);
        AppManager.pushActivity(activityRef);
        // aliAuthLoginPresenter is non-null only once createPresenter has run.
        if (aliAuthLoginPresenter != null) {
            aliAuthLoginPresenter.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so that no queued failure opens a dialog after the activity is
        // gone; a dialog that is still visible is dismissed so its window is not leaked.
        handler.removeCallbacksAndMessages(null);
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        super.onDestroy();
        JLog.d(tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onDestroy");
    }

    /**
     * Copies the optional bundle into the intent; initView reads its account key to prefill the
     * number.
     */
    public static void start(Context c, Bundle bundle) {
        Intent intent = new Intent(c, SecurityLoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        c.startActivity(intent);
    }

    /**
     * Same as start, but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
     * not an activity.
     */
    public static void startNewTask(Context c, Bundle bundle) {
        Intent intent = new Intent(c, SecurityLoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * Saves the coarse-location result as both a granted flag and the inverse denied flag, then
     * continues to doLogin in either case.
     */
    public void handleLocationPermissionResult() {
        JLog.i(tag, "读取位置权限回调");
        if (PermissionUtil2.isCoarseLocationGranted(this)) {
            //允许定位
            JLog.i(tag, "允许位置权限");
            SharedPrefUtil.setPermissionLocation(true, this);
            SharedPrefUtil.setLocationDenied(false, this);
            doLogin();
        } else {
            JLog.i(tag, "拒绝位置权限");
            //拒绝定位
            SharedPrefUtil.setPermissionLocation(false, this);
            SharedPrefUtil.setLocationDenied(true, this);
            doLogin();
        }
    }

    /**
     * Only records the phone-state result; the callers then move on to requestLocationPermission.
     */
    public void handlePhoneStatePermissionResult() {
        JLog.i(tag, "读取手机设备权限回调");
        if (PermissionUtil2.isPhoneStateGranted(this)) {
            //允许手机设备
            JLog.i(tag, "允许手机设备权限");
            SharedPrefUtil.setPermissionReadPhoneState(true, this);
            SharedPrefUtil.setReadPhoneStateDenied(false, this);
        } else {
            JLog.i(tag, "拒绝手机设备权限");
            //拒绝手机设备
            SharedPrefUtil.setPermissionReadPhoneState(false, this);
            SharedPrefUtil.setReadPhoneStateDenied(true, this);
        }
    }


    /**
     * The FAQ address comes from the app config, and isShowKefu is passed as true.
     */
    public void openFaq() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppHelper.createAppConfig(this).getFaqurl());
        bundle.putBoolean("isShowKefu", true);//是否显示客服
        FaqFeedActivity.start(this, bundle);
    }

    /**
     * Starts MainActivity with the presenter's bundle, then finishes every activity AppManager
     * tracks; finish is called again only if this activity is not already finishing.
     */
    @Override
    public void onLoginSuccess(Bundle data) {

        MainActivity.start(this, data);
        JLog.d(tag, "SecurityLoginActivity------>toMainActivity");
        AppManager.finishAllActivities();
        if (!isFinishing()) {
            finish();
            JLog.i(tag, "AppManager finishActivity is exception");
        }
    }

    @Override
    public void showToast(String content) {
        if (!TextUtils.isEmpty(content)) {
            ToastUtil.show(getApplicationContext(), content);
        }
    }

    /**
     * Posts the work to the UI thread, so presenter threads may call it; every call also resets
     * retryCount.
     */
    @Override
    public void showLoading(boolean show, String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                retryCount = 0;
                if (show) {
                    thirdMProgressDialog.show(SecurityLoginActivity.this, "登录中...", "loading_whitebig_lot.json");
                } else {
                    thirdMProgressDialog.cancle();
                }
            }
        });

    }


    /**
     * May run off the UI thread; the code is stored here and handled in handler case 3.
     */
    @Override
    public void onLoginError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.errorMessage = message;
        retryCount = 0;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 3;
            handler.sendMessage(msg);
        }


    }

    @Override
    protected MvpPresenter createPresenter() {
        // Also kept in a typed field so presenter methods can be called without casting.
        aliAuthLoginPresenter = new AliAuthLoginPresenter(this);
        return aliAuthLoginPresenter;
    }

    @Override
    protected void initView() {

        // 设置状态栏的颜色
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));


        numberInput = findViewById(R.id.et_number);
        loginButton = findViewById(R.id.tv_security_login);
        loginFailureText = findViewById(R.id.tv_security_login_failure);
        registerText = findViewById(R.id.tv_register);
        inputNumberLayout = findViewById(R.id.ll_input_number);
        notRegisteredLayout = findViewById(R.id.ll_not_registered);
        // Underlines the failure link and keeps antialiasing; setFlags replaces the paint's
        // previous flags.
        loginFailureText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        loginButton.setOnClickListener(this);
        loginFailureText.setOnClickListener(this);
        registerText.setOnClickListener(this);

        dialogMessage = getString(R.string.login_failure_instruction);

        // The number saved in SharedPrefUtil wins over the account from the intent, because it is
        // set afterwards.
        if ((getIntentExtras() != null) && (getIntentExtras().getString("account") != null)) {
            numberInput.setText(getIntentExtras().getString("account"));
            JLog.i(tag, "- - - - - - - - - - - - - - - - - - - - - getBundle() account" + getIntentExtras().getString("account"));
        }
        if (!TextUtils.isEmpty(SharedPrefUtil.getNumber(this))) {
            numberInput.setText(SharedPrefUtil.getNumber(this));
        }

        protocolText = findViewById(R.id.user_protocal);
        privacyText = findViewById(R.id.user_private_statement);
        protocolText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        protocolCheckBox = findViewById(R.id.cb_user_protocal);
    }

    @Override
    public void setSecurityFlag(boolean open) {
        this.securityFlag = open;
    }

    @Override
    public void onClick(View v) {
        // Register opens SecurityRegisterActivity, and the two agreement links open
        // AgreementActivity with addresses taken from SharedPrefUtil.
        switch (v.getId()) {
            case R.id.tv_register:
                Intent registerIntent = new Intent(this, SecurityRegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.tv_security_login:
                // Empty input ends the tap silently; otherwise the click time is recorded in
                // AppHelper and the permission chain starts.
                phoneNumber = numberInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    return;
                }
                AppHelper.lastClickTime = System.currentTimeMillis();
                JLog.i(tag, "=================================PROCESS_QOS:一键登录");
                requestPhonePermission();
                JLog.i(tag, "");
                break;
            case R.id.user_protocal:
                openAgreement("服务协议", SharedPrefUtil.getServiceUrl(this));
                break;
            case R.id.user_private_statement:
                openAgreement("隐私政策", SharedPrefUtil.getPrivacyUrl(this));
                break;
            case R.id.tv_security_login_failure:
                openFaq();

                break;
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The phone-state result is stored and then the location step runs; the location result
        // goes to handleLocationPermissionResult, which ends in doLogin.
        if (requestCode == 1002) {
            handlePhoneStatePermissionResult();
            requestLocationPermission();
        }

        if (requestCode == 1019) {
            handleLocationPermissionResult();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Mirrors onRequestPermissionsResult for results that come back as activity results with
        // the same request codes.
        if (requestCode == 1002) {
            handlePhoneStatePermissionResult();
            requestLocationPermission();
        }
        if (requestCode == 1019) {
            handleLocationPermissionResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back removes this activity from AppManager before the default handling closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            AppManager.finishActivityRef(activityRef);
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void initToolbar() {
        // Hides the toolbar before the base setup runs.
        hideToolbar();
        super.initToolbar();
    }

    /**
     * Stores the account, the reason and any non-empty trace id, then posts case 0 for retryable
     * reasons and case 2 otherwise; the dialog text is set before posting so the handler reads the
     * new value.
     */
    @Override
    public void onAliFailReason(String account, String reason, String traceId) {
        JLog.d(tag, "showAliFailReason=" + reason);
        failReason = reason;
        this.account = account;
        if (!TextUtils.isEmpty(traceId)) {
            this.traceId = traceId;
        }
        retryCount = 0;

        if (ArrayUtil.containsString(retryableErrorCodes, reason)) {
            JLog.d(tag, "showAliFailReason=");
            if (String.valueOf(4000002).equals(reason)) {
                failureShown = true;
                dialogMessage = getString(R.string.login_failure_instruction);
            } else {
                failureShown = true;
                dialogMessage = getString(R.string.login_failure_instruction);
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }

        } else {
            //错误码
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }

}
