/*
 * Wraps a Toast's context so that a failing window add is caught rather than thrown.
 * getApplicationContext returns a SafeWindowContext, whose window service is a SafeWindowManager
 * around the real manager. That manager forwards every call unchanged except addView. addView
 * catches BadTokenException and passes the toast to the BadTokenListener when one is set, and it
 * discards any other Throwable.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class SafeToastContext extends ContextWrapper {

    private Toast toast;
    private BadTokenListener listener;

    SafeToastContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    public static interface BadTokenListener {
        void onBadToken(Toast toast);
    }

    @Override
    public Context getApplicationContext() {
        // Builds a new wrapper around the real application context on each call; only
        // window-service lookups through it differ.
        return new SafeWindowContext(getBaseContext().getApplicationContext());
    }

    private final class SafeWindowContext extends ContextWrapper {

        private SafeWindowContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            // Only WINDOW_SERVICE is wrapped, with a fresh SafeWindowManager per lookup. Every
            // other name goes to the wrapped context.
            if (Context.WINDOW_SERVICE.equals(name)) {
                return new SafeWindowManager(
                        (WindowManager) getBaseContext().getSystemService(name));
            } else {
                return super.getSystemService(name);
            }
        }
    }

    private final class SafeWindowManager implements WindowManager {

        private final WindowManager target;

        private SafeWindowManager(WindowManager target) {
            this.target = target;
        }

        @Override
        public Display getDefaultDisplay() {
            return target.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            target.removeViewImmediate(view);
        }

        @Override
        public void updateViewLayout(View view, android.view.ViewGroup.LayoutParams layoutparams) {
            target.updateViewLayout(view, layoutparams);
        }

        @Override
        public void addView(View view, android.view.ViewGroup.LayoutParams layoutparams) {
            try {
                target.addView(view, layoutparams);
            } catch (BadTokenException e) {
                if (listener != null) {
                    listener.onBadToken(toast);
                }
            } catch (Throwable t) {
            }
        }

        @Override
        public void removeView(View view) {
            target.removeView(view);
        }

        // 以下两个方法在系统实现中为隐藏接口，同样转给真实的管理器
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            target.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public android.graphics.Region getCurrentImeTouchRegion() {
            return target.getCurrentImeTouchRegion();
        }

    }

}
