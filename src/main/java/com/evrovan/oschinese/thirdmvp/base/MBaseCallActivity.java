/*
 * Sets up each page from subclass hooks (layout id, views, presenter) and keeps it registered in
 * ActivityStack from onCreate until onDestroy. On every onResume it checks whether CallingActivity
 * or CalledActivity is on that stack. If one is, it either relaunches CallingActivity on top of
 * the current activity or, on API 23+ without overlay permission, shows a prompt. The prompt's
 * right button opens the system overlay settings with request code 700, and onActivityResult uses
 * that code to return to a call page. The decisions read shared static state in AppHelper
 * (errorCode, pending, dialogHandler) and the current activity from AppManager. hideTitleBar only
 * works if called before onCreate runs initPage.
 */
package com.evrovan.oschinese.thirdmvp.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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

/**
 * MVP的Activity基类
 * 集合presenter和view，将公用属性进行绑定
 *
 */

public abstract class MBaseCallActivity<A extends MBaseCallActivity, V extends MvpView, T extends MvpPresenter<V>> extends AppCompatActivity implements View.OnClickListener {

    /**
     * Uses the runtime subclass name, so every page logs under its own class name rather than this
     * base class.
     */
    protected String logTag = getClass().getSimpleName();/*日志输出标记*/
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the activity. It is emptied and set to null in onDestroy, so a sender holding the
     * field must check for null after the page is gone.
     */
    protected Handler baseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 800:/*挂断电话*/
                    JLog.i(logTag, "mBaseHandler  当前界面 :" + AppManager.getInstance().getCurrentActivity() + "\n收到挂断电话ShortCut.CallDropHandler");
                    if (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class)) {
                        // errorCode 2 is the value that triggers a relaunch here and in
                        // checkCallStatus.
                        if (AppHelper.errorCode == 2) {
                            // The call page is started from whatever activity AppManager reports
                            // as current, not necessarily this one.
                            CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
                        }
                    }
                    break;
                // Message 700 only logs; handler message codes are separate from the 700 request
                // code used with startActivityForResult.
                case 700:/*显示弹窗*/
                    JLog.i(logTag, "handler showDialog 当前界面 :" + AppManager.getInstance().getCurrentActivity());
                    break;
                default:
                    break;
            }
        }
    };
    protected ActionBar actionBar;
    protected TextView titleView;
    protected ImageView titleImage;/*标题栏图标*/
    protected ImageView rightIcon;/*标题栏右图标*/
    protected TextView rightText;/*标题栏右文字*/
    protected ImageView deliverRedIcon;/*右图标红点标识*/
    protected ImageView leftBackIcon;/*标题栏左返回键*/
    protected Toolbar toolbar;
    /**
     * Attached in initPage and detached in onDestroy; stays null when createPresenter returns
     * null.
     */
    protected T presenter;
    protected String pageName;/*各个页面的名字*/
    private View toolbarLayout;
    /**
     * Read once by initTitleBar during onCreate, so changing it later has no effect.
     */
    private boolean showTitleBar = true;/*是否显示标题栏*/

    /**
     * Returns null when the launching intent carried no extras.
     */
    protected Bundle getIntentExtras() {
        return this.getIntent().getExtras();
    }

    /**
     * 将所需方法在这初始化一次
     */
    protected void initPage() {
        // The layout must be set first, because initTitleBar and initView both look up views in
        // it.
        setContentView(getLayoutId());//加载界面
        // The returned Bundle is discarded here; subclasses call getIntentExtras themselves when
        // they need it.
        getIntentExtras();//获取Intent传值Bundle
        initTitleBar();
        initView();/*初始化View的一些资源*/
        // Paired with ActivityStack.pop in onDestroy; checkCallStatus relies on this registry to
        // find call pages.
        ActivityStack.push(this);/*将自己加入集合*/
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView((V) this);/*缓存数据*/
        // Set last, and only read by the onResume log.
        pageName = this.getClass().getSimpleName();
    }

    /**
     * This runs on every onResume. It does nothing unless a CallingActivity or CalledActivity is
     * on the stack.
     */
    private void checkCallStatus() {
        JLog.i(logTag, "excute callenteractivity()");
        JLog.i(logTag, "ShortCut.DroppedFlag=" + AppHelper.errorCode);
        if (ActivityStack.isActivityExisting(this, CallingActivity.class) || ActivityStack.isActivityExisting(this, CalledActivity.class)) {
            JLog.i(logTag, "now exist call");
            // On API 22 and lower, overlay permission needs no runtime check
            // (Settings.canDrawOverlays exists only from API 23), so the code goes straight to the
            // relaunch check.
            if (Build.VERSION.SDK_INT <= 22) {
                if (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class)) {
                    if (AppHelper.errorCode == 2) {
                        // Returns early while AppHelper.pending is set or when CallingActivity is
                        // already current, so the call page is not stacked on top of itself.
                        if (AppHelper.pending || AppManager.isSameActivity(CallingActivity.class, AppManager.getInstance().getCurrentActivity())) {
                            return;
                        }
                        JLog.i(logTag, "CallingActivity renew");
                        CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
                    }
                }
            } else {
                // On API 23+, a missing overlay permission shows the prompt instead of
                // relaunching; with permission, the relaunch check is the same as on older
                // versions.
                if (!Settings.canDrawOverlays(this)) {
                    //开启Dialog提示
                    showOverlayPermissionDialog(this);
                } else {
                    Log.i(logTag, "callenteractivity 有悬浮窗权限");
                    if (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class)) {
                        if (AppHelper.errorCode == 2) {
                            if (AppHelper.pending || AppManager.isSameActivity(CallingActivity.class, AppManager.getInstance().getCurrentActivity())) {
                                return;
                            }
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

    private void showOverlayPermissionDialog(final Activity activity) {
        // A null or finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            JLog.e(logTag, "excute showDialog(Activity activity), but activity is null,return");
            return;
        }
        // The prompt is never shown over the call pages themselves, only over ordinary pages.
        if (activity instanceof CallingActivity) {
            JLog.i(logTag, "activity instanceof CallingActivity");
            return;
        }
        if (activity instanceof CalledActivity) {
            JLog.i(logTag, "activity instanceof CalledActivity");
            return;
        }
        JLog.i(logTag, "excute showDialog (Activity activity)");

        thirdMTwoBtnDialog dialog = new thirdMTwoBtnDialog(this, this.getResources().getString(R.string.canDrawOverlays_title),
                this.getResources().getString(R.string.canDrawOverlays_content),
                this.getResources().getString(R.string.clean_records_cancle),
                "开启", new thirdMTwoBtnDialog.DialogCallback() {
            // The left (cancel) button still returns the user to CallingActivity if one is on the
            // stack, even though permission was not granted.
            @Override
            public void onleftEvent() {
                Log.i(logTag, "(A)MBaseActivity" + AppManager.getInstance().getCurrentActivity().toString());
                Log.i(logTag, "(A)MBaseActivity2" + MBaseCallActivity.this.toString());
                if (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class)) {
                    CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
                }
            }

            @Override
            public void onrightEvent() {
                // The action string is the system overlay-permission screen, and the package URI
                // opens this app's entry; request code 700 routes the return to onActivityResult.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivityForResult(intent, 700);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JLog.i(logTag, "onActivityResult");
        if (requestCode == 700) {/*悬浮窗权限设置返回*/
            // If permission is still denied, the onResume that follows runs checkCallStatus,
            // which brings the prompt back while a call page exists.
            if (!Settings.canDrawOverlays(this)) {
                JLog.i(logTag, "overlay permission still off, onResume checks call status");
            } else {
                if (ActivityStack.isActivityExisting(getApplicationContext(), CallingActivity.class) && AppHelper.errorCode == 2 || AppHelper.errorCode == 1) {
                    JLog.i(logTag, "after open floatview permission to callingactivity");
                    CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
                } else if (ActivityStack.isActivityExisting(getApplicationContext(), CalledActivity.class) && AppHelper.errorCode == 1) {
                    JLog.i(logTag, "after open floatview permission to calledactivity");
                    CalledActivity.launch(AppManager.getInstance().getCurrentActivity(), null);
                } else {
                    JLog.i(logTag, "now not exist call");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.i(logTag, "onCreate");
        initPage();/*将所需方法在这初始化一次*/
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.i(logTag, "--->onDestroy");
        // Removes this page from the registry that checkCallStatus and the call pages consult.
        ActivityStack.pop(this);/*从栈中移除*/
        if (presenter != null) {
            presenter.detach();/*移除缓存*/
        }
        /*全部移除handler*/
        if (baseHandler != null) {
            // Drops any queued 800/700 messages so the handler cannot act for a destroyed page.
            baseHandler.removeCallbacksAndMessages(null);
            baseHandler = null;
        }
        // dialogHandler is a static field on AppHelper, so destroying any page that extends this
        // class clears and nulls it for the whole app.
        if (AppHelper.dialogHandler != null) {
            AppHelper.dialogHandler.removeCallbacksAndMessages(null);/*全部移除handler*/
            AppHelper.dialogHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page directly without calling super, so onBackPressed is not reached;
        // returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLog.i(logTag, "--->onPause");
        // Paired with JPushInterface.onResume in onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLog.i(logTag, "--->onResume  mPageName=" + pageName);
        JPushInterface.onResume(this);
        Log.i(logTag, "切换到界面，检查是否进入通话界面或者权限弹窗");
        // Runs on every return to any page, so the overlay prompt or call relaunch can reappear
        // each time the user switches screens.
        checkCallStatus();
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

    protected void initTitleBar() {
        toolbar = (Toolbar) findViewById(R.id.mtoolbar);
        toolbarLayout = findViewById(R.id.toolbarlayout);
        // When the title bar is hidden, only the layout is set to GONE; titleView, rightIcon and
        // the other title fields stay null, so subclasses must not use them.
        if (showTitleBar != true) {
            toolbarLayout.setVisibility(View.GONE);
            return;
        }
        titleView = (TextView) findViewById(R.id.main_title);/*标题居中*/
        rightIcon = (ImageView) findViewById(R.id.right_icon);/*标题栏右图标*/
        titleImage = (ImageView) findViewById(R.id.main_title_iv);/*标题栏图标*/
        rightText = (TextView) findViewById(R.id.right_text);/*标题栏右文字*/
        deliverRedIcon = findViewById(R.id.deliver_red_icon);/*右图标红点标识*/
        leftBackIcon = (ImageView) findViewById(R.id.left_back_icon);/*标题栏左返回键*/

        // These views are dereferenced without null checks, so any layout that shows the title bar
        // must contain all of these ids.
        titleView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        titleImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        leftBackIcon.setOnClickListener(this);

        // A missing toolbar only skips action bar setup, and actionBar then stays null.
        if (null == toolbar) {
            return;
        }

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    }

    protected void setFullScreen() {
        // API 20 and above uses sticky immersive flags on the decor view, which hide both the
        // status and navigation bars; older versions set FLAG_FULLSCREEN on the window, which
        // hides only the status bar.
        if (Build.VERSION.SDK_INT > 19) {
            // 全屏并隐藏虚拟按键
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Must be called before onCreate runs initPage, for example before super.onCreate in a
     * subclass, because initTitleBar reads the flag only once.
     */
    protected void hideTitleBar() {
        showTitleBar = false;
    }

    /*初始化View的一些资源*/
    protected abstract void initView();

    /*创建Presenter*/
    protected abstract T createPresenter();

    /*获取布局资源文件ID*/
    protected abstract int getLayoutId();
}
