/*
 * Drives the screen for an outgoing call that is ringing or connected, with a CallingPresenter
 * doing the call work and calling back through the CallingView methods here. initPage starts the
 * call and a one-second Timer that posts to tickHandler, which counts talk time only after
 * showMuteState clears callPending and winds the call up once showHangupButton sets tickCount
 * negative. Other code posts call events to callStateHandler through AppHelper.recordHandler, and
 * the shared AppHelper flags pending, loading and errorCode carry call state to and from the rest
 * of the app. When the screen stops during a connected call, a bound floating-view service keeps
 * showing the call time, and resuming the screen removes it.
 */
package com.evrovan.oschinese.thirdmvp.call.calling;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.application.MyApplication;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.service.thirdFloatingViewService;
import com.evrovan.oschinese.thirdmvp.base.MBaseCallActivity;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.welcome.WelcomeActivity;
import com.evrovan.oschinese.ui.CallingDialViewLayout;
import com.evrovan.oschinese.ui.thirdCallDropPopupDialog;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.oschinese.uitl.AppManager;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 接通界面，计时、通知、免提、键盘、挂断
 */
public class CallingActivity extends MBaseCallActivity implements CallingView {

    /**
     * Assigned only in createPresenter; every call action (dial, hang up, speaker, DTMF,
     * notifications) goes through it.
     */
    private CallingPresenter callingPresenter;

    private TextView nameText;
    private EditText inputText;
    private TextView durationText;
    private ImageView loudButton;
    private ImageView keymapView;
    private ImageButton dropButton;
    private ImageView shrinkView;

    private CallingDialViewLayout dialViewLayout;
    private thirdCallDropPopupDialog dropPopupDialog;
    private thirdMOneBtnDialog failDialog;

    private LottieAnimationView lottieView;
    private ImageView lottieImageView;

    private Handler tickHandler;
    private Timer tickTimer;
    private TimerTask tickTask;
    /**
     * Ticks of the one-second timer; showHangupButton sets it to -2, and the next tick then takes
     * the shutdown branch instead of counting.
     */
    public int tickCount;                     //计时计数
    /**
     * Seconds of connected talk time; initTickHandler resets it to 0, and it grows only while
     * callPending is false.
     */
    public int elapsedSeconds = -10;             //通话时长

    PackageManager packageManager;
    ApplicationInfo appInfo = null;
    private Timer checkTimer;
    private TimerTask checkTask;                      //异常检测任务

    private thirdFloatingViewService floatViewService;
    private boolean isServiceBound;

    private WeakReference<Activity> activityRef;
    private String logTag3 = getClass().getSimpleName(); // log 标识
    private boolean louderOn = false;
    /**
     * True until showMuteState marks the call as answered, and set back to true on hang-up so the
     * tick handler stops adding talk time.
     */
    private boolean callPending = true;
    /**
     * Cleared by showConnectedView or showMuteState; onStop shows the floating view only once this
     * is false.
     */
    private boolean waitingForAnswer = true;
    private boolean isMuted = false;

    private long callStartTime;
    private long callEndTime;
    private long callDuration;

    private Map<Integer, Integer> keyPressCounts = new HashMap<>();
    private long lastRxBytes = 0, lastTxBytes = 0;
    private long rxBytes = 0, txBytes = 0;
    boolean callFailed;
    private boolean fromPushFlag = false;
    /**
     * Cleared in onPause and set again in onResume, which then posts message 3 so the audio mode
     * and speaker icon are applied again.
     */
    private boolean inForeground = true;
    /**
     * Same value as case 1 of callStateHandler, the offline notice.
     */
    public static int MSG_OFFLINE_NOTICE = 1;

