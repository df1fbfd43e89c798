/*
 * Runs a one-tap phone registration screen. The register button checks the agreement box and
 * passes the typed number to the presenter's checkAuthType. Results come back through the
 * SecurityRegisterView callbacks, which store their arguments in fields and post a Message whose
 * arg1 (0, 2, 3, 4 or 5) picks a branch in the handler, so follow-up work runs on the handler's
 * looper. Auth errors either open a bottom dialog that offers the FAQ or a switch to
 * verification-code registration, or go to ErrorHandler. Server-side registration failures may log
 * out, offer login, or go to ErrorHandler.
 */
package com.evrovan.oschinese.thirdmvp.register.registerbyaliauth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.faqfeed.FaqFeedActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyvfcauth.NormalRegisterActivity;
import com.evrovan.oschinese.thirdmvp.setting.AgreementActivity;
import com.evrovan.oschinese.ui.thirdMProgressDialog;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.ui.thirdSecuritRegisterDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.ArrayUtil;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.bean.AppConfig;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.lang.ref.WeakReference;

public class SecurityRegisterActivity
        extends MBaseActivity
        implements SecurityRegisterView {

    /**
     * Set through setAgreed and passed to each new bottom dialog as its starting state.
     */
    private boolean agreed = false;



    /**
     * Assigned in createPresenter; every use is null-checked in case that has not run yet.
     */
    private RegisterByAliAuthPresenter registerByAliAuthPresenter;

    private TextView registerButton;

    /**
     * Weak reference registered with AppManager in onCreate and handed back on the back key, so
     * AppManager can finish this screen without keeping it alive.
     */
    private WeakReference<Activity> activityRef;
    private thirdSecuritRegisterDialog securityDialog;


    /**
     * The fields below are written by a view callback just before it posts a message, and read
     * later by the handler, so each value holds until the next callback of the same kind
     * overwrites it.
     */
    private int errorCode;
    private String errorMessage;
    private String authParam1;
    private String authParam2;
    private String authParam3;
    private String aliErrorCode;
    private String aliErrorMessage;
    private String account;
    /**
     * Text for the bottom dialog: set to the default instruction in initView and onAuthError, and
     * replaced with a code-specific message in handler case 2.
     */
    private String failureHint;
    private boolean showFailure = false;
    /**
     * Counter used by handler case 5; reset to 0 by each failure callback and each time the
     * progress dialog is shown or hidden.
     */
    private int pendingCount = 0;
    private EditText numberInput;

    private LinearLayout protocolLayout;
    private TextView protocolLink;

    private TextView privacyLink;
    private TextView failureText;
    private TextView loginLink;

    private CheckBox protocolCheckBox;
    /**
     * Auth error codes that take the bottom-dialog path (arg1 0) in onAuthError; any other code
     * takes arg1 2. The codes are kept as strings because onAuthError receives its code as a
     * String.
     */
    public String[] errorCodes = new String[]{String.valueOf(1000003), String.valueOf(4000001), String.valueOf(4000002), String.valueOf(4000004), String.valueOf(4000006), String.valueOf(4000008), String.valueOf(4000000)};

    /**
     * Built with the looper of the thread that constructs the activity, which for an Activity is
     * the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JLog.i(logTag, "收到消息" + msg.arg1);
            // arg1 values not listed below do nothing.
            switch (msg.arg1) {
                case 0:
                    if (registerByAliAuthPresenter != null) {
                        JLog.i(logTag, "aliErrorUpload=" + aliErrorCode);
                        // The failure is uploaded before any dialog is shown, using the account
                        // and code last stored by onAuthError.
                        registerByAliAuthPresenter.uploadAliError(account, aliErrorCode, aliErrorMessage);
                    }
                    showBottomLayout();
                    break;
                case 2:
                    if (registerByAliAuthPresenter != null) {
                        JLog.i(logTag, "aliErrorUpload=" + aliErrorCode);
                        registerByAliAuthPresenter.uploadAliError(account, aliErrorCode, aliErrorMessage);
                    }
                    // Compared as strings because aliErrorCode is a String. For example, "4000007"
                    // sets failureHint to the inner_error_hint_repeat text followed by
                    // "(4000007)", clears showFailure and opens the bottom dialog.
                    if (String.valueOf(4000003).equals(aliErrorCode)) {
                        failureHint = getString(R.string.inner_error_hint) + "(" + String.valueOf(4000003) + ")";
                        showFailure = false;
                        showBottomLayout();
                    } else if (String.valueOf(4000007).equals(aliErrorCode)) {
                        failureHint = getString(R.string.inner_error_hint_repeat) + "(" + String.valueOf(4000007) + ")";
                        showFailure = false;
                        showBottomLayout();
                    } else if (String.valueOf(4000005).equals(aliErrorCode)) {
                        failureHint = getString(R.string.operation_frequent) + "(" + String.valueOf(4000005) + ")";
                        showFailure = false;
                        showBottomLayout();
                    } else {
                        // aliErrorCode must be a decimal integer string here; otherwise
                        // Integer.parseInt throws NumberFormatException.
                        ErrorHandler.handleError(SecurityRegisterActivity.this, Integer.parseInt(aliErrorCode), null, aliErrorMessage);
                    }
                    break;
                case 3:
                    //收到3GAUTH信息:
                    if (registerByAliAuthPresenter != null) {
                        // Forwards the gateway, mobile and token stored by onAuthInfoReceived.
                        registerByAliAuthPresenter.register(authParam1, authParam2, authParam3);
                    }
                    break;
                case 5:
                    pendingCount++;
                    if (registerByAliAuthPresenter != null){
                        if (pendingCount >= 1){
                            showProgressDialog(false,null);
                            // msg.obj must be the account String. Because 4000001 is in
                            // errorCodes, onAuthError posts arg1 0 and the bottom dialog with the
                            // failure link appears.
                            onAuthError((String) msg.obj,String.valueOf(4000001),"");
                            pendingCount = 0;
                        }else {
                            registerByAliAuthPresenter.startTokenFetch();
                        }
                    }

                    break;
                case 4:
                    //通知服务器：注册失败
                    JLog.i(logTag, "4---错误码值是----failError" + errorCode);
                    // The server error is uploaded before deciding the UI, using the numeric code
                    // from onRegisterFailed.
                    if (registerByAliAuthPresenter != null)
                        registerByAliAuthPresenter.uploadAliError(account, String.valueOf(errorCode), aliErrorMessage);

                    // These three codes log out and return, so ErrorHandler is not called for
                    // them.
                    if (20000148 == errorCode
                            || 20000147 == errorCode
                            || 20000149 == errorCode
                    ) {
                        AppManager.logout(getApplicationContext());
                        return;
                    } else if (20000112 == errorCode) {
                        // Code 20000112 opens a two-button dialog. Its right button opens
                        // SecurityLoginActivity with the trimmed typed number as "account"; the
                        // left button only closes it.
                        new thirdMTwoBtnDialog(SecurityRegisterActivity.this
                                , SecurityRegisterActivity.this.getResources().getString(R.string.third_dialog_title)
                                , "号码已注册(20000112)", "取消", "前往登录"
                                , new thirdMTwoBtnDialog.DialogCallback() {
                            @Override
                            public void onrightEvent() {
                                final String number = numberInput.getText().toString().trim();
                                final Bundle bundle = new Bundle();
                                bundle.putString("account", number);
                                SecurityLoginActivity.start(SecurityRegisterActivity.this, bundle);

                            }

                            @Override
                            public void onleftEvent() {

                            }
                        }).show();
                        return;
                    }
                    // Every other server code, including unknown ones, goes to the shared
                    // ErrorHandler.
                    ErrorHandler.handleError(SecurityRegisterActivity.this, errorCode, null, errorMessage);
                    break;
            }
        }
    };

    /**
     * Builds a new dialog on each call from the current failureHint, agreed and showFailure
     * values. The switch action passes the account last stored by onAuthError to
     * NormalRegisterActivity.
     */
    private void showBottomLayout() {
        JLog.i(logTag, "displayBottomLayout__展示底部布局");
        securityDialog = new thirdSecuritRegisterDialog(this, failureHint, agreed, showFailure, new thirdSecuritRegisterDialog.DialogCallback() {
            @Override
            public void onEvent() {
            }


            @Override
            public void onClickableSpanEvent() {
                openFaq();
            }

            @Override
            public void onSwitchvfcEvent() {
                final Bundle bundle = new Bundle();
                bundle.putString("account", account);
                JLog.i(logTag, "NormalRegisterActivity___switch--->" + account);
                NormalRegisterActivity.launch(SecurityRegisterActivity.this, bundle);

            }
        });
        securityDialog.show();
    }

    /**
     * Stops with a toast if the agreement box is unticked; otherwise sends the trimmed number to
     * the presenter, so leading and trailing spaces never reach it.
     */
    private void submitRegister() {

        if (!protocolCheckBox.isChecked()) {

            ToastUtil.show(getApplicationContext(), "请勾选《服务协议》及《隐私政策》");

            return;
        }

        if (registerByAliAuthPresenter != null)
            registerByAliAuthPresenter.checkAuthType(numberInput.getText().toString().trim());
    }

    /**
     * If location permission (request 1019) was denied before, registers without asking again.
     * Otherwise it requests the permission and registers whether it is granted or denied,
     * recording a denial in SharedPrefUtil first.
     */
    private void requestPermissionsAndRegister() {
        //地理位置
        if (PermissionUtil.isPermissionDeniedBefore(this, 1019)){
            JLog.i(logTag,"用户禁止过REQUEST_PERMISSION_ACCESS_FINE_LOCATION权限");
            submitRegister();
        }else {
            PermissionUtil.requestPermission(SecurityRegisterActivity.this, 1019, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    submitRegister();
                }

                @Override
                public void onDenied() {
                    SharedPrefUtil.setLocationDenied(true,SecurityRegisterActivity.this);
                    submitRegister();
                }
            });
        }
    }

    /**
     * The button goes straight to submitRegister; the permission step runs only from the 1002
     * result handlers.
     */
    private void startRegister() {//注册按钮点击事件
        submitRegister();
    }

    private void openAgreement(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        AgreementActivity.start(this, bundle);

    }

    /**
     * Extras are copied only when a bundle is given; a null bundle starts the screen with no
     * extras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SecurityRegisterActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Stores the granted and denied flags as opposites from the current coarse-location state,
     * then submits, so registration follows the 1019 result whatever the user chose.
     */
    public void onLocationPermissionResult(){//判断权限更改后，更新本地存储状态

                JLog.i(logTag, "读取位置权限回调");

                if (PermissionUtil2.isCoarseLocationGranted(SecurityRegisterActivity.this)) {
                    JLog.i(logTag, "允许位置权限");
                    SharedPrefUtil.setPermissionLocation(true, SecurityRegisterActivity.this);
                    SharedPrefUtil.setLocationDenied(false, SecurityRegisterActivity.this);

                } else {
                    JLog.i(logTag, "拒绝位置权限");
                    SharedPrefUtil.setPermissionLocation(false, SecurityRegisterActivity.this);
                    SharedPrefUtil.setLocationDenied(true, SecurityRegisterActivity.this);
                }

        submitRegister();
    }

    /**
     * Stores the phone-state flags as opposites but does not register; both 1002 handlers call
     * requestPermissionsAndRegister right after it.
     */
    public void onPhonePermissionResult(){

            JLog.i(logTag, "读取手机设备权限回调");

                if (PermissionUtil2.isPhoneStateGranted(SecurityRegisterActivity.this)) {
                    JLog.i(logTag, "允许手机设备权限");
                    SharedPrefUtil.setPermissionReadPhoneState(true, SecurityRegisterActivity.this);
                    SharedPrefUtil.setReadPhoneStateDenied(false, SecurityRegisterActivity.this);

                } else {
                    JLog.i(logTag, "拒绝手机设备权限");
                    SharedPrefUtil.setPermissionReadPhoneState(false, SecurityRegisterActivity.this);
                    SharedPrefUtil.setReadPhoneStateDenied(true, SecurityRegisterActivity.this);
                }
    }


    /**
     * Opens the FAQ page at the URL from a freshly built AppConfig, with the customer-service
     * entry enabled.
     */
    public void openFaq() {
        AppConfig config = AppHelper.createAppConfig(this);
        Bundle bundle = new Bundle();
        bundle.putString("url",config.getFaqurl());
        bundle.putString("title","常见问题");
        bundle.putBoolean("isShowKefu",true);
        FaqFeedActivity.start(this,bundle);
    }

    /**
     * Stores the three values before posting arg1 3, so the handler reads them on its own looper.
     * Nothing is posted after onDestroy has nulled the handler.
     */
    @Override
    public void onAuthInfoReceived(String AuthGateWay, String mobile, String token) {
        this.authParam1 = AuthGateWay;
        this.authParam2 = mobile;
        this.authParam3 = token;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.arg1 = 3;
            handler.sendMessage(message);
        }

    }

    /**
     * Starts MainActivity before AppManager finishes all activities, then finishes this one itself
     * if it is not already finishing.
     */
    @Override
    public void toMainActivity(Bundle bundle) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            JLog.i(logTag, "is main thread");
        } else {
            JLog.i(logTag,"is ui thread");
        }
        MainActivity.start(this, bundle);
        JLog.d(logTag,"SecurityRegisterActivity------>toMainActivity");
        AppManager.finishAllActivities();
        if (!isFinishing()){
            finish();
            JLog.i(logTag,"AppManager finishActivity is exception");
        }
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are ignored rather than shown as a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(getApplicationContext(), msg);
        }
    }

    /**
     * Posts the work to the UI thread, so it can be called from any thread. The msg argument is
     * not used; the dialog always shows its fixed text and animation.
     */
    @Override
    public void showProgressDialog(final boolean isShow, final String msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            JLog.i(logTag, "is main thread");
        } else {
            JLog.i(logTag,"is ui thread");
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pendingCount = 0;
                if (isShow) {
                    thirdMProgressDialog.show(SecurityRegisterActivity.this, "注册中...", "loading_whitebig_lot.json");
                }else{
                    thirdMProgressDialog.cancle();
                }
            }
        });
    }


    /**
     * Binds the views, routes all five clickable views to onClick, and sets the default failure
     * hint used until onAuthError changes it.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this,getResources().getColor(R.color.white));
        numberInput = (EditText) findViewById(R.id.et_number);
        registerButton = (TextView) findViewById(R.id.btn_security_register);
        protocolLayout = (LinearLayout) findViewById(R.id.ll_user_protocal);
        failureText = (TextView) findViewById(R.id.tv_security_register_failure);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_user_protocal);
        loginLink = (TextView) findViewById(R.id.tv_login);

        // The ANTI_ALIAS flag is set together with the underline because setFlags replaces all
        // existing paint flags.
        failureText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        protocolLink = (TextView) findViewById(R.id.user_protocal);
        privacyLink = (TextView) findViewById(R.id.user_private_statement);
        protocolLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        failureText.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        failureHint = this.getString(R.string.register_failure_instruction);
    }

    /**
     * Stores the code and message for handler case 4 and resets pendingCount before posting.
     */
    @Override
    public void onRegisterFailed(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.errorMessage = msg;
        this.pendingCount = 0;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.arg1 = 4;
            handler.sendMessage(message);
        }
    }

    /**
     * Keeps a typed reference so the handler and click code can call presenter methods that
     * MvpPresenter may not declare.
     */
    @Override
    protected MvpPresenter createPresenter() {
        registerByAliAuthPresenter = new RegisterByAliAuthPresenter(this);
        return registerByAliAuthPresenter;
    }

    @Override
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }


    /**
     * Same dispatch as onRequestPermissionsResult: 1002 stores the phone flags and then starts the
     * location step, and 1019 stores the location flags and registers. This chains phone, then
     * location, then registration.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002){
            onPhonePermissionResult();
            requestPermissionsAndRegister();
        }
        if (requestCode == 1019){
            onLocationPermissionResult();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_security_register:
                // Records the click time in the shared AppHelper field before registering.
                AppHelper.lastClickTime = System.currentTimeMillis();
                JLog.i(logTag, "=================================PROCESS_QOS:一键注册");
                startRegister();
                break;
            case R.id.tv_login:
                Intent intent = new Intent(this, SecurityLoginActivity.class);
                SecurityRegisterActivity.this.startActivity(intent);
                break;
            case R.id.user_protocal:
                openAgreement("服务协议", SharedPrefUtil.getServiceUrl(this));
                break;
            case R.id.tv_security_register_failure:
                openFaq();
                break;
            case R.id.user_private_statement:
                openAgreement("隐私政策", SharedPrefUtil.getPrivacyUrl(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.pushActivity(activityRef = new WeakReference<Activity>(this));
        // registerByAliAuthPresenter is non-null only once createPresenter has run.
        if (registerByAliAuthPresenter != null)
            registerByAliAuthPresenter.start();

    }

    @Override
    protected void onDestroy() {
        // Removing queued messages and nulling the handler stops posted work from touching a
        // destroyed screen; every post site checks for null.
        super.onDestroy();
        JLog.d(logTag,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - "+logTag+" onDestroy");
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key removes this screen from AppManager and then keeps the default back
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            AppManager.finishActivityRef(activityRef);
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stores the account, code and message for the handler. Codes in errorCodes set showFailure
     * and the default hint and post arg1 0; all others post arg1 2, where the hint is chosen per
     * code.
     */
    @TargetApi(23)
    @Override
    public void onAuthError(final String account, final String errorCode, final String errorTips) {
        this.account = account;
        this.aliErrorCode = errorCode;
        this.aliErrorMessage = errorTips;
        this.pendingCount = 0;
        if (ArrayUtil.containsString(errorCodes, errorCode)) {
            if (String.valueOf(4000002).equals(errorCode)) {
                showFailure = true;
                failureHint = this.getString(R.string.register_failure_instruction);
            } else {
                showFailure = true;
                failureHint = this.getString(R.string.register_failure_instruction);
            }


            if (handler != null) {
                Message message = handler.obtainMessage();
                message.arg1 = 0;
                handler.sendMessage(message);
            }

        } else {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.arg1 = 2;
                handler.sendMessage(message);
            }
        }
    }


    /**
     * Same request-code dispatch as onActivityResult, so a permission answer given in the system
     * dialog continues the phone, location, registration chain.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002){
            onPhonePermissionResult();
            requestPermissionsAndRegister();
        }
        if (requestCode == 1019){
            onLocationPermissionResult();
        }
    }

    /**
     * Layout inflated by the base activity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_aliauthregister;
    }

    /**
     * Hides the toolbar before the base setup runs.
     */
    @Override
    protected void initToolbar() {
        hideToolbar();
        super.initToolbar();
    }


}
