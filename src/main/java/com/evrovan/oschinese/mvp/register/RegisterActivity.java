/*
 * Hosts the first registration step. On creation it may first send the user to the login screen,
 * then builds its layout through the base activity and puts a single RegisterFragment in the
 * container, which handles all input. The activity has no presenter and ignores clicks, so it only
 * routes entry and hosts the fragment.
 */
package com.evrovan.oschinese.mvp.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constant.IntentExtras;
import com.evrovan.oschinese.mvp.base.ABaseActivity;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.login.LoginFragment;
import com.evrovan.oschinese.mvp.login.MLoginActivity;
import com.evrovan.oschinese.uitl.ActivityHelper;
import com.evrovan.wificallingmidlibrary.util.CallTimePrefs;

public class RegisterActivity extends ABaseActivity {
    public RegisterActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the intent does not name LoginFragment as the page and login is required, the user
        // is sent to MLoginActivity first. This check runs before super.onCreate, so it happens
        // before the base class sets up the layout.
        if(!LoginFragment.class.getSimpleName().equals(this.getIntentExtras().getString(IntentExtras.PAGE_NAME))) {
            if(CallTimePrefs.isLoginRequired(this)) {
                MLoginActivity.start(this, null);
            } else if(CallTimePrefs.isLoggedIn(this)) {
            }
        }

        super.onCreate(savedInstanceState);
        // Registers this activity with ActivityHelper once creation is done.
        ActivityHelper.addActivity(this);
    }

    /**
     * Launches this activity and copies any given extras into the intent; a null bundle starts it
     * with no extras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RegisterActivity.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
        Log.d(RegisterActivity.class.getSimpleName(), "toThisActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_register;
    }

    @Override
    protected void initViews() {
        // A RegisterFragment already in the container (restored on recreation) stays; a new one is
        // created and added only when none is found.
        RegisterFragment fragment = (RegisterFragment)this.getSupportFragmentManager().findFragmentById(R.id.mcontainer);
        if(fragment == null) {
            fragment = RegisterFragment.newInstance();
        } else {
            return;
        }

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
