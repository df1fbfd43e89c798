/*
 * Collects the password for the last registration step and forwards taps to a
 * RegistercmtPresenter. The presenter reaches this screen through the AccountView methods: it
 * reads the password, account and code, has them checked here, shows progress or errors, and calls
 * goMain to finish. The account and code come from the hosting activity's intent, not from the
 * fragment arguments. goMain opens MainActivity and finishes every activity registered with
 * AppManager.
 */
package com.evrovan.oschinese.mvp.registercmt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BaseFragment;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.resetpwd.ResetPwdPresenter;
import com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth.NormalLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

public class RegistercmtFragment extends BaseFragment implements View.OnClickListener, RegistercmtContract.AccountView {
    private Button nextBtn;
    private LinearLayout loginBtnLayout;
    private EditText rtpEt;
    private RegistercmtPresenter presenter;
    private String account;
    private String vfc;
    private boolean sending = false;
    private int countdown = 60;
    private int countdownWhat = 0;
    private String tag = RegistercmtFragment.class.getSimpleName();

    public RegistercmtFragment() {
    }

    public static RegistercmtFragment newInstance() {
        return new RegistercmtFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_fragment_registercmt;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is stored so onClick can call it directly, and returned so the base
        // fragment gets the same instance.
        this.presenter = new RegistercmtPresenter(this.getActivity());
        return this.presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        JLog.d(this.tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + this.tag + " initView");
        // Both values are read from the activity intent, so they are null when the activity was
        // started without those extras.
        this.account = this.getActivity().getIntent().getStringExtra("account");
        this.vfc = this.getActivity().getIntent().getStringExtra("vfc");
        JLog.d(this.tag, "account:" + this.account + " vfc:" + this.vfc);
        this.nextBtn = (Button)view.findViewById(R.id.next_btn);
        this.loginBtnLayout = (LinearLayout)view.findViewById(R.id.reg_login_btn_layout);
        this.rtpEt = (EditText)view.findViewById(R.id.called_rtp_et);
        this.nextBtn.setText(this.getResources().getString(R.string.register_words));
        // Both listeners route to onClick; the password field has no listener and is only read
        // when getRtp is called.
        this.nextBtn.setOnClickListener(this);
        this.loginBtnLayout.setOnClickListener(this);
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
    public String getRtp() {
        // Unlike the phone and code on the previous screen, the password is returned untrimmed, so
        // spaces are kept.
        return this.rtpEt.getText().toString();
    }

    @Override
    public String getAccount() {
        return this.account;
    }

    @Override
    public String getVfc() {
        return this.vfc;
    }

    /**
     * ResetPwdPresenter.isValidPassword decides validity, the same rule used for password reset. A
     * rejected password shows the password hint toast and returns false.
     */
    @Override
    public boolean checkPassword(String pasword) {
        boolean isPass = true;
        if(!ResetPwdPresenter.isValidPassword(pasword)) {
            ToastUtil.show(this.getContext(), this.getResources().getString(R.string.password_rmd));
            isPass = false;
        }

        return isPass;
    }

    @Override
    public boolean checkAccount(String phone) {
        boolean isPass = true;
        // This screen uses AppHelper.isPhoneNumber, while RegisterFragment checks numbers with
        // ContactUtils.
        if(!AppHelper.isPhoneNumber(phone)) {
            ToastUtil.show(this.getContext(), this.getResources().getString(R.string.num_error));
            isPass = false;
        }

        return isPass;
    }

    @Override
    public boolean checkCode(String code) {
        boolean isPass = true;
        // A code must pass AppHelper.isSixDigitCode; a failure shows the verification format toast
        // and returns false.
        if(!AppHelper.isSixDigitCode(code)) {
            ToastUtil.show(this.getContext(), this.getResources().getString(R.string.vertification_format));
            isPass = false;
        }

        return isPass;
    }

    @Override
    public void goMain(Bundle bundle) {
        // Opens MainActivity, then finishes every activity registered through
        // AppManager.pushActivity, including both registration screens.
        MainActivity.start(this.getActivity(), bundle);
        AppManager.finishAllActivities();
    }

    public void goLogin() {
        // Opens NormalLoginActivity through start2 without finishing this screen.
        NormalLoginActivity.start2(this.getContext(), null);
    }

    @Override
    public void showError(int code) {
        // Only this code gets a login intent passed to ErrorHandler. All other codes
        // pass null.
        if(code == 20000010) {
            Intent intent = new Intent(this.getContext(), NormalLoginActivity.class);
            ErrorHandler.handleError(this.getContext(), code, intent, null);
        } else {
            ErrorHandler.handleError(this.getContext(), code, null, null);
        }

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
        // The register button calls presenter.sendCode and the login row calls goLogin; other
        // views do nothing.
        switch(v.getId()) {
            case R.id.next_btn:
                this.presenter.sendCode();
                break;
            case R.id.reg_login_btn_layout:
                this.goLogin();
        }

    }

    @Override
    public void onDestroy() {
        // Unlike RegisterFragment, this fragment holds no Handler, so there is no message queue to
        // clear before destruction.
        super.onDestroy();
        JLog.d(this.tag, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + this.tag + " onDestroy");
    }
}
