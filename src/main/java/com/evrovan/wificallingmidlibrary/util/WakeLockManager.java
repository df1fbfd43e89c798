/*
 * Acquires a partial wake lock with the tag "SIP" from the application context and keeps the
 * latest one in a static field.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
    private static PowerManager.WakeLock wakeLock;// 持锁对象，保持CPU工作，屏幕和键盘锁还是会灭的



    public static PowerManager.WakeLock acquireWakeLock() {
        PowerManager pm = (PowerManager) com.blankj.utilcode.util.Utils.getApp().getSystemService(Context.POWER_SERVICE);
        //第一个参数为电源锁级别，第二个是日志tag
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SIP");
        // A freshly created lock is not yet held, so acquire runs every time, without a timeout.
        if (!wakeLock.isHeld()) {
            // 没有暂用，就获得暂用控制权
            wakeLock.acquire();
        }
        return wakeLock;
    }

}
