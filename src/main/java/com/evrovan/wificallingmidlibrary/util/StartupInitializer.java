/*
 * Puts a crash-log writer in front of whatever default uncaught-exception handler was set before
 * init runs. Each crash is first saved as a stack trace file and then passed on, so the earlier
 * crash handling still happens.
 */
package com.evrovan.wificallingmidlibrary.util;

import com.blankj.utilcode.util.Utils;
import com.evrovan.jlog.JLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 启动时安装崩溃记录：未捕获的异常写入 StorageHelper.getCrashDir（随日志一起上传），再交给系统默认处理
 */
public class StartupInitializer {
    private static final String TAG = "StartupInitializer";

    /**
     * Utils.init 之后调用，崩溃目录取自 Utils.getApp()
     */
    public static void init() {
        // Read before it is replaced; reading it afterwards would return this new handler, and it
        // would pass crashes to itself.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                File dir = new File(StorageHelper.getCrashDir(Utils.getApp()));
                dir.mkdirs();
                // Named after the current milliseconds, for example 12345.log, so each crash gets
                // its own file; try-with-resources closes it even when the write fails.
                try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")))) {
                    throwable.printStackTrace(writer);
                } catch (Exception e) {
                    JLog.e(TAG, "崩溃日志写入失败:" + e);
                }
                // Skipped when no handler was installed before init.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
