/*
 * Keeps the urls string given at construction and passes it unchanged to Mdm.NativeUploadMmp when
 * the thread runs.
 */
package com.cyvabex.cloud.mdm;

/**
 * 后台上传音频测试结果（Mdm.UploadMmp 启动）
 */
class UploadMmpThread extends Thread {
    private final String urls;

    UploadMmpThread(String urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        Mdm.NativeUploadMmp(urls);
    }
}
