/*
 * Runs the incoming-call screen: it wakes and unlocks the display and shows the caller's name or
 * number with an optional harassment mark. It turns the answer, hang-up and shrink buttons into
 * calls on CalledPresenter, which reports back through the CalledView methods. While the call is
 * neither answered nor dropped, leaving the screen makes onPause show a call notification, and
 * onStop shows a floating view from a bound service; onResume removes both. The answered flag, the
 * wake lock and the service binding are shared across lifecycle callbacks, and onDestroy releases
 * them.
 */
package com.evrovan.oschinese.thirdmvp.call.called;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.service.thirdFloatingViewService;
import com.evrovan.oschinese.thirdmvp.base.MBaseCallActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.welcome.WelcomeActivity;
import com.evrovan.oschinese.uitl.ActivityStack;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.oschinese.uitl.CallHelper;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

public class CalledActivity extends MBaseCallActivity implements CalledView {

    private String tag = getClass().getSimpleName();

    /**
     * Filled asynchronously by onServiceConnected and cleared by onServiceDisconnected, so it is
     * null until the binding completes, and every use checks for that.
     */
    private thirdFloatingViewService floatService;
    /**
     * Holds the result of bindService so that unbindFloatService only unbinds a connection that
     * was actually made.
     */
    private boolean isServiceBound;
    /**
     * Replaced only by showNumber with a non-empty number; otherwise it stays empty in the log
     * lines that print it.
     */
    private String phoneNumber = "";//Incoming phone numbers
    private ImageView dropButton;//Hang up phone button
    private ImageView answerButton;//Answer the phone button
    private ImageView shrinkView;//Simulates pressing the back button
    private TextView nameText;//Name display area
    private TextView dropText;//Text prompts for hanging calls
    private TextView answerText;//Answer the call text prompt
    private LottieAnimationView callingAnimation; //Dynamic pictures
    //Shows the harassment mark
    private TextView markTypeText;
    //Shows the normal incoming call hint
    private TextView calledText;
    // Set to true once the call is answered or dropped
    private boolean answered = false;
    //Name of the contact
    private String contactName;
    //Animation placeholder
    private ImageView animationPlaceholder;
    //Presenter of the incoming call page
    private CalledPresenter calledPresenter;
    //Screen wake locks
    PowerManager.WakeLock wakeLock;

