/*
 * Calls Mdm.NativeDownloadMmp from run, so the native call happens on this thread rather than the
 * one that starts it.
 */
package com.cyvabex.cloud.mdm;

/**
 * 后台下载音频测试配置（Mdm.DownloadMmp 启动）
 */
class DownloadMmpThread extends Thread {
    @Override
    public void run() {
        Mdm.NativeDownloadMmp();
    }
}
