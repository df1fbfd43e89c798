/*
 * Hosts the verification-code step of login. It reads the account and password extras that
 * LoginFragment sends under the keys account and password. It then places a LoginCodeFragment into
 * mcontainer, with the same two values as its arguments. Like MLoginActivity, it registers with
 * ActivityHelper and has no presenter of its own.
 */
package com.evrovan.oschinese.mvp.logincode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.uitl.ActivityHelper;

public class LoginCodeActivity extends MBaseActivity {

    private String account;
    private String password;

    private final String TAG = LoginCodeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onCreate");
        ActivityHelper.attach(this);
        // Extras are absent when start was given a null bundle, and account and password then stay
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            password = bundle.getString("password");
            JLog.d(TAG, "account:" + account);
        }
    }

    public static void start(Context context, Bundle bundle) {
        // Follows the same launch pattern as MLoginActivity.start; a null bundle starts the
        // activity without extras.
        Intent intent = new Intent(context, LoginCodeActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_logincode;
    }

    @Override
    protected void initViews() {
        LoginCodeFragment loginCodeFragment = (LoginCodeFragment) getSupportFragmentManager().findFragmentById(R.id.mcontainer);
        if (loginCodeFragment == null) {
            loginCodeFragment = LoginCodeFragment.newInstance();
        } else {
            // A fragment already in mcontainer, as after a configuration change, is left as it is,
            // and no arguments are rebuilt for it.
            return;
        }
        // The arguments copy the values read in onCreate, although LoginCodeFragment itself reads
        // account and password from the activity intent in its initViews.
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        loginCodeFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mcontainer, loginCodeFragment);
        transaction.commit();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * *" + TAG + "onPause");
    }

    @Override
    protected void initToolbar() {
        hideToolbar();
        super.initToolbar();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + TAG + "onDestroy");
    }
}
