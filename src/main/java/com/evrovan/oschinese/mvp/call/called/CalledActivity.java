/*
 * Runs the incoming-call screen: it wakes the display, shows over the lock screen, and lets
 * CalledPresenter drive the ringing while the user answers or rejects. onCreate passes the launch
 * extras to the presenter, starts it and then starts the alert, and the presenter reports back
 * through showNumber and onDropped. While the activity lives, ringer-mode broadcasts are forwarded
 * to the presenter, and ContactUtils.isCalledShowing stays true from onCreate until onDestroy. A
 * screen wake lock is taken on creation and released by whichever of onDropped or onDestroy runs
 * first.
 */
package com.evrovan.oschinese.mvp.call.called;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.ui.GlowPadView;
import com.evrovan.oschinese.uitl.ContactUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CalledActivity extends MBaseActivity implements CalledContract.View,
        GlowPadView.OnTriggerListener {

    private TextView nameView;
    private TextView dropText, answerText;
    private ImageView dropButton, answerButton;
    private GlowPadView glowPad;

    private Timer timer;
    private TimerTask timerTask;

    private String tag = getClass().getSimpleName();

    private CalledPresenter calledPresenter;

    /**
     * Starts empty and is replaced only by a non-empty number in showNumber; it is used only in
     * log lines.
     */
    private String phoneNumber = "";

    /**
     * Contact name found for the current number; null or empty when no contact matches.
     */
    private String displayName;

    //RingerReceiver

    private BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ringer-mode changes are handled; the receiver reads the new mode from
            // AudioManager rather than from the intent and passes it to the presenter. It is
            // registered in initViews and unregistered in onDestroy.
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())){
                AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                calledPresenter.onRingerModeChanged(am.getRingerMode());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onCreat");

        //Show over the lock screen, lay out over the whole screen and keep it on
        final Window window = getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        window.setAttributes(attrs);

        //点亮屏幕
        acquireWakeLock();

        // calledPresenter is only assigned in createPresenter, so that must have run before this point.
        // The order is: extras first, then start, then the alert.
        calledPresenter.handleExtras(getIntentExtras());
        calledPresenter.start();
        calledPresenter.startAlert();

        // Public static flag, so code outside this class can tell whether the incoming-call screen
        // is up; onDestroy sets it back to false.
        ContactUtils.isCalledShowing = true;

    }

    @Override
    protected void initActivity() {
        // Adds keyguard dismissal on top of the show-when-locked flag, before setupWindow and the
        // base initialisation run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setupWindow();
        super.initActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_called;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleText.setText("来电");
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findViewById(R.id.called_name);
        dropText = (TextView) findViewById(R.id.called_dropped_tv);
        answerText = (TextView) findViewById(R.id.called_on_tv);
        answerButton = (ImageView) findViewById(R.id.called_on);
        dropButton = (ImageView) findViewById(R.id.called_dropped);
        // Both buttons send their clicks to onClick below, which switches on the view id.
        answerButton.setOnClickListener(this);
        dropButton.setOnClickListener(this);
        //接听键按下时改变文字颜色
        answerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listeners only recolour the label while the button is held. Returning
                // false leaves the event unconsumed, so the click still reaches onClick.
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

        //挂断键按下时改变文字颜色
        dropButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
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
        // Registered here and unregistered in onDestroy, so onDestroy relies on initViews having
        // run.
        registerRingerReceiver();
    }


    @Override
    protected BasePresenter createPresenter() {
        calledPresenter = new CalledPresenter(this);
        return calledPresenter;
    }


    PowerManager.WakeLock wakeLock;

    /**
     * 点亮屏幕
     */
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is taken. acquire() has no
        // timeout, so the lock is held until onDropped or onDestroy releases it.
        wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_DIM_WAKE_LOCK,
                "bright");
        wakeLock.acquire();
    }

    @Override
    public void onTrigger(View view, int i) {
        switch (glowPad.getResourceIdForTarget(i)) {
            default:
                break;
        }
    }

    @Override
    public void onGrabbed(View view, int i) {
        timer.cancel();
        timerTask.cancel();
    }

    @Override
    public void onReleased(View view, int i) {
        glowPad.ping();
    }

    @Override
    public void onGrabbedStateChange(View view, int i) {

    }

    @Override
    public void onFinishFinalAnimation() {
    }

    @Override
    public void onDropped(String phoneNumber, int status) {
        // The lock is released and the field set to null, so the same check in onDestroy finds
        // nothing and does not release it a second time.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        // Logs the number stored by showNumber, not the phoneNumber parameter.
        JLog.i(tag, "DroppedStatus" + this.phoneNumber + "type" + status);
        finish();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.called_on:
                JLog.i(tag, tag + "- - -onclick ic_item_awnser");
                // The answer path stops ringing and vibration before answering, then closes this
                // screen.
                calledPresenter.stopRing();
                calledPresenter.stopVibrate();
                calledPresenter.answer();
                finish();
                break;
            case R.id.called_dropped:
                JLog.i(tag, tag + "- - -onclick ic_item_drop");
                // Rejecting stops only the ringing and leaves the screen open; finish() is called
                // from onDropped.
                calledPresenter.reject();
                calledPresenter.stopRing();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void showNumber(String number) {
        JLog.d(tag, "showNumber" + number);
        // A null or empty number is ignored, which leaves the name view and phoneNumber unchanged.
        // For example, "123" with no matching contact puts "123" itself in the name view.
        if (!TextUtils.isEmpty(number)) {
            displayName = ContactUtils.getContactName(this, number);
            if (displayName != null && !TextUtils.isEmpty(displayName)) {
                JLog.d(tag, "showNumber" + nameView);
                nameView.setText(displayName);
            } else {
                nameView.setText(number);
            }

            phoneNumber = number;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onResume");
        calledPresenter.resume();

    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * *" + tag + "onPause");
        calledPresenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.d(tag, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + tag + "onDetory");
        // Matches the registration in registerRingerReceiver, which initViews calls.
        unregisterReceiver(ringerReceiver);
        // Only runs if onDropped has not already released the lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            JLog.d(tag, "DroppedStatus" + phoneNumber + "type16843169");
        }
        // Ringing and vibration are stopped on every destroy, whichever path closed the screen.
        calledPresenter.stopRing();
        calledPresenter.stopVibrate();
        ContactUtils.isCalledShowing = false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of destroying the activity, so the
        // ringing screen survives. The key is then reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JLog.d(tag, "按下了back键   不能结束界面");
            moveTaskToBack(true); //不能结束
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册响铃状态改变的广播
     */
    private void registerRingerReceiver(){
        IntentFilter ringerFilter=new IntentFilter();
        ringerFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(ringerReceiver, ringerFilter);
    }

}
