/*
 * Base activity for MVP screens that also steers the user back to an ongoing call. The lifecycle
 * wiring matches the other base class: onCreate runs initBase, which sets up the layout, toolbar,
 * views, ActivityStack entry and presenter, and onDestroy undoes them and clears pending handler
 * messages. Every onResume reports the page to Umeng and JPush, then runs checkCallState. That
 * check reads ActivityStack and AppHelper's shared errorCode and pending flags to decide whether
 * to relaunch CallingActivity. On API 23 and later it first requires the overlay permission,
 * offering a dialog whose settings request returns through onActivityResult with request code 700.
 */
package com.evrovan.oschinese.thirdmvp.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.umeng.analytics.MobclickAgent;

/**
 * mvp的view基类
 */
public abstract class MBaseActivity<A extends MBaseActivity, V extends MvpView, T extends MvpPresenter<V>>
        extends AppCompatActivity implements View.OnClickListener{

    protected Toolbar toolbar;
    protected T presenter;
    protected String pageName;
    protected String logTag = getClass().getSimpleName();
    protected ImageView mainTitleIcon;
    protected ImageView deliverRedIcon;  // 标题外部图标
    protected TextView titleView, rightText;
    protected ImageView rightIcon, leftBackIcon;
    private View toolbarLayout;
    /**
     * Private and only set by hideToolbar; initToolbar reads it once during initBase.
     */
    private boolean showToolbar = true;
    protected ActionBar actionBar;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity. A
     * message with what 700 only logs; what 800 relaunches CallingActivity over the current
     * activity when it is in the stack and errorCode is 2.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            switch (i) {
                case 700:
                    JLog.i(logTag, "handler showDialog 当前界面 :" + AppManager.getInstance().getCurrentActivity());
                    break;
                case 800:
                    JLog.i(logTag, "mBaseHandler  当前界面 :" + AppManager.getInstance().getCurrentActivity() + "\n收到挂断电话ShortCut.CallDropHandler");
                    if (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class)
                            && AppHelper.errorCode == 2) {
                        CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
                    }
                    break;
            }

        }
    };
    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract T createPresenter();

    /**
     * 检查当前界面是否正常
     */
    private void checkCallState() {
        JLog.i(logTag, "excute callenteractivity()");
        JLog.i(logTag, "ShortCut.DroppedFlag=" + AppHelper.errorCode);

        // Either call screen in the stack is enough to enter this block; without one the method
        // only logs.
        if (ActivityStack.isActivityExisting(this, CallingActivity.class)||
                ActivityStack.isActivityExisting(this, CalledActivity.class)
                ) {
            JLog.i(logTag, "now exist call");
            // Up to API 22 overlays need no runtime grant, so the relaunch check runs straight
            // away.
            if (Build.VERSION.SDK_INT <= 22) {
                if ( ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class) && AppHelper.errorCode == 2) {
                    // A pending call, or a CallingActivity already in front, leaves the screen as
                    // it is.
                    if (AppHelper.pending) {
                        // 通话接通后处于Pending状态
                    } else if (AppManager.isSameActivity(CallingActivity.class, AppManager.getInstance().getCurrentActivity())) {
                        // 当前界面为CallingActivity
                    } else {
                        JLog.i(logTag, "CallingActivity renew");
                        CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
                    }
                }
            } else {
                // 判断是否有悬浮窗权限
                if (!Settings.canDrawOverlays(this)) {
                    // While a call screen is in the stack and the grant is missing, this runs on
                    // every resume of a non-call screen, so the dialog returns each time.
                    showOverlayPermissionDialog(this);
                } else {
                    Log.i(logTag, "callenteractivity 有悬浮窗权限");
                    if (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class) && AppHelper.errorCode == 2 ) {
                        if (AppHelper.pending) {
                            // 通话接通后处于Pending状态
                        } else if (AppManager.isSameActivity(CallingActivity.class, AppManager.getInstance().getCurrentActivity())) {
                            // 当前界面为CallingActivity
                        } else {
                            JLog.i(logTag, "CallingActivity renew");
                            CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
                        }
                    }
                }
            }
        } else {
            JLog.i(logTag, "now not exist call");
        }
    }

    /**
     * Shows nothing for a null or finishing activity, or when the activity is itself a call
     * screen, so the dialog never covers CallingActivity or CalledActivity.
     */
    private void showOverlayPermissionDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            JLog.e(logTag, "excute showDialog(Activity activity), but activity is null,return");
            return;
        }
        if (activity instanceof CallingActivity) {  //当前页面已经是CallingActivity
            JLog.i(logTag, "activity instanceof CallingActivity");
        } else if (activity instanceof CalledActivity) {  //当前页面已经是CalledActivity
            JLog.i(logTag, "activity instanceof CalledActivity");
        } else {
            JLog.i(logTag, "excute showDialog (Activity activity)");
            // The left button, with the clean_records_cancle text, skips the grant and returns to
            // CallingActivity if it is still in the stack. The right button opens the system
            // overlay settings.
            thirdMTwoBtnDialog tbd = new thirdMTwoBtnDialog(this, getResources().getString(R.string.canDrawOverlays_title),
                    getResources().getString(R.string.canDrawOverlays_content), getResources().getString(R.string.clean_records_cancle), "开启", new thirdMTwoBtnDialog.DialogCallback() {
                @Override
                public void onleftEvent() {
                    Log.i(logTag, "(A)MBaseActivity" + AppManager.getInstance().getCurrentActivity().toString());
                    Log.i(logTag, "(A)MBaseActivity2" + MBaseActivity.this.toString());
                    if (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class) ) {
                        CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
                    }
                }

                @Override
                public void onrightEvent() {
                    // The package URI scopes the settings screen to this app, and request code 700
                    // routes the return to onActivityResult.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + MBaseActivity.this.getApplicationContext().getPackageName()));
                    startActivityForResult(intent, 700);
                }
            });
            tbd.show();
        }
    }

    protected Bundle getIntentExtras() {
        return this.getIntent().getExtras();
    }

    protected void initBase() {
        // Order matters: the layout must exist before initToolbar and initView look up views, and
        // the presenter attaches only after the views are bound. The cast requires the subclass to
        // implement MvpView.
        setContentView(getLayoutId());
        getIntentExtras();
        initToolbar();
        initView();
        ActivityStack.push(this);

//        创建view层代理对象

        presenter = createPresenter();
        if (presenter != null) {
            this.presenter.attachView((V) (MvpView) this);
        }
        pageName = this.getClass().getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JLog.i(logTag, "onActivityResult");
        // resultCode is ignored, and the permission is checked again instead. If it is still
        // denied, onResume runs checkCallState, which may show the dialog again. The branches are tried in order and
        // the first match wins. errorCode 1 opens CallingActivity even when it is not in the
        // stack.
        if (requestCode == 700) {
            // 判断是否有悬浮窗权限
            if (!Settings.canDrawOverlays(this)) {
                JLog.i(logTag, "overlay permission still denied, onResume will check call state");
            } else if( (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class ) && AppHelper.errorCode == 2)
                    ||  AppHelper.errorCode == 1 ){
                JLog.i(logTag, "after open floatview permission to callingactivity");
                CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
            } else if(ActivityStack.isActivityExisting(getApplicationContext(), CalledActivity.class)
                    && AppHelper.errorCode == 1){
                JLog.i(logTag, "after open floatview permission to calledactivity");
                CalledActivity.launch(AppManager.getInstance().getCurrentActivity(), null);
            } else {
                JLog.i(logTag, "now not exist call");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.i(logTag, "onCreate");
        initBase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.i(logTag, "--->onDestroy");
        ActivityStack.pop(this);
        if (presenter != null) {
            presenter.detach();
        }
        // The handler holds a reference to this activity, so removing its queued messages stops
        // them from running after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // AppHelper.dialogHandler is shared static state: destroying any subclass of this activity
        // clears and drops it for the whole app.
        if (AppHelper.dialogHandler != null) {
            AppHelper.dialogHandler.removeCallbacksAndMessages(null);
            AppHelper.dialogHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            finish();
            // Back finishes the activity directly instead of going through super's default
            // handling.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.i(logTag, "--->onPause");
        JPushInterface.onPause(this);
        //umeng
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);


    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.i(logTag, "--->onResume  mPageName=" + pageName);
        JPushInterface.onResume(this);
        //umeng
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        Log.i(logTag, "切换到界面，检查是否进入通话界面或者权限弹窗");
        // Runs after the Umeng and JPush calls, so page tracking has started even if
        // checkCallState launches another activity.
        checkCallState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        JLog.i(logTag, "--->onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        JLog.i(logTag, "--->onStop");
    }

    protected void initToolbar() {
        toolbar = findViewById(R.id.mtoolbar);
        toolbarLayout = findViewById(R.id.toolbarlayout);
        if (!showToolbar) {
            toolbarLayout.setVisibility(View.GONE);
        } else {
            titleView = findViewById(R.id.main_title);
            rightIcon = findViewById(R.id.right_icon);
            mainTitleIcon = findViewById(R.id.main_title_iv);
            rightText = findViewById(R.id.right_text);
            deliverRedIcon = findViewById(R.id.deliver_red_icon);
            leftBackIcon = findViewById(R.id.left_back_icon);
            // 把各事件加上监听
            titleView.setOnClickListener(this);
            rightIcon.setOnClickListener(this);
            mainTitleIcon.setOnClickListener(this);
            rightText.setOnClickListener(this);
            leftBackIcon.setOnClickListener(this);

            if (toolbar == null) {
                return;
            }
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
        }


    }

    /**
     * Takes effect only if called before initBase runs in onCreate, since initToolbar reads the
     * flag once.
     */
    protected void hideToolbar() {
        showToolbar = false;
    }

    /**
     * setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK; extras are copied only
     * when the bundle is non-null.
     */
    public void startActivityWithBundle(Class classToBeLaunched, Bundle extras) {
        Intent intent = new Intent(this, classToBeLaunched);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Starts the target first and then finishes this activity, so the user cannot navigate back to
     * it.
     */
    public void navigateAndFinish(Class classToBeLaunched, Bundle extras) {
        startActivityWithBundle(classToBeLaunched, extras);
        finish();
    }

}
