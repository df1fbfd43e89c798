/*
 * Hosts the login screen. It registers itself with ActivityHelper, sets the Mi and HMS push
 * parameters, and places a single LoginFragment into the mcontainer view, handing its launch
 * extras to the fragment as arguments. It has no presenter of its own, because LoginFragment
 * creates LoginPresenter. Other code opens it with start, or with startNewTask when the caller
 * needs a new task.
 */
package com.evrovan.oschinese.mvp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovan.ebjar.EbLoginDelegate;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.uitl.ActivityHelper;
import com.cyvabex.cloud.juspush.HMSPush;
import com.cyvabex.cloud.juspush.MiPush;

public class MLoginActivity extends MBaseActivity {

    /**
     * Either the fragment that the FragmentManager restored into mcontainer or a new one built in
     * initViews.
     */
    private LoginFragment loginFragment;

    public MLoginActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the ActivityHelper stack that LoginFragment.toMainActivity clears after a
        // successful login.
        ActivityHelper.attach(this);
        JLog.d(simpleName, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + simpleName + "onCreate");
        // Push parameters are set here and again in onResume, so on the first launch they are set
        // twice.
        initPush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.d(simpleName, "* * * * * * * * * * * * * * * * * * *" + simpleName + "onResume");
        initPush();
    }

    private void initPush() {
        //init init_mipush
        EbLoginDelegate.setMiPushParams(this.getResources().getString(R.string.MiPush_AppId), this.getResources().getString(R.string.MiPush_AppKey));
        //init init_hmspush
        EbLoginDelegate.setHmsPushParams(this, this.getResources().getString(R.string.HMS_AppId));
        // Only logs the registration state of each push service; the values are not acted on.
        JLog.i(simpleName, "hmspush is reg :" + HMSPush.getJusPushReg());
        JLog.i(simpleName, "mipush is reg :" + MiPush.getJusPushReg());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.d(simpleName, "* * * * * * * * * * * * * * * * * * *" + simpleName + "onPause");
    }



    /*
     *
     * 与extras一块启动Activity
     * */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, MLoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * 与extras一块以newTask的方式启动Activity
     *
     * @param extras
     */
    public static void startNewTask(Context context, Bundle extras) {
        Intent intent = new Intent(context, MLoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
        // such as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mvp_activity_login;
    }

    @Override
    protected void initViews() {
        // After a configuration change, the FragmentManager has already restored the fragment into
        // mcontainer, so it is reused instead of adding a second one.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.mcontainer);
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
            // Arguments are set only on a new instance; a restored fragment keeps the arguments it
            // was saved with. An account extra placed here is what LoginFragment.onViewCreated
            // reads.
            loginFragment.setArguments(getIntentExtras());
        }

        // Prevents adding the same fragment a second time.
        if (!loginFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.mcontainer, loginFragment);
            transaction.commit();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No activity-level presenter; the login presenter belongs to LoginFragment.
        return null;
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
        JLog.d(simpleName, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + simpleName + "onDestroy");
    }
}
