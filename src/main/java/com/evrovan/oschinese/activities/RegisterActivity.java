/*
 * Drives the registration screen. On create it finishes at once if preferences say the user has
 * already registered. Otherwise the send-code button goes through the READ_PHONE_STATE runtime
 * check, then requestCode shows a progress dialog that onCodeSent closes before starting a
 * 60-second countdown. The countdown runs as a chain of delayed what=0 messages on
 * countdownHandler that update the button text. The register button shows a dialog and then opens
 * the mvp MainActivity. The login link only closes this screen.
 */
package com.evrovan.oschinese.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.main.MainActivity;
import com.evrovan.oschinese.ui.MyRoundProgressBar;

/**
 * 注册界面
 */

public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = RegisterActivity.class.getName();

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText codeEditAlt;

    private EditText passwordEdit;
    private Button sendCodeButton;
    private Button getCodeButton;
    private TextView loginTextView;

    private MyRoundProgressBar progressBar;
    /**
     * Second log tag, used by loadPrefs and the login link; TAG is used by the permission code.
     */
    private String logTag = RegisterActivity.class.getName();

    /**
     * Seconds left before another code may be requested; startCountdown resets it to 60.
     */
    private int countdownSeconds = 60;
    private String autoCode;
    private Handler countdownHandler;

    //用于存取用户名和密码
    private SharedPreferences optionPrefs;
    //用于判断是否已注册
    private boolean isAlreadyRegistered;
    private SharedPreferences.Editor optionEditor;

    //用于存取套餐信息
    private SharedPreferences businessPrefs;
    private SharedPreferences.Editor businessEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        loadPrefs();
        findViews();
        setListeners();

        //倒计时处理函数
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each what=0 message is one tick: decrement, show, then re-post while time
                // remains. Example: from 60 the first tick shows "59s后再次获取", and the sixtieth tick
                // reaches 0, re-enables the button and stops the chain.
                if (msg.what == 0) {
                    countdownSeconds--;
                    sendCodeButton.setText(countdownSeconds + "s后再次获取");
                    if (countdownSeconds > 0) {
                        sendCodeButton.setEnabled(false);
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                    }
                } else if (msg.what == 1) {
                    // A what=1 message copies autoCode into the code field.
                    codeEdit.setText(autoCode);
                }
                super.handleMessage(msg);
            }
        };
    }

    private void checkPhonePermission() {
        // Runtime permissions exist only from API 23. Older devices grant them at install, so the
        // code is requested directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasPermission = ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_PHONE_STATE);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "拥有读取通讯录权限");
                requestCode();
            } else {
                Log.d(TAG, "不具有读取通讯录权限，需要进行权限申请");
                // The request code 100 must match the check in onRequestPermissionsResult, or the
                // result is ignored.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
            }
        } else {
            requestCode();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllGranted = true;
        if (requestCode == 100) {
            // Only the first result is read. An empty array, as when the request is interrupted,
            // leads to neither requestCode nor a toast.
            if (grantResults.length >= 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
                if (isAllGranted) {
                    Log.d(TAG, "已点击允许权限");
                    requestCode();
                } else {
                    Log.d(TAG, "已点击拒绝权限");
                    Toast.makeText(RegisterActivity.this, "您已拒绝读取通讯录权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * 读取保存的信息
     */
    private void loadPrefs() {
        // All these screens use the same "opition" file name, so they share the stored user name
        // and the registered flag.
        optionPrefs = getApplication().getSharedPreferences("opition",
                MODE_PRIVATE);
        optionEditor = optionPrefs.edit();
        businessPrefs = getApplication().getSharedPreferences("businessSp",
                MODE_PRIVATE);
        businessEditor = businessPrefs.edit();
        isAlreadyRegistered = optionPrefs
                .getBoolean("isalreadyregister", false);
        Log.d(logTag, "isAlreadyRegister=" + isAlreadyRegistered);
        //用户已注册则关闭注册界面
        if (isAlreadyRegistered) {
            // finish does not stop onCreate, so findViews, setListeners and the handler setup
            // still run before the activity is torn down.
            finish();
        }

    }

    /**
     * 关联参数
     */
    private void findViews() {
        phoneEdit = (EditText) findViewById(R.id.send_num);
        sendCodeButton = (Button) findViewById(R.id.send_num_bt);

        codeEdit = (EditText) findViewById(R.id.send_code);
        getCodeButton = (Button) findViewById(R.id.send_code_btn);
        codeEditAlt = (EditText) findViewById(R.id.send_code);

        passwordEdit = (EditText) findViewById(R.id.password_et);
        loginTextView = (TextView) findViewById(R.id.tologin_tv);

    }

    /**
     * 点击事件绑定
     */
    private void setListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //动态授权
                checkPhonePermission();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap, and onRegisterSuccess closes it straight away.
                progressBar = new MyRoundProgressBar(RegisterActivity.this);
                progressBar.initDialog();
				/*注册并进入主界面*/
                onRegisterSuccess();
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			/*
			 * 关闭注册界面，返回登录
			 */
                Log.d(logTag,
                        "已有账号，登录"
                                + optionPrefs.getBoolean("isalreadyregister",
                                false));
                finish();
            }
        });

    }

    /**
     * 获取验证码
     */
    private void requestCode() {
        progressBar = new MyRoundProgressBar(RegisterActivity.this);
        progressBar.initDialog();
        // onCodeSent closes the dialog made just above and starts the countdown.
        onCodeSent(phoneEdit.getText().toString());
    }

    /**
     * 注册成功，跳转到主界面
     */
    private void onRegisterSuccess() {
        if (progressBar != null) {
            progressBar.colseDialog();
        }
        Toast.makeText(this, "用户注册成功", Toast.LENGTH_SHORT).show();
        //从注册界面直接跳转到主界面
        Intent i = new Intent(RegisterActivity.this, MainActivity.class);
        i.putExtra("comefrom", false);
        startActivity(i);
        // Finishing means pressing back from the main screen does not return to registration.
        finish();
    }

    /**
     * 获取验证码成功
     */
    private void onCodeSent(String phoneNumber) {
        if (progressBar != null) {
            progressBar.colseDialog();
        }
        startCountdown();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Resetting before posting makes a second request restart from 60 rather than continue the
        // old count.
        countdownSeconds = 60;
        // The worker thread only clears any pending tick and posts a delayed message. The ticks
        // themselves run on the handler's thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                synchronized (RegisterActivity.this) {
                    // Dropping any pending tick first keeps two chains from running at once and
                    // counting down at double speed.
                    countdownHandler.removeMessages(0);
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }.start();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Clears pending ticks so the handler does not touch this activity's views after it is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
