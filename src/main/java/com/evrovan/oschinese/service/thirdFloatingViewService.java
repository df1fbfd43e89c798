/*
 * Shows one floating call overlay above other apps and keeps it updated for a bound client. The
 * client binds, gets the instance through LocalBinder.getService, sets the activity to open with
 * setActivityClass, then calls showFloatingView and startCountTime. FloatingViewManager owns the
 * window that the inflated layout is added to. The floatViewShown flag and the cached view
 * references are shared state: showFloatingView fills them lazily, and destroyFloatingView clears
 * them so the next show rebuilds everything. Teardown runs on a tap, on unbind and on destroy.
 */
package com.evrovan.oschinese.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.ui.floatview.FloatingViewListener;
import com.evrovan.oschinese.ui.floatview.FloatingViewManager;

/**
 * Service for FloatingView
 */

public class thirdFloatingViewService extends Service implements FloatingViewListener {
    /**
     * Created lazily in showFloatingView and nulled by destroyFloatingView; only while it is
     * non-null does destroyFloatingView do any work.
     */
    private FloatingViewManager floatingViewManager;
    private String logTag = getClass().getSimpleName();
    private LocalBinder binder = new LocalBinder();
    private boolean floatViewShown = false;  // 控制悬浮窗的显示状态,true表示已经存在悬浮窗，false表示没有
    /**
     * Target of the overlay's tap handler; set it through setActivityClass before the user can
     * tap.
     */
    private Class<?> activityClass;
    private Chronometer callTimeChronometer;
    /**
     * Not cleared by destroyFloatingView; showFloatingView looks it up again on every show, so it
     * always belongs to the current floatView.
     */
    private LottieAnimationView callIconView;
    private View floatView;//悬浮窗布局view

    /**
     * This method is invoked when FloatingView is finished.
     */
    @Override
    public void onFinishFloatingView() {
        JLog.i(logTag, "FloatingViewService is invoke onFinishFloatingView");
        // Resetting the flag before stopSelf keeps showFloatingView from treating a view the
        // manager has already finished as still present.
        floatViewShown = false;
        stopSelf();
    }

    /**
     * Hands bound clients this service instance itself, so they call its methods directly.
     */
    public class LocalBinder extends Binder {
        public thirdFloatingViewService getService() {
            return thirdFloatingViewService.this;
        }
    }

    /**
     * This method is created FloatingView.
     */
    public void showFloatingView() {
        JLog.i(logTag, "悬浮窗Service已启动");
        // Repeated calls while an overlay is up only log, so the manager never gets the same view
        // added twice.
        if (!floatViewShown) {
            JLog.i(logTag, "不存在floatview，开始创建");
            if (floatingViewManager == null) {
                JLog.i(logTag, "mFloatingViewManager == null");
                // init FloatingViewManager
                floatingViewManager = new FloatingViewManager(this, this);
            }
            if (floatView == null) {
                JLog.i(logTag, "floatView==null");
                // Inflated without a parent because FloatingViewManager attaches it to a window,
                // not to a view hierarchy.
                floatView = LayoutInflater.from(this).inflate(R.layout.third_call_float_view, null, false);
            }
            if (callTimeChronometer == null) {
                callTimeChronometer = (Chronometer) floatView.findViewById(R.id.call_time_ch);
            }

            if (callIconView == null) {
                JLog.i(logTag, "calLot==null");
            }
            callIconView = (LottieAnimationView) floatView.findViewById(R.id.call_icon_lot);
            callIconView.setImageAssetsFolder("images");
            callIconView.setAnimation("call_icon_lot.json");

            // Only configured here; the animation does not run until startCountTime calls
            // playAnimation.
            callIconView.loop(true);

            callIconView.setVisibility(View.VISIBLE);

            // Click listen event for FloatingView.
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(thirdFloatingViewService.this, activityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Removes the overlay and clears its references once the activity is launched;
                    // the service itself is not stopped here.
                    thirdFloatingViewService.this.destroyFloatingView();
                }
            });


            // Get the default position of DisplayMetrics.
            // ( Use for initial position of FloatingView ).
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

            // Set configure for FloatingView.
            FloatingViewManager.Configs configs = new FloatingViewManager.Configs();
            // Example: on a 1080 by 1920 display with density 3, the view starts at x 540, y 480,
            // with an overMargin of -24 pixels.
            configs.floatingViewX = metrics.widthPixels / 2;
            configs.floatingViewY = metrics.heightPixels / 4;
            configs.overMargin = -(int) (8 * metrics.density);

            // Add new FloatingView( reference to FloatingViewManager ).
            floatingViewManager.addFloatingView(floatView, configs);
            floatViewShown = true;
        } else {
            JLog.i(logTag, "已经存在floatview");
        }
    }

    /**
     * This method is destroyed FloatingView.
     */
    public void destroyFloatingView() {
        // Remove all FloatingView.
        if (floatingViewManager != null) {
            floatingViewManager.removeAllFloatingView();
            callIconView.cancelAnimation();
            callIconView.clearAnimation();
            // Nulling the manager turns later destroy calls into log-only no-ops, so unbind
            // followed by onDestroy does not repeat the removal.
            floatingViewManager = null;
            floatView = null;
            callTimeChronometer = null;
            floatViewShown = false;
        }
        JLog.i(logTag, "悬浮窗已销毁destroyFloatingView");
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * time is the call duration already elapsed, in milliseconds. Both views stay null until
     * showFloatingView has run; before that the call only logs and returns.
     */
    public void startCountTime(long time, boolean isAnswered) {
        if (callTimeChronometer == null) {
            JLog.i(logTag, "ch==null ; floatview==null");
            return;
        }
        if(callIconView == null){
            JLog.i(logTag, "ch==null ; floatview==null");
            return;
        }
        // The icon animates in both branches, whether the call is waiting or answered.
        callIconView.playAnimation();
        JLog.i(logTag, "startCountTime time=" + time);
        if (!isAnswered) {
            callTimeChronometer.setText("等待接听");
        } else {
            // Backdating the base by time makes the display resume mid-call: a time of 65000 shows
            // 01:05 at once and counts up from there.
            callTimeChronometer.setBase(SystemClock.elapsedRealtime() - time);
            callTimeChronometer.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        JLog.i(logTag, "thirdFloatingViewService is invoke bind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        JLog.i(logTag, "FloatingViewService is invoke onUnbind");
        // Unbinding tears down the overlay, so a client that unbinds while a call is shown removes
        // it.
        destroyFloatingView();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        JLog.i(logTag, "thirdFloatingViewService is onDestroy !!!");
        destroyFloatingView();
        super.onDestroy();
    }
}