    /**
     * Takes a dim-screen wake lock with ACQUIRE_CAUSES_WAKEUP so the display turns on for the
     * ring; it has no timeout and stays held until onCallDropped or onDestroy releases it.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        PowerManager powerManager = ((PowerManager) getSystemService(POWER_SERVICE));
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wakeLock.acquire();
    }

    /**
     * Binds the views, wires the click and touch handlers, starts the looping ring animation and
     * registers the ringer-mode receiver; onClick is the single click handler for the answer,
     * hang-up and shrink views.
     */
    @Override
    protected void initView() {
        nameText = (TextView) findViewById(R.id.called_name);
        dropText = (TextView) findViewById(R.id.called_dropped_tv);
        answerText = (TextView) findViewById(R.id.called_on_tv);
        markTypeText = (TextView) findViewById(R.id.mark_type);
        calledText = (TextView) findViewById(R.id.called_tv);
        answerButton = (ImageView) findViewById(R.id.called_on);
        dropButton = (ImageView) findViewById(R.id.called_dropped);
        shrinkView = (ImageView) findViewById(R.id.shrink_iv);
        //monitor
        answerButton.setOnClickListener(this);
        dropButton.setOnClickListener(this);
        shrinkView.setOnClickListener(this);
        // The touch listeners only recolour the label while the button is pressed and return
        // false, so the event is not consumed and the click still reaches onClick.
        answerButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i(tag, "ACTION_DOWN");
                    answerText.setTextColor(getResources().getColor(R.color.called_on_tv_press));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i(tag, "ACTION_UP");
                    answerText.setTextColor(getResources().getColor(R.color.white));
                }
                return false;
            }
        });
        dropButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i(tag, "ACTION_DOWN");
                    dropText.setTextColor(getResources().getColor(R.color.called_drop_tv_press));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i(tag, "ACTION_UP");
                    dropText.setTextColor(getResources().getColor(R.color.white));
                }
                return false;
            }
        });
        //Play animated
        animationPlaceholder = (ImageView) findViewById(R.id.called_lottieAnimationView_iv);
        callingAnimation = (LottieAnimationView) findViewById(R.id.called_lottieAnimationView);
        // The animation's frame images are looked up in this assets folder; the static placeholder
        // is hidden while the animation runs and restored in onDestroy.
        callingAnimation.setImageAssetsFolder("images");  //动画图片所在的asset文件夹
        callingAnimation.setAnimation("calling_animation.json");//动画描述文件
        callingAnimation.loop(true);
        callingAnimation.playAnimation();
        //The animation effect is displayed again
        animationPlaceholder.setVisibility(View.GONE);
        callingAnimation.setVisibility(View.VISIBLE);

        // The receiver registered here is unregistered in onDestroy.
        registerRingerReceiver();
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Keeps the presenter in a typed field as well as returning it, because the activity calls
        // CalledPresenter methods that MvpPresenter does not declare.
        calledPresenter = new CalledPresenter(this);
        return calledPresenter;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setText("来电");
    }

    @Override
    protected void initPage() {
        //Display over the lock screen and dismiss the keyguard
        Window window = getWindow();
        // FLAG_SHOW_WHEN_LOCKED lets the screen appear over the lock screen, and
        // FLAG_DISMISS_KEYGUARD removes a non-secure keyguard so the buttons can be used.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //Custom full-screen display style
        setFullScreen();
        super.initPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_activity_called;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////CalledActivity的生命周期/////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // calledPresenter is assigned only in createPresenter, yet it is used below without a null
        // check, so this relies on the base class's onCreate having called createPresenter.
        super.onCreate(savedInstanceState);
        JLog.i(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");
        AppHelper.errorCode = 3;
        closeCallingActivity();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // FLAG_TURN_SCREEN_ON and FLAG_KEEP_SCREEN_ON keep the display lit while the call rings,
        // and the layout flags let the window cover the whole screen; the changed params take
        // effect only through setAttributes.
        params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        params.flags |= (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        params.flags |= (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setAttributes(params);
        //The screen light is on
        acquireWakeLock();
        //Handling incoming call data
        calledPresenter.setArguments(getIntentExtras());
        calledPresenter.start();
        //Bind the message notification service
        calledPresenter.bindNotificationService();

        // The service arrives later in onServiceConnected; until then showFloatView finds
        // floatService null and only logs.
        bindFloatService();
        AppHelper.ready = true;
    }

    @Override
    protected void onDestroy() {

        // Removes any floating view shown by onStop before the service binding is dropped.
        if (floatService != null)
            floatService.destroyFloatingView();
        unbindFloatService();
        super.onDestroy();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDetory");
        // Unregisters the receiver from initView; the wake lock below is checked with isHeld
        // because onCallDropped may already have released it and set it to null.
        unregisterReceiver(ringerReceiver);
        //Screen wake locks
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            JLog.d(tag, "DroppedStatus" + phoneNumber + "type16843169");
        }
        //onDestroy  Stop playing the ringtone
        calledPresenter.stopRingtone();
        //ondestroy to stop shaking
        calledPresenter.stopVibrator();
        // Ringtone and vibration are stopped before the ringtone is released, however the screen
        // ends.
        calledPresenter.releaseRingtone();
        //Locate home page
        AppHelper.ready = false;
        // When AppHelper.isAppOnTop returns false, a bundle asking for the MainActivity home tab
        // is passed to WelcomeActivity.launch, only on API 23 or higher; when it returns true,
        // nothing is launched.
        if (AppHelper.isAppOnTop(this)) {
            JLog.i(tag, "应用在后台");
        } else {
            JLog.i(tag, "应用被结束");
            Bundle bundle = new Bundle();
            bundle.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB, true);
            bundle.putString(IntentKeys.KEY_GOTO, "MainActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MyApplication");
            if (Build.VERSION.SDK_INT >= 23) {
                WelcomeActivity.launch(this, bundle);
            }
        }
        //When you exit the Activity, the animation is off.
        callingAnimation.pauseAnimation();
        callingAnimation.cancelAnimation();
        animationPlaceholder.setVisibility(View.VISIBLE);
        callingAnimation.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        JLog.i(tag, "onNewIntent");
    }

    @Override
    protected void onStop() {
        super.onStop();
        JLog.i(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onStop");
        // Each time the screen stops being visible, the floating view is offered, on newer systems
        // after the overlay permission check.
        checkOverlayPermission();
    }

    public void onPause() {
        // Also runs when the activity finishes after an answer or a drop; answered is set to true
        // before those finish() calls, so in those cases no call notification is shown.
        super.onPause();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onPause");
        //显示浮动通知布局
        if (!answered) {
            calledPresenter.showCallNotification();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");
        // Returning to the screen removes both reminders shown while it was hidden: the
        // notification from onPause and the floating view from onStop.
        calledPresenter.cancelNotification();
        if (floatService != null)
            floatService.destroyFloatingView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JLog.i(tag, "onActivityResult");
        // Only request code 700 is handled, the same value checkOverlayPermission sends to
        // baseHandler; the permission is read again, and the floating view appears only if it is
        // now granted.
        if (requestCode == 700) {
            if (!Settings.canDrawOverlays(this)) {
                ToastUtil.show(this, getResources().getString(R.string.notDrawOverlays));
            } else {
                showFloatView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the return key so that it is not recycled immediately
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JLog.d(tag, "按下了back键   不能结束界面");
            // The back key sends the whole task to the background instead of finishing, so the
            // ringing screen and its presenter stay alive.
            this.moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.called_dropped:
                JLog.i(tag, tag + "- - -onclick ic_item_drop");
                // Hanging up asks the presenter to drop the call, but this branch does not finish
                // the activity; finish() is called in onCallDropped.
                calledPresenter.dropCall();
                calledPresenter.stopRingtone();
                break;
            case R.id.called_on:
                JLog.i(tag, tag + "- - -onclick ic_item_awnser");
                //onclick to stop playing the ringtone
                calledPresenter.stopRingtone();
                //onclick to stop shaking
                calledPresenter.stopVibrator();
                // Ring and vibration stop before the calling screen opens, and answered is set
                // before finish() so the onPause that follows skips the call notification.
                calledPresenter.openCallingScreen();
                //Set a flag so that onPause() does not show the call notification
                answered = true;
                finish();
                break;
            case R.id.shrink_iv:
                // simulateBackKey injects a back key, which onKeyDown turns into moveTaskToBack,
                // so shrinking hides the screen without ending it.
                simulateBackKey();
                break;
        }
    }

    //Handling incoming data
    @Override
    public void showNumber(String contactNumber) {
        JLog.i(tag, "showNumber" + contactNumber);
        // A null or empty number leaves the name text and phoneNumber untouched.
        if (TextUtils.isEmpty(contactNumber)) {
            return;
        }
        //Display contact information on incoming call
        contactName = AppHelper.getContactNameByNumber(this, contactNumber);
        // For example, a number with no saved contact is shown as the number itself, while a saved
        // one shows the contact's name; contactName is kept for showHarassment.
        if (contactName == null || TextUtils.isEmpty(contactName)) {
            nameText.setText(contactNumber);
        } else {
            JLog.d(tag, "showNumber" + nameText);
            nameText.setText(contactName);
        }
        phoneNumber = contactNumber;
    }

    @Override
    public void onCallDropped(String phone, int errorReason) {

        // A dropped call releases the wake lock at once, which leaves nothing for the isHeld check
        // in onDestroy to release.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        AppHelper.errorCode = 2;
        JLog.i(tag, "DroppedStatus" + phoneNumber + "type" + errorReason);
        //Flag can change
        answered = true;
        // If AppHelper.mainHandler is set, a message with what = 108 is posted to it; with no
        // handler the notice is skipped silently.
        if (AppHelper.mainHandler != null) {
            Message msg = new Message();
            msg.what = 108;
            AppHelper.mainHandler.sendMessage(msg);
            Log.i(tag, "sendEmptyMessage----MainActivity.REFRESH_RELOGIN");

        }
        finish();
    }

    //handle calls blocked
    @Override
    public void showHarassment(String harsassRejectionShowstate) {
        JLog.i(tag, "* * * * HarassmentProtection showstate " + "骚扰电话");
        //*************** Added contact processing ***************
        if (TextUtils.isEmpty(contactName)) {
            // The harassment mark is shown only for a number with no contact name and a non-empty
            // mark text; in every other case the normal incoming-call hint is shown. Since
            // contactName comes from showNumber, a call to this method before showNumber treats
            // the caller as unknown.
            if (!TextUtils.isEmpty(harsassRejectionShowstate)) {
                markTypeText.setVisibility(View.VISIBLE);
                calledText.setVisibility(View.GONE);
                markTypeText.setText(harsassRejectionShowstate);
                markTypeText.setTextColor(getResources().getColor(R.color.third_editor_state_delete));
            } else {
                markTypeText.setVisibility(View.GONE);
                calledText.setVisibility(View.VISIBLE);
            }
        } else {
            markTypeText.setVisibility(View.GONE);
            calledText.setVisibility(View.VISIBLE);
        }
    }

    //监听铃声模式变化
    private BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a ringer-mode change, the presenter gets RINGER_MODE_SILENT when
            // CallHelper.isCallAllowed returns true, and otherwise the new system ringer mode.
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audio != null) {
                    int ringerMode = audio.getRingerMode();
                    JLog.d("service", "系统音量值：" + audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) + "-" + audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
                    if (CallHelper.isCallAllowed(context)) {
                        calledPresenter.applyRingerMode(AudioManager.RINGER_MODE_SILENT);
                        JLog.d("service", "勿扰模式：");
                    } else {
                        calledPresenter.applyRingerMode(ringerMode);
                        JLog.d("service", "非勿扰模式：");
                    }
                }
            }
        }
    };

    /////////////////////////////////////////////////////////////////////////////
    ////////////////////////////悬浮框相关的程序块//////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    //界面不可见时显示浮动框，6.0以上需要悬浮窗权限
    private void checkOverlayPermission() {
        Log.i(tag, "手机系统版本：" + Build.VERSION.SDK_INT);
        // API 22 and below have no runtime overlay permission, so the floating view is shown
        // directly; from API 23, Settings.canDrawOverlays is checked first, and without it request
        // 700 is handed to baseHandler.
        if (Build.VERSION.SDK_INT <= 22) {
            showFloatView();
        } else {
            if (!Settings.canDrawOverlays(this)) {
                baseHandler.sendEmptyMessage(700);
            } else {
                showFloatView();
            }
        }
    }

    //显示浮动通知布局
    private void showFloatView() {
        // floatService is null until onServiceConnected has run, so a stop that comes before the
        // binding completes shows nothing.
        if (null != floatService) {
            floatService.showFloatingView();
            floatService.setActivityClass(CalledActivity.class);
            floatService.startCountTime(-1, false);
        } else {
            JLog.i(tag, "mFloatViewService==null");
        }
    }

    //模拟返回键
    private void simulateBackKey() {
        //动态模拟按键事件
        new Thread() {
            public void run() {
                try {
                    // Instrumentation.sendKeyDownUpSync waits for the event and cannot run on the
                    // main thread, so the key is sent from a new thread; failures are only
                    // printed.
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    //////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////自定义一些外调方法与方法块///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * 绑定到来电通知浮动框相关的服务
     */
    public void bindFloatService() {
        try {
            Intent intent = new Intent(this, thirdFloatingViewService.class);
            // BIND_AUTO_CREATE starts the service if needed; bindService returns false when no
            // connection can be made, which leaves isServiceBound false.
            isServiceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.i(tag, "bindFloatingViewService isConnected:" + isServiceBound);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(tag, " mFloatViewService 绑定成功调用：onServiceConnected");
            com.evrovan.oschinese.service.thirdFloatingViewService.LocalBinder binder = (com.evrovan.oschinese.service.thirdFloatingViewService.LocalBinder) service;
            // The binder is cast to the service's LocalBinder to get the service object directly.
            floatService = binder.getService();

        }

        public void onServiceDisconnected(ComponentName className) {
            // Called when the service's process ends unexpectedly; clearing the field makes later
            // calls skip the floating view.
            floatService = null;
        }
    };

    public void unbindFloatService() {
        // Unbinding needs a successful bind.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CalledActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    private void closeCallingActivity() {
        if (ActivityStack.isActivityExisting(this, CallingActivity.class)) {
            // An open CallingActivity is finished only while AppHelper.loading is true; otherwise
            // it is left in place.
            if (AppHelper.loading) {
                AppManager.finishActivity(CallingActivity.class);
            }
        }
    }

    private void registerRingerReceiver() {
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(ringerReceiver, filter3);
    }

}