    /**
     * Keeps the floating-view service from its local binder so startFloatView and the lifecycle
     * methods can reach it; it is null until the bind completes and again after the service
     * disconnects.
     */
    private ServiceConnection floatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(logTag3, " mFloatViewService 绑定成功调用：onServiceConnected");
            com.evrovan.oschinese.service.thirdFloatingViewService.LocalBinder binder = (com.evrovan.oschinese.service.thirdFloatingViewService.LocalBinder) service;
            floatViewService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatViewService = null;
        }
    };
    /**
     * Receives call events from other code through AppHelper.recordHandler, which onCreate points
     * at this handler and onDestroy clears.
     */
    private Handler callStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JLog.i(logTag3, "msg.what：" + msg.what);
            // getData never returns null, so a message without the flag reads as false, and case 1
            // then does not hang up.
            fromPushFlag = msg.getData().getBoolean("fromjpushre");
            switch (msg.what) {
                case 1:   //收到下线通知
                    // An offline notice ends the call only when it carries the push flag set by
                    // the sender.
                    if (fromPushFlag) {
                        Log.d(logTag3, "收到下线通知");
                        //调用通话结束接口
                        callingPresenter.dropCall();
                    }
                    break;
                case 2:
                    //拉取用户信息失败通知
                    callingPresenter.dropCall();
                    Log.d(logTag3, "NET_DISCONNECT---getUserInfo");
                    break;
                case 3:
                    JLog.i(logTag3, "收到通知--aliveflag:" + inForeground);
                    // Taken only while the screen is in front: after a system phone call ends, the
                    // presenter's call mode is reset and the speaker icon is redrawn from
                    // louderOn.
                    if (inForeground) {
                        JLog.e(logTag3, "app通话中收到系统电话并系统电话挂断");
                        callingPresenter.setCallMode(false);
                        if (louderOn) {
                            loudButton.setImageResource(R.drawable.third_calling_louder_on);
                        } else {
                            loudButton.setImageResource(R.drawable.third_calling_louder_off);
                        }
                    }
                    break;
                case 4:
                    //菊风登陆成功拨出电话
                    JLog.i(logTag3, "菊风登陆成功拨出电话");
                    // Sent once the calling SDK login succeeds; the presenter is started again so
                    // the call is placed.
                    callingPresenter.start();
                    break;
            }
        }
    };

    /**
     * Tells handleHangupType which check fired: 0 is the 2-second check and 1 is the 40-second
     * check scheduled in showRingingView.
     */
    private int recordFlag = -1;
    private long pendingSince = 0;

    /**
     * 跳转对话连接界面
     */
    public static void startCallingActivity(Context context, Bundle extras) {
        // The caller's extras are passed on unchanged; initPage reads them back through
        // getIntentExtras for the presenter.
        Intent intent = new Intent(context, CallingActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }

    /**
     * Needs the bound service; if the bind has not completed yet, nothing is shown.
     */
    private void startFloatView() {
        JLog.i(logTag3, "createAndStartFloatView");
        if (floatViewService == null) {
            JLog.i(logTag3, "mFloatViewService == null");
            return;
        }
        floatViewService.showFloatingView();
        floatViewService.setActivityClass(CallingActivity.class);
        // Once talk time has started, the float counts on from it in milliseconds, for example 75
        // seconds as 75000 with true; otherwise -1 and false are passed.
        if (getCallDuration() > 0) {
            floatViewService.startCountTime(getCallDuration() * 1000, true);
        } else {
            floatViewService.startCountTime(-1, false);
        }
    }


    /**
     * 关闭计时器
     */
    private void cancelTimers() {
        // Both the tick and check timers and their tasks are cancelled and cleared, so a stray
        // tick cannot reach the handlers after the screen is gone.
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }


    /**
     * 初始化拨号键盘
     */
    private void initDialLayout() {
        // The keypad is sized to the full real screen width and 57 percent of its height, for
        // example 1080 by 1094 on a 1080 by 1920 display.
        dialViewLayout = (CallingDialViewLayout) findViewById(R.id.recordspage_dail_view);

        RelativeLayout.LayoutParams dialLayoutParams = (RelativeLayout.LayoutParams) dialViewLayout.getLayoutParams();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHeight = mDisplayMetrics.heightPixels;

        dialLayoutParams.width = screenWidth;
        dialLayoutParams.height = (int) (screenHeight * 0.57);
        dialViewLayout.setLayoutParams(dialLayoutParams);
        dialViewLayout.setOnItemClick(this, new CallingDialViewLayout.CallingDialViewCallback() {
            @Override
            public void Droped() {
                callingPresenter.dropCall();
            }

            @Override
            public void inputEvent(int playId, String keyCode) {
                nameText.setVisibility(View.GONE);
                inputText.setVisibility(View.VISIBLE);
                appendInput(keyCode);
                callingPresenter.sendDtmf(playId);
                Log.d(logTag3, "playid=" + playId);
            }

            @Override
            public void onDismissEvent(View view) {
                hideDialWithReveal(view);
            }
        });
    }

    /**
     * 显示通话时长
     */
    private String formatDuration(int elapsedSeconds) {
        // GMT's raw offset is 0, so this is 28800000 ms, the eight hours that the GMT+08:00
        // formatter adds back.
        long BEIJING_RAWOFFSET = TimeZone.getTimeZone("GMT").getRawOffset() + 28800000;
        long defaultRawOffset = TimeZone.getDefault().getRawOffset();
        Log.d(logTag3, "time_default" + defaultRawOffset + "ms");

        Log.d(logTag3, "time_beijing" + BEIJING_RAWOFFSET + "ms");

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String elapsedTime = sdf.format(elapsedSeconds * 1000 - BEIJING_RAWOFFSET);

        String tmpTime = elapsedTime;
        String[] time = tmpTime.split(":");
        if (time[0].equals("00")) {
            return time[1] + ":" + time[2];
        } else {
            return elapsedTime;
        }
    }

    /**
     * Same conversion as formatDuration, but the hour part is always kept, so 75 seconds gives
     * 00:01:15; updateCallTime uses it for the end-of-call dialog.
     */
    private String formatSeconds(int elapsedSeconds) {
        long BEIJING_RAWOFFSET = TimeZone.getTimeZone("GMT").getRawOffset() + 28800000;
        long defaultRawOffset = TimeZone.getDefault().getRawOffset();
        Log.d(logTag3, "time_default" + defaultRawOffset + "ms");

        Log.d(logTag3, "time_beijing" + BEIJING_RAWOFFSET + "ms");

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String elapsedTime = sdf.format(elapsedSeconds * 1000 - BEIJING_RAWOFFSET);

        String tmpTime = elapsedTime;
        String[] time = tmpTime.split(":");

        return elapsedTime;

    }

    /**
     * 初始化计时 Handler
     */
    private void initTickHandler() {
        tickCount = 0;
        elapsedSeconds = 0;
        tickTimer = new Timer();

        tickHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A negative count means showHangupButton has ended the call: the timers
                        // stop, and the presenter is asked for package info and to finish the call
                        // flow.
                        if (tickCount < 0) {
                            tickTimer.cancel();
                            tickTask.cancel();
                            callingPresenter.requestAllPackageInfo();

                            callingPresenter.finishCallFlow();
                            Log.d(logTag3, "UPDATE_TEXT---getUserInfo");
                        } else {
                            tickCount++;
                            // Ticks before the call is answered only advance tickCount, so the
                            // ringing time is never shown or counted as talk time.
                            if (!callPending) {
                                elapsedSeconds++;
                                durationText.setText(formatDuration(elapsedSeconds));
                                // On the first counted second the ringing animation is swapped for
                                // the still image.
                                if (lottieView.isAnimating()) {
                                    lottieView.pauseAnimation();
                                    lottieImageView.setVisibility(View.VISIBLE);
                                    lottieView.setVisibility(View.GONE);
                                }
                            }
                            // Compares the app's traffic counters at one minute of talk with the
                            // values taken in startTicking, in KB, and only logs the result.
                            if (elapsedSeconds == 60) {        //通话 1 分钟时记录流量
                                rxBytes = TrafficStats.getUidRxBytes(appInfo.uid);
                                txBytes = TrafficStats.getUidTxBytes(appInfo.uid);
                                long Kbrxnew = (rxBytes - lastRxBytes) / 1024;
                                long Kbtxnew = (txBytes - lastTxBytes) / 1024;

                                JLog.i(logTag3, "1min Kbrxnew:" + rxBytes + " Kbtxnew:" + txBytes + " Kbrxold:" + lastRxBytes + " Kbtxold:" + lastTxBytes + " 接收到" + Kbrxnew + "KB, 发送" + Kbtxnew + "KB总流量 ：" + ((int) Kbrxnew + (int) Kbtxnew) + "KB");

                            }
                        }
                        break;
                    // Posted by the anomaly checks in showRingingView; recordFlag tells the
                    // presenter which check fired.
                    case 2:
                        JLog.i(logTag3, "UPDATE_FAILURE_CHECK_记录标识" + recordFlag);

                        if (callingPresenter != null) {
                            callingPresenter.handleHangupType(recordFlag);
                        }
                        break;
                    case 3:
                        // Posted by showCallStatus and showEndedView to show that the call has
                        // ended.
                        durationText.setText("已结束通话");
                        break;
                }
            }
        };
    }

    /**
     * 开始计时
     */
    @SuppressLint("WrongConstant")
    private void startTicking() {
        tickTask = new TimerTask() {
            @Override
            public void run() {
                tickHandler.sendEmptyMessage(0);
            }
        };
        tickTimer.schedule(tickTask, 1000, 1000);
        try {
            appInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(logTag3, "UID IS:" + appInfo.uid);
        lastRxBytes = TrafficStats.getUidRxBytes(appInfo.uid);
        lastTxBytes = TrafficStats.getUidTxBytes(appInfo.uid);
    }

    @Override
    public void hideLoading() {
        JLog.i(logTag3, "结束通话界面！");
        showHangupButton();

        AppHelper.pending = true;
        if (AppHelper.mainHandler != null) {
            Message msg = new Message();
            msg.what = 108;
            AppHelper.mainHandler.sendMessage(msg);
            Log.i(logTag3, "sendEmptyMessage----MainActivity.REFRESH_RELOGIN");
        }
        finish();
        AppManager.finishActivityRef(activityRef);


    }

    @Override
    protected MvpPresenter createPresenter() {
        callingPresenter = new CallingPresenter(this);
        return callingPresenter;
    }

    @Override
    public void showHangupButton() {
        Log.i(logTag3, "通话结束：保存数据");
        callPending = true;
        waitingForAnswer = true;
        tickCount = -2;
        unbindFloatService();
    }

    @Override
    public int getCallDuration() {
        return elapsedSeconds;
    }

    @Override
    public void showCallingTip() {
        // Ringing state: the text shows the call is being placed and the looping animation plays
        // until the call is answered.
        durationText.setText("正在呼叫");
        lottieView.playAnimation();
    }

    @Override
    public void showMuteState() {
        callEndTime = System.currentTimeMillis();
        callDuration = callEndTime - callStartTime;
        JLog.i(logTag3, "DURING_call_during_time :" + callDuration + "ms");
        callStartTime = 0;
        callEndTime = 0;
        callDuration = 0;
        callPending = false;
        waitingForAnswer = false;
        AppHelper.errorCode = 1;
        // A floating view that is already showing is restarted from the current talk time.
        if (floatViewService != null) {
            floatViewService.startCountTime(getCallDuration() * 1000, true);
        }
    }

    @Override
    public void showSpeakerState() {
        durationText.setText("接通中");
        lottieView.pauseAnimation();
        lottieView.cancelAnimation();
        lottieImageView.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.GONE);
    }

    @Override
    public void updateCallTime(int duringsecond, int dueringmin, int availeabletime) {

        Log.i(logTag3, "更新弹窗用户通话信息 duringsecound：" + duringsecond + "duringmin：" + dueringmin + " availeableTime：" + availeabletime);
        AppHelper.loading = true;
        dropPopupDialog.RefreshDate(formatSeconds(duringsecond), dueringmin + "", availeabletime + "");
    }

    @Override
    public void showCallStatus(int status) {
        tickHandler.sendEmptyMessage(3);
        callFailed = true;
        failDialog = new thirdMOneBtnDialog(this, "呼叫失败", getResources().getString(R.string.call_filure_hint), getResources().getString(R.string.confirm), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {
                AppHelper.pending = true;
                finish();
                AppManager.finishActivityRef(activityRef);
            }
        });
        failDialog.setCancelable(false);
        if (null != failDialog && !failDialog.isShowing()) {
            failDialog.show();
        }
    }

    @Override
    public void showAnswerButton() {
        JLog.i(logTag3, "unReguster clearCallMode");
    }

    @Override
    public void showToast() {

    }

    public void bindFloatService() {
        // The result is kept so that onDestroy and unbindFloatService unbind only a service that
        // was bound.
        try {
            isServiceBound = this.bindService(new Intent(this, thirdFloatingViewService.class), floatServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i(logTag3, "bindFloatingViewService isConnected:" + isServiceBound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新免提状态
     */
    @Override
    public void setHandsFree(boolean handsFree) {
        louderOn = handsFree;
        Log.i(logTag3, "louderFlag:" + louderOn);
        if (louderOn) {
            loudButton.setImageResource(R.drawable.third_calling_louder_on);
        } else {
            loudButton.setImageResource(R.drawable.third_calling_louder_off);
        }
    }

    @Override
    public void showErrorCode(int errorCode) {
        thirdMOneBtnDialog failDialog = new thirdMOneBtnDialog(this, getResources().getString(R.string.third_dialog_title), getResources().getString(R.string.fail_call_dialog), getResources().getString(R.string.confirm), new thirdMOneBtnDialog.DialogCallback() {
            @Override
            public void onEvent() {
                AppHelper.pending = true;
                finish();
                AppManager.finishActivityRef(activityRef);
            }
        });
        failDialog.show();
    }

    @Override
    public void showRingingView() {
        //通话异常检测计时，2 秒和 40 秒各检查一次
        checkTimer = new Timer();
        checkTask = new TimerTask() {
            @Override
            public void run() {
                recordFlag = 0;
                tickHandler.sendEmptyMessage(2);
            }
        };
        checkTimer.schedule(checkTask, 2000);
        checkTask = new TimerTask() {
            @Override
            public void run() {
                recordFlag = 1;
                tickHandler.sendEmptyMessage(2);
            }
        };
        checkTimer.schedule(checkTask, 40000);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int pxToDp(Context context, float pxValue) {
        // Rounds half up; at density 3.0, 100 px gives 33.33 + 0.5 and returns 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Inserts the key at the cursor and moves the cursor one place forward, which assumes a
     * one-character key; with "12" and the cursor at 2, "3" gives "123" and the cursor at 3.
     */
    private void appendInput(String text) {
        Log.i("CallingActivity", "input--->" + text);
        int start = inputText.getSelectionStart();
        String srcText = inputText.getText().toString();
        StringBuilder sb = new StringBuilder(srcText);
        sb.insert(start, text);
        inputText.setText(sb.toString());
        inputText.setSelection(start + 1, start + 1);
    }

    /**
     * Closes the keypad with a circle centred on the keypad button that shrinks to nothing, and
     * hides the layout once the animation ends.
     */
    private void hideDialWithReveal(View view) {
        JLog.i(logTag3, "launchRevealAnimation");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        float densityDPI = metrics.density;
        JLog.i(logTag3, "DisplayMetrics width:" + w + " height" + h + "densityDPI：" + densityDPI);
        // Any running view animation is cancelled so it does not clash with the reveal.
        Animation anim = dialViewLayout.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        //获取要遮盖的控件位置
        int tarViewLocation[] = new int[2];
        keymapView.getLocationInWindow(tarViewLocation);

        //获取圆心
        int centerX = tarViewLocation[0] + keymapView.getMeasuredWidth() / 2;
        int centerY = tarViewLocation[1] + keymapView.getMeasuredHeight() / 2;

        // The radius is the distance from the circle's centre to the bottom-left corner of the
        // screen, for example hypot(540, 1920 - 1700) ≈ 583 px.
        int hypotenuse = (int) Math.hypot(centerX, h - centerY);

        JLog.i(logTag3, "hypotenuse:" + hypotenuse + " centerX:" + centerX + " centerY:" + pxToDp(this, centerY) + " vLocation[0] " + tarViewLocation[0] + " vLocation[1]" + tarViewLocation[1] + " Keymap.getWidth():" + keymapView.getMeasuredWidth() + " Keymap.getHeight():" + keymapView.getMeasuredHeight() + " callingDialViewLayout.getMeasuredWidth():" + dialViewLayout.getMeasuredWidth() + " callingDialViewLayout.getHeight():" + dialViewLayout.getMeasuredHeight());

        //设置揭露动画
        Animator animator = ViewAnimationUtils.createCircularReveal(dialViewLayout, //目标view
                centerX,
                centerY,
                hypotenuse,
                0);
        animator.setDuration(500);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dialViewLayout.setVisibility(View.GONE);
                // The listener removes itself so the animator keeps no reference to it after the
                // run.
                animator.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Opens the keypad with the reverse of hideDialWithReveal: the same centre and radius, growing
     * from 0.
     */
    private void showDialWithReveal() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        float densityDPI = metrics.density;
        JLog.i(logTag3, "DisplayMetrics width:" + w + " height" + h + "densityDPI：" + densityDPI);
        Animation anim = dialViewLayout.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        //获取要遮盖的控件位置
        int tarViewLocation[] = new int[2];
        keymapView.getLocationInWindow(tarViewLocation);

        //获取圆心
        int centerX = tarViewLocation[0] + keymapView.getMeasuredWidth() / 2;
        int centerY = tarViewLocation[1] + keymapView.getMeasuredHeight() / 2;

        int hypotenuse = (int) Math.hypot(centerX, h - centerY);

        JLog.i(logTag3, "hypotenuse:" + hypotenuse + " centerX:" + centerX + " centerY:" + pxToDp(this, centerY) + " vLocation[0] " + tarViewLocation[0] + " vLocation[1]" + tarViewLocation[1] + " Keymap.getWidth():" + keymapView.getMeasuredWidth() + " Keymap.getHeight():" + keymapView.getMeasuredHeight() + " callingDialViewLayout.getMeasuredWidth():" + dialViewLayout.getMeasuredWidth() + " callingDialViewLayout.getHeight():" + dialViewLayout.getMeasuredHeight());

        //设置揭露动画
        Animator animator = ViewAnimationUtils.createCircularReveal(dialViewLayout, //目标view
                centerX,
                centerY,
                0,
                hypotenuse);
        animator.setDuration(500);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The layout must be visible before start, or the growing circle would reveal nothing.
        dialViewLayout.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Sends a system back key, which onKeyDown turns into moveTaskToBack; sendKeyDownUpSync waits
     * for the event to be handled and is not allowed on the main thread, so it runs on a worker
     * thread.
     */
    private void sendBackKeyEvent() {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * On API 22 and below the float is shown straight away; from API 23 on, overlay permission is
     * checked first, and if it is missing, message 700 goes to the base handler, and the result
     * returns through onActivityResult with the same code.
     */
    private void checkOverlayAndStartFloat() {
        int version = Build.VERSION.SDK_INT;
        Log.i(logTag3, "手机系统版本：" + version);
        if (version <= 22) {
            startFloatView();
        } else {
            Log.i(logTag3, "Settings.canDrawOverlays：" + Settings.canDrawOverlays(this));
            if (!Settings.canDrawOverlays(this)) {
                baseHandler.sendEmptyMessage(700);
            } else {
                startFloatView();
            }
        }
    }


    @Override
    protected void initPage() {
        // Lets the call screen show over the lock screen and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setFullScreen();
        hideTitleBar();
        super.initPage();
        // The package manager must be set before startTicking reads the app's uid; the presenter
        // gets the launch extras before start places the call.
        packageManager = this.getApplicationContext().getPackageManager();
        callingPresenter.setArguments(getIntentExtras());
        callingPresenter.start();

        //Activity发起呼叫时启动计时器
        initTickHandler();
        startTicking();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_activity_calling;
    }

    @Override
    protected void initView() {
        // Both the ringing animation and its still image are set up here; showing one hides the
        // other as the call state changes.
        nameText = (TextView) findViewById(R.id.calling_name);
        inputText = (EditText) findViewById(R.id.calling_input_tv);
        durationText = (TextView) findViewById(R.id.calling_duration);
        loudButton = (ImageView) findViewById(R.id.calling_loud_btn);
        keymapView = (ImageView) findViewById(R.id.calling_keymap);
        dropButton = (ImageButton) findViewById(R.id.calling_dropped);
        shrinkView = (ImageView) findViewById(R.id.shrink_iv);
        loudButton.setOnClickListener(this);
        keymapView.setOnClickListener(this);
        shrinkView.setOnClickListener(this);
        dropButton.setOnClickListener(this);
        lottieImageView = (ImageView) findViewById(R.id.calling_lottieAnimationView_iv);
        lottieImageView.setVisibility(View.GONE);
        lottieView = (LottieAnimationView) findViewById(R.id.calling_lottieAnimationView);
        lottieView.setImageAssetsFolder("images");
        lottieView.setAnimation("calling_animation.json");
        lottieView.loop(true);
        lottieView.setVisibility(View.VISIBLE);
        initDialLayout();
    }

    @Override
    public void onClick(View v) {
        getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.calling_dropped:
                Log.i(logTag3, "calling_dropped");
                callingPresenter.dropCall();
                break;
            // The icon follows the local toggle at once, and the new state goes to the presenter.
            case R.id.calling_loud_btn:
                louderOn = !louderOn;
                callingPresenter.setupSpeaker(louderOn);
                Log.i(logTag3, "louderFlag:" + louderOn);
                if (louderOn) {
                    loudButton.setImageResource(R.drawable.third_calling_louder_on);
                } else {
                    loudButton.setImageResource(R.drawable.third_calling_louder_off);
                }
                break;
            // Shrinking the call screen sends a back key, which onKeyDown handles by moving the
            // task to the back.
            case R.id.shrink_iv:
                sendBackKeyEvent();
                break;
            case R.id.calling_keymap:
                Log.d(logTag3, "keyboardonclick");
                showDialWithReveal();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JLog.i(logTag3, "onActivityResult");
        switch (requestCode) {
            // 700 is the same code checkOverlayAndStartFloat posts when overlay permission is
            // missing; if it is still denied, a toast is shown and no float is created.
            case 700:
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtil.show(CallingActivity.this, getResources().getString(R.string.notDrawOverlays));
                } else {
                    startFloatView();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, which is where createPresenter gives callingPresenter its
        // value.
        super.onCreate(savedInstanceState);
        JLog.i(logTag3, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + logTag3 + "onCreat");
        // pending is cleared while this screen is alive and set back to true by every path that
        // closes it.
        AppHelper.pending = false;
        activityRef = new WeakReference<>(this);
        AppManager.pushActivity(activityRef);
        callStartTime = 0;
        callEndTime = 0;
        callStartTime = System.currentTimeMillis();
        MyApplication.getInstance().addActivityRef(activityRef);
        // callingPresenter is only assigned in createPresenter, which must have run before this point.
        callingPresenter.bindNotificationService();
        bindFloatService();
        // Other code sends call events through AppHelper.recordHandler and dialog requests through
        // AppHelper.dialogHandler, so both point at this screen until onDestroy.
        AppHelper.recordHandler = callStateHandler;
        AppHelper.dialogHandler = baseHandler;
        int navigationHeight = AppManager.getNavigationBarHeight(this);
        RelativeLayout rl_dropped = (RelativeLayout) findViewById(R.id.rl_dropped);
        // The hang-up row is lifted above the navigation bar when one is present.
        if (navigationHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_dropped.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, navigationHeight);
            rl_dropped.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        if (callingPresenter != null) {
            callingPresenter.unbindNotificationService();
        }
        AppHelper.loading = false;
        super.onDestroy();
        JLog.i(logTag3, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *" + logTag3 + "onDestroy");
        // errorCode 1 is set when the call connects, so the call is hung up here if the screen is
        // destroyed during the call.
        if (AppHelper.errorCode == 1) {
            JLog.i(logTag3, "应用通话界面被杀掉,当时处于回铃或通话中状态,执行主动挂断接口");
            callingPresenter.dropCall();
        }
        AppHelper.pending = true;
        // Pending messages are removed and the shared handler reference is cleared, so no call
        // event can reach this screen after it is destroyed.
        if (callStateHandler != null) {
            callStateHandler.removeCallbacksAndMessages(null);
            callStateHandler = null;
        }
        if (AppHelper.recordHandler != null) {
            AppHelper.recordHandler.removeCallbacksAndMessages(null);
            AppHelper.recordHandler = null;
        }
        showAnswerButton();
        cancelTimers();
        if (isServiceBound) {
            this.unbindService(floatServiceConnection);
            isServiceBound = false;
        }
        // If the app is no longer on top when this screen dies, the welcome screen is started with
        // extras that lead to the main home tab, but only on API 23 and up.
        if (!AppHelper.isAppOnTop(this)) {
            JLog.i(logTag3, "应用被结束");
            Bundle extras = new Bundle();
            extras.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB, true);
            extras.putString(IntentKeys.KEY_GOTO, "MainActivity");
            extras.putString(IntentKeys.KEY_COME_FROM, "MyApplication");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WelcomeActivity.launch(CallingActivity.this, extras);
            }

        }
        if (dropPopupDialog != null) {
            if (dropPopupDialog.isShowing()) {
                dropPopupDialog.dismiss();
            }
            dropPopupDialog = null;
        }
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
            failDialog = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the call screen; the task moves to the back and the call carries on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JLog.i("按下了back键   不能结束界面");
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JLog.i(logTag3, "* * * * * * * * * * * * * * * * * * *" + logTag3 + "onNewIntent");
        if (callingPresenter != null) {
            callingPresenter.cancelNotification();
        }
        if (floatViewService != null) {
            floatViewService.destroyFloatingView();
        }
    }

    @Override
    public void onPause() {
        JLog.i(logTag3, "* * * * * * * * * * * * * * * * * * *" + logTag3 + "onPause");
        callingPresenter.showCallNotification();
        inForeground = false;
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        JLog.i(logTag3, "* * * * * * * * * * * * * * * * * * *" + logTag3 + "onResume");

        callingPresenter.cancelNotification();
        if (floatViewService != null) {
            floatViewService.destroyFloatingView();
        }
        // With errorCode 2, the screen skips the foreground restore and does not post message 3.
        if (AppHelper.errorCode == 2) {
            return;
        }


        if (!inForeground) {
            inForeground = true;
            if (AppHelper.recordHandler != null) {
                Message msg = new Message();
                msg.what = 3;
                AppHelper.recordHandler.sendMessage(msg);
                Log.i("CallingActivity", "sendEmptyMessage----CallingActivity.CALL_STATE_IDLE");
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        JLog.i(logTag3, "* * * * * * * * * * * * * * * * * * *" + logTag3 + "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        JLog.i(logTag3, "* * * * * * * * * * * * * * * * * * *" + logTag3 + "onStop");
        if (!waitingForAnswer) {
            checkOverlayAndStartFloat();
        }
        if (callFailed) {
            AppHelper.pending = true;
            finish();
            AppManager.finishActivityRef(activityRef);
        }
    }

    /**
     * Unbinds only after the service has connected; onDestroy also unbinds while the bind result
     * is set, even if it never connected.
     */
    public void unbindFloatService() {
        if (isServiceBound && floatViewService != null) {
            this.unbindService(floatServiceConnection);
            isServiceBound = false;
        }
    }

    @Override
    public void showDialingView() {
        JLog.i(logTag3, "取消通话异常记时任务！");
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        if (checkTask != null) {
            checkTask.cancel();
        }

    }

    @Override
    public void showCallerName(String name) {
        nameText.setText(name);
    }

    @Override
    public void showEndedView() {
        Log.i(logTag3, "通话结束显示弹窗信息");
        tickHandler.sendEmptyMessage(3);
        // The end-of-call dialog is created and shown only once; both of its buttons close the
        // screen through hideLoading, and one also opens the package order screen.
        if (dropPopupDialog == null) {
            dropPopupDialog = new thirdCallDropPopupDialog(this, "", "", "", new thirdCallDropPopupDialog.DialogCallback() {
                @Override
                public void onColseEvent() {
                    hideLoading();

                }

                @Override
                public void onOrderPackageEvent() {
                    hideLoading();
                    OrderPackageActivity.launch(CallingActivity.this, null);
                }
            });
            dropPopupDialog.show();
        }

    }

    @Override
    public void showConnectedView() {
        waitingForAnswer = false;
        AppHelper.errorCode = 1;
    }

    @Override
    public void showKeypad() {
        JLog.i(logTag3, "结束通话界面！");
        showHangupButton();

        AppHelper.pending = true;
        finish();
        AppManager.finishActivityRef(activityRef);


    }
}
