/*
 * Runs the verification-code step of login. The user asks for a code for the account, types it in
 * and submits it, and the fragment hands these actions to LoginCodePresenter and shows the
 * outcomes. The account and password come from the host activity's intent, as LoginFragment set
 * them. startCountdown, part of the view contract, disables the resend view for 60 seconds using
 * one-second countdownHandler messages, and onDestroy drops any pending tick.
 */
package com.evrovan.oschinese.mvp.logincode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentExtras;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.main.MainActivity;
import com.evrovan.oschinese.mvp.register.RegisterActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.ActivityHelper;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.wificallingmidlibrary.utils.ToastUtil;

public class LoginCodeFragment extends BaseFragment implements View.OnClickListener, LoginCodeContract.LoginCodeView {

    private String TAG = LoginCodeFragment.class.getSimpleName();

    /**
     * Filled in initViews from the activity intent. password is the value
     * LoginFragment.getPassword produced, passed on unchanged to the presenter.
     */
    private String account;
    private String password;

    private TextView sendCodeView;
    private EditText codeEdit;
    private Button commitBtn;
    private LinearLayout loginRegLayout;
    private LoginCodePresenter presenter;

    public LoginCodeFragment() {
    }

    public static LoginCodeFragment newInstance() {
        return new LoginCodeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_fragment_logincode;
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new LoginCodePresenter(getActivity());
        return presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + TAG + " initView");
        // Reads the intent extras, not the fragment arguments that LoginCodeActivity also sets;
        // both are null when the activity was started without extras.
        account = getActivity().getIntent().getStringExtra("account");
        password = getActivity().getIntent().getStringExtra("password");
        JLog.d(TAG, "account:" + account);
        sendCodeView = (TextView) view.findViewById(R.id.verification_code_tv);
        codeEdit = (EditText) view.findViewById(R.id.verification_code_et);
        sendCodeView.setOnClickListener(this);

        commitBtn = (Button) view.findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);
        loginRegLayout = (LinearLayout) view.findViewById(R.id.reg_login_btn_layout);
        loginRegLayout.setOnClickListener(this);
    }

    /*
    Override LifeCycle Here
     */
    @Override
    public void onResume() {
        super.onResume();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onPause");
    }


    /*
    Onclick Method here
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verification_code_tv:
                JLog.d(TAG, TAG + "- - -user_vfc_start");
                // Requests a code for the account taken from the intent; the code field is not
                // read here.
                presenter.requestCode(account);
                break;

            case R.id.commit_btn:// 调用登录方法
                JLog.d(TAG, TAG + "- - -" + "user_login_start");
                // Passes the stored account and password; the entered code is exposed to the
                // presenter through getCode and checkCode.
                presenter.login(account, password);
                break;
            case R.id.reg_login_btn_layout://到注册页面
                JLog.d(TAG, TAG + "- - -" + "reg_login_btn_layout");
                toRegister();
                break;
        }
    }

    /*
    Override LoginCodeView method here
     */
    @Override
    public boolean checkCode(String code) {
        boolean flag = false;
        // A null code, or one that ContactUtils.isValidCode rejects, shows the
        // vertification_format toast and returns false.
        if (code != null && ContactUtils.isValidCode(code)) {
            flag = true;
        } else {

            ToastUtil.show(getContext(), this.getResources().getString(R.string.vertification_format));
        }
        return flag;
    }

    @Override
    public void showFailReason(int error) {
        ErrorHandler.handle(getContext(), error, null);
    }

    @Override
    public void showProgress(boolean show, String tip) {
        if (show) {
            MProgressDialog.show(getContext(), tip);
        } else {
            MProgressDialog.cancle();
        }
    }

    /**
     * Seconds left. startCountdown resets it to 60, and each tick lowers it by one.
     */
    private int countdown = 60;
    /**
     * Message id of the ticks, used both when sending and when matching in handleMessage.
     */
    private int countdownWhat = 0;
    // ticks once a second until the resend button is enabled again
    private Handler countdownHandler = new Handler() {
        // A Handler built with no arguments binds to the looper of the thread that constructs the
        // fragment, so ticks run there and can update sendCodeView. Trace: after startCountdown,
        // the first tick makes 59 and schedules the next; the sixtieth tick reaches 0, re-enables
        // the view and shows the resend text, about 60 seconds after the request.
        public void handleMessage(Message msg) {
            if (msg.what == countdownWhat) {
                countdown--;
                sendCodeView.setText(countdown + "s后再次获取");
                if (countdown > 0) {
                    sendCodeView.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
                } else {
                    sendCodeView.setEnabled(true);
                    sendCodeView.setText("重新获取");
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void startCountdown() {
        // Resetting before scheduling makes every countdown start from 60.
        countdown = 60;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // sendEmptyMessageDelayed posts to the handler's own looper, so the tick runs on
                // that thread even though it is scheduled from this worker thread.
                countdownHandler.sendEmptyMessageDelayed(countdownWhat, 1000);
                JLog.d(TAG, "同步后数据");
            }
        }.start();
    }

    @Override
    public void toMainActivity(Bundle bundle) {
        // Starts MainActivity and clears the ActivityHelper stack, which LoginCodeActivity joined
        // in onCreate.
        MainActivity.start(getActivity(), bundle);
        ActivityHelper.clearStack();
    }


    /*
    Public Method here
     */
    public void toRegister() {
        Bundle bundle = new Bundle();
        bundle.putString(IntentExtras.SOURCE, TAG);
        RegisterActivity.start(getContext(), bundle);
    }

    @Override
    public String getCode() {
        // Raw text; format checks are done by checkCode.
        return codeEdit.getText().toString();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message, so no tick touches sendCodeView once the
        // fragment is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + TAG + " onDestroy");
    }
}
