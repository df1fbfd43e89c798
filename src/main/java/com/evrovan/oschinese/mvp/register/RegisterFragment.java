/*
 * Collects a phone number and a verification code for registration and forwards button taps to a
 * RegisterPresenter. The presenter reaches this screen through the AccountView methods to read and
 * validate input, show progress or errors, start the resend countdown and move to the next step.
 * The presenter is made in createPresenter and kept in a field that onClick uses. A Handler drives
 * the countdown on the resend label by rescheduling itself every second, and onDestroy clears its
 * queue.
 */
package com.evrovan.oschinese.mvp.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.activities.AgreementActivity;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.login.MLoginActivity;
import com.evrovan.oschinese.mvp.registercmt.RegistercmtActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, RegisterContract.AccountView {
    private Button nextBtn;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView codeTv;
    private LinearLayout loginBtnLayout;
    private RegisterPresenter presenter;
    private RelativeLayout protocolLayout;
    /**
     * Seconds left before a new code can be requested; startCountdown resets it to 60.
     */
    private int countdown = 60;
    /**
     * Message code for every countdown tick; the handler ignores messages with other codes.
     */
    private int countdownWhat = 0;
    // Counts down the resend delay of the verification code once per second
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements first and then shows the value. Starting from 60, the first
            // tick shows 59 and keeps the label disabled. The tick that reaches 0 re-enables the
            // label and swaps in the retry text, so the label unlocks 60 seconds after
            // startCountdown.
            if(msg.what == RegisterFragment.this.countdownWhat) {
                RegisterFragment.this.countdown--;
                RegisterFragment.this.codeTv.setText(RegisterFragment.this.countdown + "s后再次获取");
                if(RegisterFragment.this.countdown > 0) {
                    RegisterFragment.this.codeTv.setEnabled(false);
                    // Rescheduling from inside the handler keeps the countdown running; without it
                    // only one tick would occur.
                    RegisterFragment.this.handler.sendEmptyMessageDelayed(RegisterFragment.this.countdownWhat, 1000L);
                } else {
                    RegisterFragment.this.codeTv.setEnabled(true);
                    RegisterFragment.this.codeTv.setText("重新获取");
                }
            }

            super.handleMessage(msg);
        }
    };
    private String tag = RegisterFragment.class.getSimpleName();

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_fragment_register;
    }

    @Override
    protected BasePresenter createPresenter() {
        this.presenter = new RegisterPresenter(this.getActivity());
        return this.presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        JLog.d(this.tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + this.tag + " initView");
        this.nextBtn = (Button)view.findViewById(R.id.next_btn);
        this.phoneEt = (EditText)view.findViewById(R.id.called_ip_et);
        this.codeTv = (TextView)view.findViewById(R.id.verification_code_tv);
        this.codeEt = (EditText)view.findViewById(R.id.verification_code_et);
        this.loginBtnLayout = (LinearLayout)view.findViewById(R.id.reg_login_btn_layout);
        this.protocolLayout = (RelativeLayout)view.findViewById(R.id.user_protocal_ly);
        this.nextBtn.setText(this.getResources().getString(R.string.next_words));
        this.nextBtn.setOnClickListener(this);
        this.codeTv.setOnClickListener(this);
        this.loginBtnLayout.setOnClickListener(this);
        this.protocolLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(this.tag, "- - - - - - - - - - - - - - - - - - - -" + this.tag + " onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(this.tag, "- - - - - - - - - - - - - - - - - - - -" + this.tag + " onPause");
    }

    @Override
    public String getPhone() {
        return this.phoneEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return this.codeEt.getText().toString().trim();
    }

    @Override
    public boolean checkPhone(String phone) {
        boolean isPass = true;
        // Shows a toast and returns false when ContactUtils rejects the number; the caller decides
        // whether to stop.
        if(!ContactUtils.isPhoneNumber(phone)) {
            ToastUtil.show(this.getContext(), this.getResources().getString(R.string.num_error));
            isPass = false;
        }

        return isPass;
    }

    @Override
    public boolean checkCode(String code) {
        boolean isPass = true;
        if(!ContactUtils.isVerificationCode(code)) {
            ToastUtil.show(this.getContext(), this.getResources().getString(R.string.vertification_format));
            isPass = false;
        }

        return isPass;
    }

    @Override
    public void startCountdown() {
        this.countdown = 60;
        (new Thread() {
            @Override
            public void run() {
                super.run();
                // The background thread only posts the delayed message. The tick itself runs on
                // the handler's looper, which is why handleMessage may update codeTv.
                RegisterFragment.this.handler.sendEmptyMessageDelayed(RegisterFragment.this.countdownWhat, 1000L);
                JLog.d(RegisterFragment.this.tag, "同步后数据");
            }
        }).start();
    }

    public void goLogin() {
        MLoginActivity.start(this.getContext(), null);
    }

    @Override
    public void goNext(Bundle bundle) {
        // Passes the presenter's bundle to RegistercmtActivity, which reads its "account" and
        // "vfc" entries for the password step.
        RegistercmtActivity.start(this.getContext(), bundle);
    }

    @Override
    public void showError(int code) {
        // Leaves error display to ErrorHandler and passes null as its third argument.
        ErrorHandler.handle(this.getContext(), code, null);
    }

    @Override
    public void showLoading(boolean isLoading, String msg) {
        if(isLoading) {
            MProgressDialog.show(this.getContext(), msg);
        } else {
            MProgressDialog.cancle();
        }

    }

    @Override
    public void onClick(View v) {
        // The resend label asks the presenter for a code, the login row opens MLoginActivity, the
        // protocol row opens AgreementActivity, and the next button asks the presenter to go on;
        // other views are ignored.
        switch(v.getId()) {
            case R.id.verification_code_tv:
                this.presenter.sendCode();
                break;
            case R.id.reg_login_btn_layout:
                this.goLogin();
                break;
            case R.id.user_protocal_ly:
                AgreementActivity.start(this.getActivity(), null);
                break;
            case R.id.next_btn:
                this.presenter.nextStep();
        }

    }

    @Override
    public void onDestroy() {
        // Dropping all pending messages stops the countdown, so no tick updates codeTv after the
        // fragment is destroyed.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        JLog.d(this.tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + this.tag + " onDestroy");
    }
}
