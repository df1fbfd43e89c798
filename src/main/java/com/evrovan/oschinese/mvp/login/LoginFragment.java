/*
 * Implements LoginView for LoginPresenter on the login screen. It supplies the typed account and
 * password, checks the account format, and carries out the presenter's outcomes as a progress
 * dialog, a failure dialog, the verification-code screen or a jump to MainActivity.
 * createPresenter builds the presenter, onResume starts it on every resume, and a click on the
 * login button calls login. The account field can be prefilled from the fragment arguments and
 * from AuthPrefs, and a masked password field stands for a stored password. Wrong-password
 * failures are counted per account in AuthPrefs, and the count decides which warning dialog is
 * shown.
 */
package com.evrovan.oschinese.mvp.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.evrovan.oschinese.mvp.logincode.LoginCodeActivity;
import com.evrovan.oschinese.mvp.main.MainActivity;
import com.evrovan.oschinese.mvp.register.RegisterActivity;
import com.evrovan.oschinese.mvp.resetpwd.ResetPwdActivity;
import com.evrovan.oschinese.ui.MProgressDialog;
import com.evrovan.oschinese.uitl.ActivityHelper;
import com.evrovan.oschinese.uitl.ContactUtils;
import com.evrovan.oschinese.uitl.ErrorHandler;
import com.evrovan.wificallingmidlibrary.utils.AuthPrefs;
import com.evrovan.wificallingmidlibrary.utils.CallTimePrefs;
import com.evrovan.wificallingmidlibrary.utils.PasswordUtils;
import com.evrovan.wificallingmidlibrary.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginFragment extends BaseFragment
        implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Also sent as the SOURCE extra to RegisterActivity, so its value, the simple class name,
     * identifies this screen there.
     */
    private String TAG = LoginFragment.class.getSimpleName();

    private Button loginButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private LinearLayout regLoginLayout;
    private TextView forgetPwdView;

    /**
     * The same object that createPresenter returns to BaseFragment, kept here typed as
     * LoginPresenter so onResume and onClick can call start and login.
     */
    private LoginPresenter presenter;

    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_fragment_login;
    }

    @Override
    protected BasePresenter createPresenter() {
        Log.d(TAG, "createPresenter");
        presenter = new LoginPresenter(getActivity());
        // onResume and onClick use this field, so they depend on this method having run first;
        // until then presenter is null.
        return presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -" + TAG + " onViewCreated");
        // The edit fields must already be bound by initViews at this point. MLoginActivity passes
        // its launch extras in as these arguments, so an account extra fills the account field and
        // puts the mask into the password field, which getPassword later swaps for the stored
        // password.
        if (getArguments() != null && getArguments().getString("account")!=null){
            accountEdit.setText(getArguments().getString("account"));
            passwordEdit.setText("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022");
        }
        // Runs after the argument check, so a non-empty account saved in AuthPrefs replaces any
        // account taken from the arguments, while the password mask set above stays.
        if (!TextUtils.isEmpty(AuthPrefs.getSavedAccount(getActivity()))){
            accountEdit.setText(AuthPrefs.getSavedAccount(getActivity()));
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        loginButton = (Button) view.findViewById(R.id.login_btn);
        accountEdit = (EditText) view.findViewById(R.id.called_ip_et);
        regLoginLayout = (LinearLayout) view.findViewById(R.id.login_reg_btn_layout);
        passwordEdit = (EditText) view.findViewById(R.id.called_rtp_et);
        forgetPwdView = (TextView) view.findViewById(R.id.login_forgetpwd_tv);

        // The label comes from resources here, replacing whatever text the layout gives the
        // button.
        loginButton.setText(getResources().getString(R.string.commit_words));

        // All three clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        loginButton.setOnClickListener(this);
        regLoginLayout.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
    }


    /*
    Override LifeCycle Here
     */
    @Override
    public void onResume() {
        super.onResume();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onResume");
        // Called on every resume, not only the first, so start runs again each time the screen
        // comes back to the foreground.
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - -" + TAG + " onPause");
    }

    /*
    * Override LoginView here
    * */
    @Override
    public String getAccount() {
        // Returned exactly as typed; the format check is left to checkAccount.
        return accountEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        String passTmp = passwordEdit.getText().toString();
        // the mask stands for the stored password
        if (passTmp.equals("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022")) {
            // Looks the password up under the account CallTimePrefs itself has stored, not under
            // the text in the account field, and returns it without passing it through encrypt.
            return CallTimePrefs.getPassword(getActivity(), CallTimePrefs.getAccount(getActivity()));
        } else {
            // Any other text, including an empty field, goes through PasswordUtils.encrypt and the
            // result is returned.
            return PasswordUtils.encrypt(passTmp);
        }
    }

    @Override
    public boolean checkAccount(String account) {
        // Returns true only when ContactUtils.isValidNumber accepts the account; otherwise the
        // num_error toast is shown and false is returned.
        boolean flag = false;
        if (ContactUtils.isValidNumber(account)) {
            flag = true;
        } else {
            ToastUtil.show(getContext(), this.getResources().getString(R.string.num_error));
        }
        return flag;
    }


    /*
    Public Method here
     */
    public void toRegister() {
        Bundle bundle = new Bundle();
        // Lets RegisterActivity know it was opened from this screen; LoginCodeFragment sends its
        // own tag in the same way.
        bundle.putString(IntentExtras.SOURCE, TAG);
        RegisterActivity.start(getContext(), bundle);
    }


    /*
    LoginView Override Method here
     */
    @Override
    public void showFailReason(final String account, int error) {
        Log.d(TAG, "showFailReason");
        Log.d(TAG, "showFailReason" + "---error" + error);
        // 20000010: continue on the verification code page; 20000119: wrong password, counted per account
        if (error == 20000010) {

            // The bundle keys account and password match the keys LoginCodeActivity reads from its
            // extras. The password is whatever getPassword yields, so a masked field forwards the
            // stored value.
            String user = getAccount();
            String password = getPassword();
            Bundle bundle = new Bundle();
            bundle.putString("account", user);
            bundle.putString("password", password);
            // Saves the account the presenter passed in, not the field text, so onViewCreated
            // fills it in the next time this screen is shown.
            AuthPrefs.saveAccount(account, getActivity());
            LoginCodeActivity.start(getActivity(), bundle);
        } else if (error == 20000119) {

            // A day-only pattern, so the recorded error date has no time of day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentTime = sdf.format(new Date());
            // count is the number of failures stored before this one; the new total is count + 1.
            int count = AuthPrefs.getErrorCount(account, getActivity());
            // The date is written only while none is stored, so it keeps the day of the first
            // counted failure rather than the latest one.
            if (TextUtils.isEmpty(AuthPrefs.getErrorDate(account, getActivity()))) {
                AuthPrefs.saveErrorDate(account, currentTime, getActivity());
            }
            AuthPrefs.saveErrorCount(account, count + 1, getActivity());
            // This branch runs on the fifth and every later recorded failure.
            if (count + 1 >= 5) {
                new AlertDialog.Builder(getActivity()).
                        setMessage(
                                getActivity().getResources().getString(R.string.password_error_caps))
                        .setPositiveButton(getActivity().getResources().getString(R.string.clean_records_confirm),
                                new DialogInterface.OnClickListener() {
                                    // Empty on purpose of the dialog flow: the click only closes
                                    // the dialog.
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                        .setTitle("提示").show();

            } else {
                // The message shows the tries left as 5 minus the new total. For example, a stored
                // count of 2 becomes 3, and the message gets 2.
                new AlertDialog.Builder(getActivity()).
                        setMessage(
                                getActivity().getString(R.string.pwd_err_title,
                                        String.valueOf(5 - (count + 1))))
                        .setNegativeButton(getActivity().getResources().getString(R.string.pwd_err_leftbtn),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The negative button leads to password reset; the
                                        // positive button's empty listener only closes the dialog.
                                        ResetPwdActivity.start(getActivity(), null);
                                    }
                                })
                        .setPositiveButton(getActivity().getResources().getString(R.string.pwd_err_rightbtn),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                        .setTitle("提示").show();

            }
        } else {
            // Every other error code is handed to ErrorHandler with no extra data.
            ErrorHandler.handle(getContext(), error, null);
        }
    }

    @Override
    public void showProgress(boolean show, String tip) {
        if (show) {
            // tip is used only when showing; a false flag cancels through MProgressDialog.cancle.
            MProgressDialog.show(getContext(), tip);
        } else {
            MProgressDialog.cancle();
        }
    }

    @Override
    public void toMainActivity(Bundle bundle) {
        // Starts MainActivity, finishes the host activity and then clears the ActivityHelper
        // stack, which both login activities join through ActivityHelper.attach in onCreate.
        MainActivity.start(getActivity(), bundle);
        JLog.d(TAG, "Fragment------>toMainActivity");
        getActivity().finish();
        ActivityHelper.clearStack();
    }


    @Override
    public void onClick(View view) {
        // Views with other ids match no case and are ignored.
        switch (view.getId()) {
            case R.id.login_forgetpwd_tv:
                JLog.d(TAG, TAG + "login_forgetpwd_tv");
                ResetPwdActivity.start(getActivity(), null);
                break;
            case R.id.login_btn:// 调用登录方法
                JLog.d(TAG, TAG + "user_login_start");
                // login takes no arguments; the input is exposed through the LoginView methods
                // getAccount, getPassword and checkAccount.
                presenter.login();
                break;
            case R.id.login_reg_btn_layout://到注册页面
                toRegister();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d(TAG, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -" + TAG + " onDestroy");
    }
}
