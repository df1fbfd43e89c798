/*
 * Hosts the second registration step. It reads the account and verification code from its intent,
 * registers itself with AppManager and puts one RegistercmtFragment in its container, with the
 * same two values as arguments. Like the first step, it has no presenter and leaves clicks to the
 * fragment.
 */
package com.evrovan.oschinese.mvp.registercmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.ABaseActivity;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.uitl.AppManager;

import java.lang.ref.WeakReference;

public class RegistercmtActivity extends ABaseActivity {
    private final String tag = RegistercmtActivity.class.getSimpleName();
    private String account;
    private String vfc;

    public RegistercmtActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent carries no extras, account and vfc stay null.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            this.account = bundle.getString("account");
            this.vfc = bundle.getString("vfc");
            JLog.d(this.tag, "account:" + this.account + " vfc:" + this.vfc);
        }

        // Registered so that the AppManager.finishAllActivities call in RegistercmtFragment.goMain
        // closes this screen.
        AppManager.pushActivity(new WeakReference<Activity>(this));
    }

    /**
     * Starts this activity and copies any given extras; RegisterFragment.goNext uses it to pass
     * "account" and "vfc".
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RegistercmtActivity.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_registercmt;
    }

    @Override
    protected void initViews() {
        // An existing fragment, such as one restored after recreation, is kept and gets no new
        // arguments; only a newly made fragment receives the account and code.
        RegistercmtFragment fragment = (RegistercmtFragment)this.getSupportFragmentManager().findFragmentById(R.id.mcontainer);
        if(fragment == null) {
            fragment = RegistercmtFragment.newInstance();
        } else {
            return;
        }

        // The arguments use the same "account" and "vfc" keys as the intent.
        Bundle bundle = new Bundle();
        bundle.putString("account", this.account);
        bundle.putString("vfc", this.vfc);
        fragment.setArguments(bundle);
        FragmentTransaction ts = this.getSupportFragmentManager().beginTransaction();
        ts.add(R.id.mcontainer, fragment);
        ts.commit();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initToolbar() {
        this.hideToolbar();
        super.initToolbar();
    }

    @Override
    public void onClick(View v) {
    }
}
