/*
 * Packs the app's logs into a zip and uploads it through NetworkClient, reporting the outcome to
 * an UploadCallback. uploadLog deletes the app's own directory and the boot path once the server
 * accepts the file, and removes only the zip on failure. autoUploadLog packs logs with the current
 * day string and deletes the packed zip under the boot path in every callback.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.util.StorageHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传日志到服务器
 */

public class LogUploader {
    private String tag = LogUploader.class.getSimpleName();

    public interface UploadCallback {
        void onError(String e);

        void onSuccess();
    }

    public void uploadLog(final Context context, String phoneNumber, final UploadCallback callback) {
        long timeInMillis = System.currentTimeMillis();
        StorageHelper.zipLogs(phoneNumber, context, timeInMillis);
        // Built from the same millisecond value passed to zipLogs, in the form
        // yyyy-MM-dd_HH:mm:ss_android_<number>.zip.
        final String fileName = TimeUtils.millis2String(timeInMillis, "yyyy-MM-dd_HH:mm:ss") + "_android_" + phoneNumber + ".zip";
        NetworkClient.upload(context, fileName, phoneNumber, RequestType.getHost(context) + RequestType.LOG_UPLOAD, new ApiCallback(RequestType.LOG_UPLOAD) {

            @Override
            public void onResultSuccess(JSONObject result) throws JSONException {
                super.onResultSuccess(result);
                // On acceptance both the app's own directory and the boot path are deleted, not
                // just the zip.
                StorageHelper.deleteFile(StorageHelper.getSelfDir(context));
                StorageHelper.deleteFile(StorageHelper.getBootPath(context));
                callback.onSuccess();
            }

            @Override
            public void onFinally() {
                super.onFinally();
                // The failure paths remove only the zip, by its bare name; the log directories are
                // kept.
                StorageHelper.deleteFile(fileName);
                callback.onError("上传失败，连接异常");
            }

            @Override
            public void onResultFailure(JSONObject resultFailure) throws JSONException {
                super.onResultFailure(resultFailure);
                StorageHelper.deleteFile(fileName);
                callback.onError("上传失败，服务器异常");
            }
        });
    }

    public void autoUploadLog(final Context context, String phoneNumber, final UploadCallback callback) {
        long currentTimeMillis = System.currentTimeMillis();
        final String fileName = TimeUtils.millis2String(currentTimeMillis, "yyyy-MM-dd_HH:mm:ss") + "_android_" + phoneNumber+".zip";


        // The file name and the yyyy-MM-dd day string both come from one clock reading, so the
        // packed archive and its name refer to the same day.
        StorageHelper.packLogs(context, fileName, TimeUtils.millis2String(currentTimeMillis, "yyyy-MM-dd"));
        JLog.d(tag, "开始自动上传日志");
        NetworkClient.uploadLogAuto(context, fileName, phoneNumber, RequestType.getHost(context) + RequestType.LOG_UPLOAD, new ApiCallback(RequestType.LOG_UPLOAD) {
            @Override
            public void onFinally() {
                super.onFinally();
                JLog.d(tag, "上传失败finallyDo" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd_HH:mm:ss"));
                // Each callback reports first and then deletes the zip at the boot path plus the
                // file name, so no packed file is left whichever branch runs.
                callback.onError("上传失败，连接异常");
                // 不管结果怎么样先删除
                FileUtils.delete(StorageHelper.getBootPath(context) + fileName);
            }

            @Override
            public void onResultFailure(JSONObject resultFailure) throws JSONException {
                super.onResultFailure(resultFailure);
                JLog.d(tag, "上传失败resultFailure" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd_HH:mm:ss"));
                callback.onError("上传失败，服务器异常");
                // 不管结果怎么样先删除
                FileUtils.delete(StorageHelper.getBootPath(context) + fileName);
            }

            @Override
            public void onResultSuccess(JSONObject result) throws JSONException {
                super.onResultSuccess(result);
                JLog.d(tag, "上传成功resultSuccess" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd_HH:mm:ss"));
                callback.onSuccess();
                // 不管结果怎么样先删除
                FileUtils.delete(StorageHelper.getBootPath(context) + fileName);
            }
        });
    }
}
