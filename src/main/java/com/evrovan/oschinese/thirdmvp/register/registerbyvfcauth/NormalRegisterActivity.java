/*
 * Shows the verification-code registration screen for the account passed in the launch extras,
 * sends code requests and registration to RegisterPresenter, and reacts through the RegisterView
 * callbacks. Registration starts with a location-permission request under request code 1019.
 * Whichever result callback fires stores the grant state in preferences and then submits, so the
 * presenter is reached only after that step and only when the agreement box is checked. A
 * successful code send starts a 60-second countdown on the code button, driven by delayed messages
 * on a Handler that onDestroy clears.
 */
package com.evrovan.oschinese.thirdmvp.register.registerbyvfcauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyaliauth.SecurityRegisterActivity;
import com.evrovan.oschinese.thirdmvp.setting.AgreementActivity;
import com.evrovan.oschinese.ui.thirdMProgressDialog;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.PermissionUtil;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.lang.ref.WeakReference;

public class NormalRegisterActivity extends MBaseActivity implements RegisterView {

    private TextView accountText;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView registerButton;
    private TextView securityRegisterButton;
    private TextView protocolText;
    private TextView privacyText;
    private CheckBox protocolCheckBox;
    private RegisterPresenter presenter;
    /**
     * Weak reference handed to AppManager in onCreate and passed back to it on back press, so the
     * registry adds and removes this screen through the same object.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Phone number read from the "account" extra; it stays null when the screen is launched
     * without extras, and is then sent as is to the presenter.
     */
    private String account;

    /**
     * Seconds left on the code-button countdown; onCodeSent resets it to 60 and each tick lowers
     * it by one.
     */
    private int countdownSeconds = 60;
    /**
     * What-code of the tick message; the handler ignores messages with any other code.
     */
    private int countdownMessage = 0;
    /**
     * Built while the activity is constructed, so it handles messages on the UI thread even when
     * they are posted from a background thread. Each tick lowers the counter and re-posts itself
     * one second later while the counter is above zero. After a reset to 60 the button reads 59s
     * after one second, and after 60 ticks it is re-enabled with its background and the retry
     * label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == countdownMessage) {
                countdownSeconds--;
                getCodeButton.setBackground(null);
                getCodeButton.setTextColor(getResources().getColor(R.color.contact_quicksidebar));
                getCodeButton.setPadding(AppHelper.dpToPx(NormalRegisterActivity.this, 11),0,AppHelper.dpToPx(NormalRegisterActivity.this, 11),0);
                getCodeButton.setText(countdownSeconds + "s");
                if (countdownSeconds > 0) {
                    getCodeButton.setEnabled(false);
                    handler.sendEmptyMessageDelayed(countdownMessage, 1000);
                } else {
                    getCodeButton.setTextColor(getResources().getColor(R.color.contact_quicksidebar));
                    getCodeButton.setBackground(getResources().getDrawable(R.drawable.register_code_btn_bg));
                    getCodeButton.setEnabled(true);
                    getCodeButton.setPadding(AppHelper.dpToPx(NormalRegisterActivity.this, 5),0,AppHelper.dpToPx(NormalRegisterActivity.this, 5),0);
                    getCodeButton.setText("重新获取");
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Starts this screen; a null bundle starts it with no extras, which hides the account label.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NormalRegisterActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_vfcauthregister;
    }

    @Override
    protected MvpPresenter createPresenter() {
        presenter = new RegisterPresenter(this);
        return presenter;
    }

    @Override
    protected void initToolbar() {
        // Hides the toolbar before the base setup runs.
        hideToolbar();
        super.initToolbar();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            JLog.d(logTag, "account:" + account);
        }
        accountText = findViewById(R.id.tv_register_number);
        codeEdit = findViewById(R.id.et_verification_code);
        getCodeButton = findViewById(R.id.tv_verification_code);
        registerButton = findViewById(R.id.btn_register);
        securityRegisterButton = findViewById(R.id.tv_use_security_register);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        securityRegisterButton.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        // An empty or missing account makes the label invisible but keeps its layout space.
        if (!TextUtils.isEmpty(account)) {
            accountText.setText(account);
        } else {
            accountText.setVisibility(View.INVISIBLE);
        }
        protocolText = findViewById(R.id.user_protocal);
        privacyText = findViewById(R.id.user_private_statement);
        protocolText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        protocolCheckBox = findViewById(R.id.cb_user_protocal);

    }

    /**
     * Called after the presenter's code request succeeds. The first tick is posted from a new
     * thread, but the Handler delivers it on the UI thread, so the button updates stay there.
     */
    @Override
    public void onCodeSent() {
        countdownSeconds = 60;
        new Thread(){
            @Override
            public void run() {
                super.run();
                handler.sendEmptyMessageDelayed(countdownMessage, 1000);
                JLog.d(logTag, "同步后数据");
            }
        }.start();


    }

