/*
 * Gates a user action. A repeat within one second of the last accepted action is rejected. The
 * action is also rejected, with an error prompt, while a stored network or location error is
 * present. Otherwise it passes.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;

/**
 * 操作前的拦截：1 秒内的重复点击、无网络、需在正确位置登录时拒绝并提示，否则放行。
 */
public class ActionGuardUtil {
    private static final String TAG = "ActionGuardUtil";

    public interface ActionGuardCallback {
        void onPassed();

        void onRejected();
    }

    public static void guard(Context context, int actionCode, ActionGuardCallback callback) {
        long now = System.currentTimeMillis();
        // A value of 0 means there was no earlier click. Example: accepted at 5000 ms, a tap at
        // 5600 is rejected without updating the time, so a tap at 6100 passes (6100 - 5000 =
        // 1100).
        if (AppHelper.lastClickTime != 0 && now - AppHelper.lastClickTime < 1000) {
            JLog.i(TAG, "guard " + actionCode + ": repeated click");
            callback.onRejected();
            return;
        }
        AppHelper.lastClickTime = now;
        // If slot 0 matches the no-network text, or slot 1 matches the location text, the action
        // is rejected and ErrorHandler is given the code that maps back to that same text.
        if (context.getResources().getString(R.string.nonet).equals(AppHelper.errInfos[0])) {
            ErrorHandler.handleError(context, 4000002, null, null);
            callback.onRejected();
        } else if (context.getResources().getString(R.string.login_failed_for_need_the_right_place).equals(AppHelper.errInfos[1])) {
            ErrorHandler.handleError(context, 20000011, null, null);
            callback.onRejected();
        } else {
            callback.onPassed();
        }
    }
}
