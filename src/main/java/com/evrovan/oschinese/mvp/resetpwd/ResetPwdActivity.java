/*
 * Drives the reset-password screen: the layout's fields and buttons forward clicks to
 * ResetPwdPresenter, which reads input back through the getters, validates it through the check
 * methods, and reports results through the view callbacks. The isChange flag from the launching
 * intent is passed to every presenter request and also decides whether the phone row is hidden
 * once a code is sent. A main-thread Handler runs the 60-second resend countdown, and onDestroy
 * clears its pending messages.
 */
package com.evrovan.oschinese.mvp.resetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth.NormalLoginActivity;
import com.evrovan.oschinese.ui.MAlertDialog;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.StatusBarUtil;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

/**
 * 修改密码
 */

public class ResetPwdActivity extends MBaseActivity implements ResetPwdContract.ResetPwdView{
    //忘记密码 被叫系统号 修改密码  验证码
    private EditText calledIpEdit, verificationCodeEdit,calledRtpEdit;
    private Button verificationCodeButton, resetButton;
    private ResetPwdPresenter presenter;
    /**
     * Seconds left before the code button is enabled again; reset to 60 by startCountdown and
     * decremented once per countdown message.
     */
    private int countdown = 60;
    private boolean isChange = false;
    private LinearLayout calledIpLayout;
    private final String tag = ResetPwdActivity.class.getSimpleName();

    /**
     * 获取验证码按钮倒计时
     */
    private int countdownWhat = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there and may touch views even when the message is posted from another
     * thread.
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == countdownWhat) {
                // Decrement happens before display, so the first tick after a start shows 59s; the
                // message re-posts itself each second until the value reaches 0, which takes 60
                // ticks.
                countdown--;
                verificationCodeButton.setText(countdown + "s后再次获取");
                if (countdown > 0 ) {
                    verificationCodeButton.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(countdownWhat , 1000);
                } else {
                    verificationCodeButton.setEnabled(true);
                    verificationCodeButton.setText("重新获取");
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 链接界面跳转
     */
    public static void start2(Context context, Bundle bundle) {
        Intent intent = new Intent(context,ResetPwdActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(tag,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onCreate");

        // Relies on createPresenter having already assigned presenter; otherwise this call has no
        // object to act on.
        presenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(tag,"- - - - - - - - - - - - - - - - - - - -" + tag + " onResume");
        // With no extras, or extras lacking the key, isChange ends up false, since getBoolean
        // returns false for a missing key.
        if(getIntent().getExtras()!=null){
            isChange = getIntent().getExtras().getBoolean("isChange");
        }else{
            isChange = false;
        }
        presenter.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(tag,"- - - - - - - - - - - - - - - - - - - -" + tag + " onPause");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_resetpwd;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.drawable.gradation_title);
        //忘记密码 被叫系统号 修改密码  验证码  找回密码 被叫RTP
        resetButton = (Button)findViewById(R.id.reset_password);
        calledIpEdit = (EditText)findViewById(R.id.called_ip_et);
        verificationCodeButton = (Button)findViewById(R.id.verification_code_tv);
        verificationCodeEdit = (EditText)findViewById(R.id.verification_code_et);
        calledRtpEdit = (EditText)findViewById(R.id.called_rtp_et);
        calledIpLayout = (LinearLayout) findViewById(R.id.ll_called_ip);
        // The activity itself is the listener, so onClick dispatches on the view id.
        resetButton.setOnClickListener(this);
        verificationCodeButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new ResetPwdPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_icon:
                finish();
                break;
            case R.id.verification_code_tv:
                JLog.i(tag,"user_vfc_start");
                // The current isChange value goes to the presenter so it can tell the two request
                // kinds apart.
                presenter.requestVerificationCode(isChange);
                break;
            case R.id.reset_password:
                JLog.i(tag,"reset_password");
                presenter.resetPassword(isChange);
                break;
        }
    }

    /**
     * 设置当前界面的标题
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("忘记密码");
        leftBackIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress(boolean show) {
        if(show){
            MProgressDialog.show(this,null);
        }else{
            MProgressDialog.cancle();
        }
    }

    @Override
    public String getPhone() {
        return calledIpEdit.getText().toString();
    }

    @Override
    public String getCalledRtp() {
        return calledRtpEdit.getText().toString();
    }

    @Override
    public String getVerificationCode() {
        return verificationCodeEdit.getText().toString();
    }

    @Override
    public boolean checkPhone(String phone) {
        // The three check methods share one pattern: return true when valid, otherwise show a
        // toast with the matching string resource and return false, so the caller only needs the
        // boolean.
        boolean boo = false;
        if(AppHelper.isPhoneNumber(phone)){
            boo = true;
        }else{
            ToastUtil.show(this,getResources().getString(R.string.num_error));
        }
        return boo;
    }

    @Override
    public boolean checkPassword(String password) {
        boolean boo = false;
        if(ResetPwdPresenter.isValidPassword(password)){
            boo = true;
        }else{
            ToastUtil.show(this,getResources().getString(R.string.password_rmd));
        }
        return boo;
    }

    @Override
    public boolean checkVerificationCode(String code) {
        boolean boo = false;
        // A null or empty code is rejected before the six-digit test is run.
        if(!TextUtils.isEmpty(code) && AppHelper.isSixDigitCode(code)){
            boo = true;
        }else{
            ToastUtil.show(this,getResources().getString(R.string.vertification_format));
        }
        return boo;
    }

    @Override
    public void startCountdown() {
        countdown = 60;
        // The background thread only posts the first message; all counting and button updates
        // still happen in handleMessage on the handler's thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                countdownHandler.sendEmptyMessageDelayed(countdownWhat , 1000);
                JLog.d(tag,"同步后数据");
            }
        }.start();
    }

    @Override
    public void onCodeSent(String msg) {
        // When isChange is true, the phone row is hidden after a code is sent and focus moves to
        // the code field; otherwise the screen is left unchanged.
        if(isChange){
            calledIpLayout.setVisibility(View.GONE);
            verificationCodeEdit.requestFocus();
        }
    }

    @Override
    public void showResetError(String code) {
        // Only these four server codes produce a dialog; any other code, including null, shows
        // nothing.
        if("20000108".equals(code) || "20000109".equals(code)){
            MAlertDialog.showErrorDialog(this,"验证码错误",null);
        }else if("20000120".equals(code)){
            MAlertDialog.showErrorDialog(this,"密码重置失败",null);
        }else if("20000113".equals(code)){
            MAlertDialog.showErrorDialog(this,"用户尚未开户",null);
        }
    }

    @Override
    public void onLogoutReceived() {
        Log.d(tag,"receive logout bundle");
        finish();
        // Every activity tracked by ActivityStack is finished and the list emptied before the
        // login screen starts, so back navigation cannot return to a screen from the old session.
        ActivityStack.finishAll();
        ActivityStack.activities.clear();
        NormalLoginActivity.start2(this,null);
    }

    @Override
    public void showProgressWithMessage(boolean show, String message) {
        if(show){
            MProgressDialog.show(this,message);
        }else{
            MProgressDialog.cancle();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all pending messages stops the self-reposting countdown from updating the
        // button after the activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        JLog.d(tag,"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + tag + " onDestroy");
    }
}
