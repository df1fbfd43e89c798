/*
 * Finds the current process's name by matching its pid against ActivityManager's running app
 * processes; returns an empty string when no entry matches.
 */
package com.evrovan.ebauth.biz.util;

import android.app.ActivityManager;
import android.content.Context;

// 判断当前进程
public class ProcessUtils {
    // 当前进程
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) return processInfo.processName;
        }
        return "";
    }
}
