/*
 * Adds views as separate overlay windows through WindowManager and tracks them so
 * removeAllFloatingView can remove them together. Each view gets a touch listener that moves its
 * window with the finger once a drag passes touch slop. Short touches are left unconsumed so the
 * view's own click handling still runs. If adding a window throws, the listener is told the
 * floating view has finished.
 */
package com.evrovan.oschinese.ui.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evrovan.jlog.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话悬浮窗：把 View 加到窗口最上层，可拖动，轻点时交给 View 自己的点击事件。
 */
public class FloatingViewManager {
    private static final String TAG = "FloatingViewManager";

    /**
     * 初始位置（屏幕像素）与贴边时允许越出的边距。
     */
    public static class Configs {
        public int floatingViewX;
        public int floatingViewY;
        public int overMargin;
    }

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    /**
     * Holds only views whose addView succeeded, and removal walks this list.
     */
    private final List<View> views = new ArrayList<>();

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void addFloatingView(final View view, Configs configs) {
        // Uses TYPE_APPLICATION_OVERLAY on Android 8.0 and later and the phone window type below
        // that. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = configs.floatingViewX;
        params.y = configs.floatingViewY;
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            // Per-view gesture state: finger and window positions at touch down, and whether this
            // gesture has turned into a drag.
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        // Not consumed, so the view still gets the down and can later report a
                        // click.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once moved is set, later moves follow the finger even back inside the
                        // slop. Example: a window at (100, 300) with slop 24 and a finger 40 right
                        // and 10 up moves to (140, 290).
                        if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            moved = true;
                            params.x = startX + (int) dx;
                            params.y = startY + (int) dy;
                            // Raw screen coordinates are used because the window itself moves,
                            // which would shift any view-local coordinates.
                            windowManager.updateViewLayout(v, params);
                            return true;
                        }
                        return false;
                    default:
                        // Up and cancel are consumed only after a drag, so a drag does not end in
                        // a click.
                        return moved;
                }
            }
        });
        try {
            windowManager.addView(view, params);
            // Added only after addView succeeds, so removal never touches a view that was not
            // attached.
            views.add(view);
        } catch (RuntimeException e) {
            // 无悬浮窗权限等原因加不上时，悬浮窗就此结束
            JLog.e(TAG, "addFloatingView failed:" + e);
            listener.onFinishFloatingView();
        }
    }

    public void removeAllFloatingView() {
        for (View view : views) {
            try {
                // Each failure is logged separately so one bad view does not block the rest, and
                // the list is cleared either way.
                windowManager.removeViewImmediate(view);
            } catch (RuntimeException e) {
                JLog.e(TAG, "removeFloatingView failed:" + e);
            }
        }
        views.clear();
    }
}
