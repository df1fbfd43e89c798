/*
 * Shows an outgoing or ongoing call, with status text, a duration clock, a speaker toggle, a DTMF
 * keypad and a hang-up button; CallingPresenter does the call work. initActivity hands the launch
 * extras to the presenter and starts it, then builds the one-second Timer and tickHandler and
 * records the app's traffic counters. That order is required because startTrafficStats schedules
 * work on the timer that initTimer creates. The clock counts only after onCallConnected clears
 * callEnded. showCallEnded makes callState negative, so the next tick stops the timer and finishes
 * the activity. External hang-up requests arrive through hangupHandler, which is published in
 * ContactUtils.callingHandler from onCreate until onDestroy.
 */
package com.evrovan.oschinese.mvp.call.calling;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.application.MyApplication;
import com.evrovan.oschinese.mvp.base.BasePresenter;
import com.evrovan.oschinese.mvp.base.MBaseActivity;
import com.evrovan.oschinese.uitl.ContactUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CallingActivity extends MBaseActivity implements CallingContract.View {
    private final String tag = "CallingActivity";
    private String className = getClass().getSimpleName();
    /**
     * The message what value that hangupHandler treats as a hang-up request; a what of 2 instead
     * hangs up and also finishes the activity.
     */
    public static int HANGUP_MSG = 1;
    private TextView infoText;
    private LinearLayout infoLayout;

    private EditText inputEdit;
    private EditText nameEdit;
    private TextView durationText;

    private LinearLayout keypadLayout;
    private boolean louderOn = false;
    private ImageButton loudButton, keypadButton, hangupButton;

    //Timer
    public int callState;
    /**
     * Seconds counted only while the call is connected; it drives the clock text and the 60-second
     * traffic log.
     */
    public int durationSeconds;
    private Timer timer;
    private Handler tickHandler;
    private TimerTask timerTask;
    /**
     * Set in onCreate; onCallConnected subtracts it to log how long call setup took, then zeroes
     * it.
     */
    private long startTime;

    //标志位，判断当前通话是否结束
    private boolean callEnded = true;
    /**
     * Toggled by the keypad button; true while keypadLayout is visible.
     */
    private boolean keypadShown = false;

    //DTMF
    PackageManager packageManager;
    private AudioManager audioManager;
    private SoundPool soundPool;
    /**
     * Maps keypad index 0 to 11 to the SoundPool sample id that initViews loads for it.
     */
    private Map<Integer, Integer> dtmfSoundIds = new HashMap<>();

    private CallingPresenter callingPresenter;

    //流量
    ApplicationInfo appInfo = null;
    /**
     * Per-app byte counters taken when traffic tracking starts, compared with current values at
     * the 60-second mark.
     */
    private long rxBytesStart = 0;
    private long txBytesStart = 0;
    private long rxBytesNow = 0;
    private long txBytesNow = 0;

    /**
     * Copied from each hang-up message's "fromjpushre" extra; Bundle.getBoolean gives false when
     * the extra is absent.
     */
    private boolean remoteHangup = false;
    private long endTime;
    private long callDuration;

    /**
     * The bundle becomes the intent extras, which initActivity reads back through getIntentExtras
     * and passes to the presenter.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CallingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calling;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.d(className, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + className + "onCreat");
        startTime = 0L;
        endTime = 0L;
        // Marks the start of call setup for the timing logged in onCallConnected.
        startTime = System.currentTimeMillis();
        MyApplication.getInstance().addActivity(this);
        callingPresenter.init();

        //挂机响应消息
        ContactUtils.callingHandler = hangupHandler;
    }

    private Handler hangupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JLog.i(className, "msg.what：" + msg.what);
            // Read before what is checked, so every message updates remoteHangup, including
            // messages that are then ignored.
            remoteHangup = msg.getData().getBoolean("fromjpushre");
            // For HANGUP_MSG the presenter hangs up only when the message is flagged remote, and
            // the activity stays open. For a what of 2 it always hangs up and finishes. Any other
            // value is only logged.
            if (msg.what == HANGUP_MSG) {
                if (remoteHangup) {
                    Log.d(className, "收到下线通知");
                    callingPresenter.hangup();
                }
            } else if (msg.what == 2) {
                callingPresenter.hangup();
                finish();
            }
        }
    };

    @Override
    protected void initActivity() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setupWindow();
        hideToolbar();

        super.initActivity();
        // startTrafficStats needs this PackageManager, so it must be set before that call below.
        packageManager = getApplicationContext().getPackageManager();
        callingPresenter.handleExtras(getIntentExtras());
        callingPresenter.start();
        // initTimer must run before startTrafficStats, which schedules on the timer and whose
        // ticks go to tickHandler.
        initTimer();
        startTrafficStats();
    }

    @Override
    public void onCallConnected() {
        // For example, if the call connects 3200 ms after onCreate, "3200ms" is logged; all three
        // timing fields are then zeroed.
        endTime = System.currentTimeMillis();

        callDuration = endTime - startTime;

        JLog.i(className, "DURING_call_during_time :" + callDuration + "ms");
        startTime =0;
        endTime = 0;
        callDuration =0;
        // From here on, each tick adds a second to durationSeconds.
        callEnded = false;
    }

    @Override
    public void showCallEnded() {
        Log.i(className, "通话结束：保存数据");
        infoLayout.setVisibility(View.VISIBLE);
        infoText.setText("通话结束");
        callEnded = true;
        // Any negative callState makes the next tick cancel the timer and finish, so the "通话结束"
        // text shows for at most about a second.
        callState = -2;

    }

    @Override
    public int getDurationSeconds() {
        return durationSeconds;
    }

    @Override
    public void setLouder(boolean louderOn) {
        // Updates the flag and icon without calling setSpeakerOn, unlike the calling_loud click,
        // which also tells the presenter.
        this.louderOn = louderOn;
        Log.i(className, "louderFlag:" + louderOn);

        if (louderOn) {
            loudButton.setImageResource(R.drawable.callout_open);
        } else {
            loudButton.setImageResource(R.drawable.callout_close);
        }
    }

    @Override
    public void showCalling() {
        durationText.setText("正在呼叫");
    }

    @Override
    public void showConnected() {
        durationText.setText("接通中");
    }

    @Override
    public void showNumber(String number) {
        nameEdit.setText(number);
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.i(className, "* * * * * * * * * * * * * * * * * * *" + className + "onResume");

        callingPresenter.resume();
    }

    @Override
    public void onPause() {
        JLog.i(className, "* * * * * * * * * * * * * * * * * * *" + className + "onPause");
        // The presenter is paused before the base class's onPause runs.
        callingPresenter.pause();
        super.onPause();

    }

    @Override
    protected void initViews() {
        infoText = (TextView) findViewById(R.id.calling_info);
        infoLayout = (LinearLayout) findViewById(R.id.calling_info_layout);
        nameEdit = (EditText) findViewById(R.id.calling_name);
        // TYPE_NULL keeps the soft keyboard from opening for the number field.
        nameEdit.setInputType(InputType.TYPE_NULL);
        inputEdit = (EditText) findViewById(R.id.calling_input_tv);
        // Hidden until showCallEnded makes it visible.
        infoLayout.setVisibility(View.INVISIBLE);
        durationText = (TextView) findViewById(R.id.calling_duration);
        keypadLayout = (LinearLayout) findViewById(R.id.keymap_ll);
        loudButton = (ImageButton) findViewById(R.id.calling_loud);
        keypadButton = (ImageButton) findViewById(R.id.calling_keymap);
        hangupButton = (ImageButton) findViewById(R.id.calling_dropped);
        loudButton.setOnClickListener(this);
        keypadButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);

        //拨号盘的十二个按键
        for (int i = 0; i < 12; i++) {
            findViewById(2131689618 + i).setOnClickListener(this);
        }
        //DTMF相关
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Plays up to 11 streams at once on the music stream. The samples load asynchronously; the
        // ids returned are stored for keys 0 to 11.
        soundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 5);
        dtmfSoundIds.put(0, soundPool.load(CallingActivity.this, R.raw.dtmf0, 0));
        dtmfSoundIds.put(1, soundPool.load(CallingActivity.this, R.raw.dtmf1, 0));
        dtmfSoundIds.put(2, soundPool.load(CallingActivity.this, R.raw.dtmf2, 0));
        dtmfSoundIds.put(3, soundPool.load(CallingActivity.this, R.raw.dtmf3, 0));
        dtmfSoundIds.put(4, soundPool.load(CallingActivity.this, R.raw.dtmf4, 0));
        dtmfSoundIds.put(5, soundPool.load(CallingActivity.this, R.raw.dtmf5, 0));
        dtmfSoundIds.put(6, soundPool.load(CallingActivity.this, R.raw.dtmf6, 0));
        dtmfSoundIds.put(7, soundPool.load(CallingActivity.this, R.raw.dtmf7, 0));
        dtmfSoundIds.put(8, soundPool.load(CallingActivity.this, R.raw.dtmf8, 0));
        dtmfSoundIds.put(9, soundPool.load(CallingActivity.this, R.raw.dtmf9, 0));
        // Keys 10 and 11 use the dtmf11 and dtmf12 resources.
        dtmfSoundIds.put(10, soundPool.load(CallingActivity.this, R.raw.dtmf11, 0));
        dtmfSoundIds.put(11, soundPool.load(CallingActivity.this, R.raw.dtmf12, 0));
    }

    @Override
    protected BasePresenter createPresenter() {
        callingPresenter = new CallingPresenter(this);
        return callingPresenter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void playDtmf(int playid, int keyid, String dtmfstr) {
        // The first key press swaps the number field for the DTMF input field. playid goes to the
        // presenter to play the tone, and dtmfstr is the text added to the input.
        nameEdit.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);
        appendDtmfInput(dtmfstr);
        callingPresenter.playDtmf(playid);
        Log.d(className, "playid=" + playid);
    }

    private void appendDtmfInput(String num) {
        Log.i("DialtelFragment", "input" + num);
        // Inserts num at the cursor. For example, text "12" with the cursor at 1 and num "5" gives
        // "152", with the cursor moved to 2.
        int index = inputEdit.getSelectionStart();
        String text = inputEdit.getText().toString();
        inputEdit.setText(text.substring(0, index) + num + text.substring(inputEdit.getSelectionStart(), text.length()));
        // Moves the cursor forward by one place, which steps past a one-character key label.
        inputEdit.setSelection(index + 1, index + 1);

    }

    @Override
    public void onClick(View v) {
        getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.calling_keymap:
                Log.d(className, "keyboardonclick");
                // Each press flips the keypad between visible and invisible and switches the icon
                // to match.
                keypadShown = !keypadShown;
                if (keypadShown) {
                    keypadLayout.setVisibility(View.VISIBLE);
                    keypadButton.setImageResource(R.drawable.keyborad_open);

                } else {
                    keypadButton.setImageResource(R.drawable.keyboard_close);
                    keypadLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.calling_loud:
                // Flips the local flag and asks the presenter to switch the speaker, then updates
                // the icon.
                louderOn = !louderOn;
                callingPresenter.setSpeakerOn(louderOn);
                Log.i(className, "louderFlag:" + louderOn);
                if (louderOn) {
                    loudButton.setImageResource(R.drawable.callout_open);
                } else {
                    loudButton.setImageResource(R.drawable.callout_close);
                }
                break;
            case R.id.dialNum1:
                // Each digit key passes its own index as playid and its view tag as the text to
                // append; dialx uses 10 and dialj uses 11.
                playDtmf(1, 1, v.getTag().toString());
                break;
            case R.id.dialNum2:
                playDtmf(2, 2, v.getTag().toString());
                break;
            case R.id.dialNum3:
                playDtmf(3, 3, v.getTag().toString());
                break;
            case R.id.dialNum4:
                playDtmf(4, 4, v.getTag().toString());
                break;
            case R.id.dialNum5:
                playDtmf(5, 5, v.getTag().toString());
                break;
            case R.id.dialNum6:
                playDtmf(6, 6, v.getTag().toString());
                break;
            case R.id.dialNum7:
                playDtmf(7, 7, v.getTag().toString());
                break;
            case R.id.dialNum8:
                playDtmf(8, 8, v.getTag().toString());
                break;
            case R.id.dialNum9:
                playDtmf(9, 9, v.getTag().toString());
                break;
            case R.id.dialx:
                playDtmf(10, 10, v.getTag().toString());
                break;
            case R.id.dialNum0:
                playDtmf(0, 0, v.getTag().toString());
                break;
            case R.id.dialj:
                playDtmf(11, 11, v.getTag().toString());
                break;
            case R.id.calling_dropped:
                // The call record is saved before the call is ended and hung up, and then the
                // screen closes.
                callingPresenter.saveCallRecord();
                callingPresenter.endCall();

                callingPresenter.hangup();
                finish();
                break;

        }

    }

    private void startTrafficStats() {
        // The TimerTask runs on the Timer's thread, so it only posts a message; tickHandler does
        // the UI work on the thread that created it.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                tickHandler.sendEmptyMessage(0);
            }
        };
        // The first tick comes after one second, then one every second.
        timer.schedule(timerTask, 1000, 1000);
        try {
            // The app's uid selects the per-app TrafficStats counters.
            appInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(className, "UID IS:" + appInfo.uid);
        // Baseline counters; the tick handler subtracts these at the 60-second mark.
        rxBytesStart = TrafficStats.getUidRxBytes(appInfo.uid);
        txBytesStart = TrafficStats.getUidTxBytes(appInfo.uid);
    }

    private String formatDuration(int durationSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // Seconds are converted to milliseconds so they can be formatted as a time of day.
        long lt = new Long(durationSeconds * 1000);
        //北京东八区
        long time_beijing = TimeZone.getTimeZone("GMT").getRawOffset() + 1000 * 60 * 60 * 8;
        long time_default = TimeZone.getDefault().getRawOffset();
        Log.d(className, "time_default" + time_default + "ms");
        Log.d(className, "time_beijing" + time_beijing + "ms");
        // The GMT offset is 0, so time_beijing is eight hours. Subtracting it and then formatting
        // in GMT+08:00 cancels out, leaving the duration as a plain hours:minutes:seconds time.
        // time_default is only logged.
        lt = lt - time_beijing;
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String timeAsString = formatter.format(new Long(lt));
        String[] size = timeAsString.split(":");
        //如果是小于60分钟，只显示分钟：秒钟
        if (size[0].equals("00")) {
            timeAsString = size[1] + ":" + size[2];
        }
        return timeAsString;
    }

    private void initTimer() {
        callState = 0;
        durationSeconds = 0;
        timer = new Timer();
        tickHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:

                        // callState goes negative only through showCallEnded.
                        if (callState < 0) {
                            timer.cancel();
                            timerTask.cancel();
                            finish();
                        } else {
                            //通话计数+1
                            callState++;
                            if (!callEnded) {
                                durationSeconds += 1;
                                durationText.setText(formatDuration(durationSeconds));
                            }
                            // Logs once when the connected duration reaches exactly 60 seconds.
                            // Byte differences are divided by 1024 in integer arithmetic to give
                            // whole KB.
                            if (durationSeconds == 60) {
                                rxBytesNow = TrafficStats.getUidRxBytes(appInfo.uid);
                                txBytesNow = TrafficStats.getUidTxBytes(appInfo.uid);
                                JLog.i(className, "1min Kbrxnew:" + rxBytesNow + " Kbtxnew:" + txBytesNow + " Kbrxold:" + rxBytesStart + " Kbtxold:" + txBytesStart
                                        + " 接收到" + (rxBytesNow - rxBytesStart) / 1024 + "KB, 发送" + (txBytesNow - txBytesStart) / 1024 + "KB总流量 ：" + ((int) ((rxBytesNow - rxBytesStart) / 1024) + (int) ((txBytesNow - txBytesStart) / 1024)) + "KB");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    protected void onDestroy() {
        callingPresenter.resume();
        // Cleared only if it still points at this activity's handler, so a handler published by a
        // newer instance is not removed.
        if (ContactUtils.callingHandler == hangupHandler) {
            ContactUtils.callingHandler = null;
        }
        // Drops pending hang-up and tick messages so none of them run after the activity is gone.
        hangupHandler.removeCallbacksAndMessages(null);
        timer.cancel();
        tickHandler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
        JLog.d(className, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + className + "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the task to the background instead of ending the call screen, and the key is
        // reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   不能结束界面");
            moveTaskToBack(true); //不能结束
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
