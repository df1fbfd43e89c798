/*
 * Verification-code login screen that shows the account passed in its launch extras, asks the
 * presenter for a code and submits the typed code. Clicks go through onClick to the presenter made
 * in createPresenter, which answers through the LoginView methods. Those methods drive a 60-second
 * resend countdown on a Handler, a loading dialog, error dialogs and navigation to the main
 * screen. The activity registers itself with AppManager through a weak reference on create and
 * removes that entry on Back. Pending countdown messages are cleared on destroy.
 */
package com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth;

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
import com.evrovan.oschinese.thirdmvp.setting.AgreementActivity;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.ui.thirdMProgressDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.oschinese.uitl.PermissionUtil2;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.lang.ref.WeakReference;

public class NormalLoginActivity extends MBaseActivity implements LoginView {

    /**
     * Typed handle to the presenter built in createPresenter, kept so click handlers can call
     * requestVfcCode and login; both calls are guarded against null.
     */
    private VfcLoginPresenter vfcLoginPresenter;

    // UI控件
    private TextView phoneText, getCodeButton, loginButton, securityLoginButton, protocolLink, privacyLink;
    private EditText codeInput;
    private CheckBox agreementCheckBox;
    // 登录相关
    private String account;

    // 倒计时相关
    private int countdownSeconds = 60;
    private final int countdownWhat = 0;
    /**
     * Each countdownWhat message lowers countdownSeconds by one and shows the remaining seconds;
     * while the count is above zero it disables the button and reposts itself one second later.
     * Starting from 60, the first message shows "59s". The sixtieth drops the count to 0, briefly
     * sets "0s", then re-enables the button with 5dp padding and the retry text, so a full run
     * takes about 60 seconds.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == countdownWhat) {
                countdownSeconds--;
                getCodeButton.setBackground(null);
                getCodeButton.setTextColor(getResources().getColor(R.color.contact_quicksidebar));
                getCodeButton.setPadding(AppHelper.dpToPx(NormalLoginActivity.this, 11), 0, AppHelper.dpToPx(NormalLoginActivity.this, 11), 0);
                getCodeButton.setText(countdownSeconds + "s");

                if (countdownSeconds > 0) {
                    getCodeButton.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
                } else {
                    getCodeButton.setTextColor(getResources().getColor(R.color.contact_quicksidebar));
                    getCodeButton.setEnabled(true);
                    getCodeButton.setPadding(AppHelper.dpToPx(NormalLoginActivity.this, 5), 0, AppHelper.dpToPx(NormalLoginActivity.this, 5), 0);
                    getCodeButton.setText("重新获取");
                }
            }
            super.handleMessage(msg);
        }
    };

    // 其他引用
    private WeakReference<Activity> activityRef;

    // ================= LoginView实现方法 =================

    @Override
    public void startCountdown() {
        // Resets the counter so each successful code request restarts from 60. The first tick is
        // posted from a new thread, but handleMessage still runs on the thread that created the
        // handler, one second later.
        countdownSeconds = 60;
        new Thread() {
            @Override
            public void run() {
                super.run();
                countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
                JLog.d(logTag, "同步后数据");
            }
        }.start();
    }

    @Override
    public void showToast(String msg) {
        // Empty or null messages are ignored instead of showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(getApplicationContext(), msg);
        }
    }

    @Override
    public void showLoading(boolean show, String message) {
        if (show) {
            // Shows the progress dialog with the given text and a named animation asset; a false
            // flag ignores the message and cancels the dialog.
            thirdMProgressDialog.show(this, message, "loading_whitebig_lot.json");
        } else {
            thirdMProgressDialog.cancle();
        }
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // For these three codes, a one-button dialog shows the server text and its callback is
        // empty. With an empty text nothing is shown, which is what happens when requestVfcCode
        // fails with one of them, because it passes a null message. Every other code goes to
        // ErrorHandler.
        if (errorCode == 20000148 || errorCode == 20000147 || errorCode == 20000149) {
            if (!TextUtils.isEmpty(errorMsg)) {
                thirdMOneBtnDialog dialog = new thirdMOneBtnDialog(
                        this,
                        getResources().getString(R.string.third_dialog_title),
                        String.valueOf(errorMsg),
                        getResources().getString(R.string.clean_records_confirm),
                        new thirdMOneBtnDialog.DialogCallback() {
                            @Override
                            public void onEvent() {
                            }

                        }
                );
                dialog.show();
            }
        } else {
            ErrorHandler.handleError(this, errorCode, null, errorMsg);
        }
    }

    @Override
    public void navigateToMain(Bundle bundle) {
        // Starts the main screen first, then closes every activity AppManager tracks. The
        // isFinishing check finishes this one too if that call did not already, so the login page
        // is not left behind.
        MainActivity.start(NormalLoginActivity.this, bundle);
        JLog.d(logTag, "NormalLoginActivity------>toMainActivity");
        AppManager.finishAllActivities();
        if (!this.isFinishing()) {
            this.finish();
            JLog.i(logTag, "AppManager finishActivity is exception");
        }
    }

    // ================= Activity生命周期及初始化 =================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same weak reference in activityRef so onKeyDown can remove exactly this entry
        // on Back.
        AppManager.pushActivity(activityRef = new WeakReference<Activity>(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_mvp_activity_vfcauthlogin;
    }

    @Override
    protected void initToolbar() {
        hideToolbar();
        super.initToolbar();
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Also stores the presenter in the typed field, since the base class only sees the
        // MvpPresenter type.
        return vfcLoginPresenter = new VfcLoginPresenter(this);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColorWithDarkMode(this, getResources().getColor(R.color.white));
        // 获取Intent参数
        if (getIntent().getExtras() != null) {
            // The account comes only from the launch extras under "account"; without extras it
            // stays null and is passed as is to requestVfcCode and login.
            account = getIntent().getExtras().getString("account");
            JLog.d(logTag, "account:" + account);
        }
        // 初始化控件
        phoneText = (TextView) findViewById(R.id.tv_login_number);
        codeInput = (EditText) findViewById(R.id.et_verification_code);

        getCodeButton = (TextView) findViewById(R.id.tv_verification_code);
        loginButton = (TextView) findViewById(R.id.btn_login);
        securityLoginButton = (TextView) findViewById(R.id.tv_use_security_login);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        securityLoginButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(account)) {
            phoneText.setText(account);
        } else {
            // INVISIBLE rather than GONE keeps the number's space, so the layout does not shift.
            phoneText.setVisibility(View.INVISIBLE);
        }
        // 协议与隐私链接
        protocolLink = (TextView) findViewById(R.id.user_protocal);
        privacyLink = (TextView) findViewById(R.id.user_private_statement);
        protocolLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_user_protocal);
    }

    // ================= 控件事件 =================

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verification_code:
                // 请求验证码
                if (vfcLoginPresenter != null) {
                    vfcLoginPresenter.requestVfcCode(account);
                }
                break;
            case R.id.btn_login:
                // Records the click time in the shared AppHelper field before logging in; the code
                // request and the other clicks do not update it.
                AppHelper.lastClickTime = System.currentTimeMillis();
                JLog.i(logTag, "=================================PROCESS_QOS:验证码登录");
                onLoginClicked();
                break;
            case R.id.tv_use_security_login:
                // 跳转安全登录
                SecurityLoginActivity.start(this, null);
                break;
            case R.id.user_protocal:
                // Both links open AgreementActivity with a title and a URL read from shared
                // preferences at click time.
                openWebPage("服务协议", SharedPrefUtil.getServiceUrl(this));
                break;
            case R.id.user_private_statement:
                openWebPage("隐私政策", SharedPrefUtil.getPrivacyUrl(this));
                break;
        }
    }

    // ================= 登录流程处理 =================

    private void onLoginClicked() {
        submitLogin();
    }

    // 提交登录
    private void submitLogin() {
        // The agreement box is checked on every submission, including the ones triggered from
        // handleLocationPermission, so a permission result never logs in without it.
        if (!agreementCheckBox.isChecked()) {
            ToastUtil.show(getApplicationContext(), "请勾选《服务协议》及《隐私政策》");
            return;
        }
        if (vfcLoginPresenter != null) {
            // Passes the trimmed typed code and the extras account; the presenter checks the code
            // format before any request.
            vfcLoginPresenter.login(getInputCode(), account);
        }
    }


    public String getInputCode() {
        // Surrounding whitespace is removed before the presenter's format check.
        return codeInput.getText().toString().trim();
    }
    public void handleLocationPermission() {
        // Runs when request 1019 returns through either result callback. It records the coarse
        // location grant and the opposite denied flag in preferences, then submits login in both
        // branches, so the permission outcome never blocks the login attempt.
        JLog.i(logTag, "读取位置权限回调");
        if (PermissionUtil2.isCoarseLocationGranted(this)) {
            JLog.i(logTag, "允许位置权限");
            SharedPrefUtil.setPermissionLocation(true, NormalLoginActivity.this);
            SharedPrefUtil.setLocationDenied(false, NormalLoginActivity.this);
            submitLogin();
        } else {
            JLog.i(logTag, "拒绝位置权限");
            SharedPrefUtil.setPermissionLocation(false, NormalLoginActivity.this);
            SharedPrefUtil.setLocationDenied(true, NormalLoginActivity.this);
            submitLogin();
        }
    }

    // ================= 页面跳转与辅助方法 =================

    private void openWebPage(String title, String url) {
        Bundle bundle = new Bundle();
        // AgreementActivity reads these two keys, "url" and "title".
        bundle.putString("url", url);
        bundle.putString("title", title);
        AgreementActivity.start(NormalLoginActivity.this, bundle);
    }

    public static void start2(Context context, Bundle bundle) {
        // Extras are attached only when a bundle is given; pass one with an "account" string for
        // initView to show and use the number.
        Intent starter = new Intent(context, NormalLoginActivity.class);
        if (bundle != null) starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity-result path and the permission-result path both react to the same request
        // code, so either route ends in handleLocationPermission.
        if (requestCode == 1019) {
            handleLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1019) {
            handleLocationPermission();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            // Drops this activity's AppManager entry before the default Back handling; other keys
            // fall through to the default handling unchanged.
            AppManager.finishActivityRef(activityRef);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    // ================= Activity销毁 =================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Pending countdown ticks are removed so none runs after destroy and touches this
            // activity's views; the field is then cleared.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        JLog.d(logTag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + logTag + " onDestroy");
    }
}
