/*
 * Drives the screen for resetting a password with a verification code. Tapping the code text shows
 * the static MProgressDialog, and onCodeSent cancels it and starts a 60-second countdown shown on
 * that text view. Tapping reset shows the dialog and dismisses it again at once. The countdown is
 * a chain of what=0 messages on countdownHandler, and onDestroy clears any still pending.
 */
package com.evrovan.oschinese.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.ui.MProgressDialog;

/**
 * 发送验证码设置新密码界面
 */

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private Button resetButton;
    private TextView codeTextView;
    private MProgressDialog progressBar;
    /**
     * Log tag built from the class name.
     */
    private String logTag = ResetPasswordActivity.class.getName();

    //设置倒计时
    private int countdownSeconds;
    private String autoCode;
    private Handler countdownHandler;

    private SharedPreferences optionPrefs;
    private SharedPreferences.Editor optionEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        findViews();
        setupActivity(this);
        //读取用户账号
        optionPrefs = getApplication().getSharedPreferences("opition",
                MODE_PRIVATE);
        optionEditor = optionPrefs.edit();
        /**
         * 倒计时处理函数
         */
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Unlike registration, the first tick is sent with no delay, so "59s后再次获取"
                    // appears at once and then every second until 0 restores "获取验证码".
                    countdownSeconds--;
                    codeTextView.setText(countdownSeconds + "s后再次获取");
                    if (countdownSeconds > 0) {
                        codeTextView.setEnabled(false);
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        codeTextView.setEnabled(true);
                        codeTextView.setText("获取验证码");
                    }
                } else if (msg.what == 1) {
                    codeTextView.setText(autoCode);
                }
                super.handleMessage(msg);
            }
        };
    }

    private void findViews() {
        // The dialog is shown and cancelled through static calls; this instance only serves as the
        // non-null check in dismissProgress and onCodeSent.
        progressBar = new MProgressDialog();

        phoneEdit = (EditText) findViewById(R.id.reset_num_et);
        codeEdit = (EditText) findViewById(R.id.verifi_code_et);
        codeTextView = (TextView) findViewById(R.id.verifi_code_tv);
        newPasswordEdit = (EditText) findViewById(R.id.reset_password_et);
        resetButton = (Button) findViewById(R.id.reset_btn);

        // The activity handles both clicks in onClick, told apart by view id.
        codeTextView.setOnClickListener(this);
        resetButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The braces only scope the case body; the break after each block stops the
            // fall-through.
            case R.id.verifi_code_tv: {
                MProgressDialog.show(this, null);
                onCodeSent(phoneEdit.getText().toString());
            }
            break;
            case R.id.reset_btn: {
                MProgressDialog.show(this, null);
                dismissProgress();
            }

            break;
            default:
                break;
        }

    }


    private void dismissProgress() {
        if (progressBar != null) {
            // The dialog is cancelled through the static method, not through the checked instance.
            MProgressDialog.cancle();
        }
    }

    /**
     * 获取验证码成功
     */
    private void onCodeSent(String phoneNumber) {
        if (progressBar != null) {
            MProgressDialog.cancle();
        }
        countdownSeconds = 60;
        // Disabling before the first tick is handled closes the gap in which a second tap could
        // start another chain.
        codeTextView.setEnabled(false);
        countdownHandler.sendEmptyMessage(0);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Stops the tick chain so no message updates views after destroy.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