    /**
     * Last check before the network: if the agreement box is unchecked, a toast is shown and
     * nothing is sent. Otherwise the trimmed code and the launch account go to the presenter,
     * which checks the code format.
     */
    private void submitRegister() {
        if (!protocolCheckBox.isChecked()) {
            ToastUtil.show(getApplicationContext(), "请勾选《服务协议》及《隐私政策》");
            return;
        }

        if (presenter != null) {
            presenter.register(getInputCode(), account);
        }
    }

    /**
     * Packs the title and url under the keys that AgreementActivity is started with.
     */
    private void openAgreement(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        AgreementActivity.start(this, bundle);
    }

    /**
     * The activity-result path and the permission-result path both route request code 1019 to the
     * same handler, so registration goes ahead whichever way the permission flow returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1019) {
            onLocationPermissionResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1019) {
            onLocationPermissionResult();
        }
    }

    private void requestLocationThenRegister() {
        // The register request is sent from the permission result, granted or denied.
        PermissionUtil.requestPermission(this, 1019);
    }


    public String getInputCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * Both branches submit the registration; the grant only decides which pair of location flags
     * is stored: permitted and not denied, or the reverse.
     */
    public void onLocationPermissionResult() {
        JLog.i(logTag, "读取位置权限回调");
        boolean isLocationGranted = PermissionUtil2.isCoarseLocationGranted(this);
        if (isLocationGranted) {
            JLog.i(logTag, "允许位置权限");
            SharedPrefUtil.setPermissionLocation(true, this);
            SharedPrefUtil.setLocationDenied(false, this);
            submitRegister();
        } else {
            JLog.i(logTag, "拒绝位置权限");
            SharedPrefUtil.setPermissionLocation(false, this);
            SharedPrefUtil.setLocationDenied(true, this);
            submitRegister();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        AppManager.pushActivity(activityRef);
    }

    /**
     * Drops pending countdown ticks so that none run after destruction, then nulls the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        JLog.d(logTag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + logTag + " onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press removes this screen from AppManager before the default handling finishes
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            AppManager.finishActivityRef(activityRef);
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // Stamps the shared last-click time, then starts the permission-then-register
                // flow.
                AppHelper.lastClickTime = System.currentTimeMillis();
                JLog.i(logTag, "=================================PROCESS_QOS:验证码注册");
                requestLocationThenRegister();
                break;
            case R.id.tv_use_security_register:
                startActivity(new Intent(this, SecurityRegisterActivity.class));
                break;
            case R.id.tv_verification_code:
                // Asks for a code for the launch account; the countdown starts only when
                // onCodeSent is called back.
                if (presenter != null) {
                    presenter.requestVerificationCode(account);
                }
                break;
            case R.id.user_protocal:
                openAgreement("服务协议", SharedPrefUtil.getServiceUrl(this));
                break;
            case R.id.user_private_statement:
                openAgreement("隐私政策", SharedPrefUtil.getPrivacyUrl(this));
                break;
            case R.id.tv_login:
                startActivity(new Intent(this, SecurityLoginActivity.class));
                break;
        }
    }

    /**
     * Starts the main screen and finishes every activity AppManager tracks, then finishes this one
     * too if it is not already finishing.
     */
    @Override
    public void navigateToMain(Bundle bundle) {
        MainActivity.start(this,bundle);
        JLog.d(logTag, "NormalRegisterActivity------>toMainActivity");
        AppManager.finishAllActivities();
        if (!isFinishing()) {
            finish();
            JLog.i(logTag, "AppManager finishActivity is exception");
        }
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(getApplicationContext(), message);
        }
    }

    @Override
    public void showProgress(boolean show, String message) {
        if (show) {
            thirdMProgressDialog.show(this, message, "loading_whitebig_lot.json");
        } else {
            thirdMProgressDialog.cancle();
        }
    }

    @Override
    public void handleError(int code) {
        // Three codes log the user out. Code 20000112 opens a dialog whose right button goes to
        // the login screen with this account. Every other code goes to ErrorHandler.
        if (20000148 == code || 20000147 == code || 20000149 == code) {
            AppManager.logout(getApplicationContext());
        } else if (code == 20000112) {
            new thirdMTwoBtnDialog(this,getResources().getString(R.string.third_dialog_title),"号码已注册(" + String.valueOf(code) + ")","取消","前往登录",
                    new thirdMTwoBtnDialog.DialogCallback(){

                        @Override
                        public void onrightEvent() {
                            Bundle bundle = new Bundle();
                            bundle.putString("account",account);
                            SecurityLoginActivity.start(NormalRegisterActivity.this,bundle);
                        }

                        @Override
                        public void onleftEvent() {
                        }
                    }).show();
        } else {
            ErrorHandler.handleError(this, code, null, null);
        }
    }
}
