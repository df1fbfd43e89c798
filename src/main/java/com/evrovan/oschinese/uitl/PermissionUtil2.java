/*
 * Static helpers that answer whether runtime permissions are granted, plus one that starts number
 * authentication. Each permission check goes through isPermissionGranted, which counts every
 * permission as granted below Android 6.0 and otherwise asks ContextCompat. The rationale helpers
 * wrap ActivityCompat for one permission each. authenticate calls EbAuthDelegate and handles the
 * reply in a listener. On success it stores the returned deadline for the number; on one specific
 * failure it retries once.
 */
package com.evrovan.oschinese.uitl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

/**
 * Permission util for runtime permission or attached permission.
 * 文件说明: 权限工具类
 */
public class PermissionUtil2 {

    /**
     * Log tag used only by the log lines inside authenticate's listener.
     */
    private static String TAG = "y";

    /**
     * Like the other single-permission checks, this delegates to isPermissionGranted, so it
     * returns true on any device below API 23.
     */
    public static boolean isFineLocationGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isCameraGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.CAMERA);
    }

    /**
     * 是否有定位权限
     *
     **/
    public static boolean isCoarseLocationGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 检查一组权限
     * res 已经允许了返回true，否则false
     */
    public static boolean arePermissionsGranted(Context context, String...permissions){
        /**
         * 逐个检查所有权限，没有权限时返回true
         */
        for (String permission : permissions){
            // Stops at the first permission that is not granted. An empty argument list skips the
            // loop and returns true.
            if (!isPermissionGranted(context,permission)) return false;
        }
        return true;

    }

    /**
     * 是否有通信录权限
     *
     **/
    public static boolean isContactsGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.READ_CONTACTS);
    }

    /**
     * 是否有获取手机状态权限
     *
     **/
    public static boolean isPhoneStateGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 是否有录音权限
     *
     **/
    public static boolean isRecordAudioGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 是否有存储空间权限
     *
     **/
    public static boolean isStorageGranted(Activity activity) {
        // Storage counts as granted only when both write and read are granted; losing either one
        // gives false.
        return isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns at once; the outcome arrives later through the listener. isResend allows at most one
     * automatic retry.
     */
    public static void authenticate(String number, Context context, boolean isResend){
        EbAuthDelegate.auth(number, null, new OnAuthListener() {
            @Override
            public void onAuthOk(String s, String s1) {
                Log.d(TAG, "onAuthOk s="+s+"|||s1="+s1);
                // The deadline is stored under the number first. Error infos 1 and 5 are cleared
                // only after that, and the stored value is read back for the log.
                SharedPrefUtil.setDeadline(number,s1,context);
                AppHelper.cancelErrInfo(1);
                Log.d(TAG, "savedeadline="+SharedPrefUtil.getDeadline(context, number));
                AppHelper.cancelErrInfo(5);
            }

            @Override
            public void onAuthFailed(int i, String s) {
                JLog.d(TAG, "onAuthFailed i="+i+"|||s="+s);
                // Only this failure code shows a message to the user and may retry. Every other
                // failure is just logged.
                if(i==20000011){
                    AppHelper.showAuthMessage(s, context);
                    // 未激活定位权限时重发一次
                    if(s.equals(context.getResources().getString(R.string.no_activate_location_authority)) && isResend) {
                        JLog.i(TAG, "onAuthFailed isReSend 重发");
                        // The retry passes false, so recursion ends after one extra call. For
                        // example, a call with true fails with the location message and retries
                        // with false; if that call fails the same way, the message is shown again
                        // but nothing is retried.
                        authenticate(number, context, false);
                    }
                }
            }
        });
    }

    /***
     * 判断是否拥有某一个权限
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // Android 6.0 以前的版本，所有的权限在安装的时候会提示用户接受，所以不用检查。
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the ActivityCompat result unchanged; the branches only mirror it.
     */
    public static boolean shouldShowCoarseLocationRationale(Activity activity) {
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        } else {
            return false;
        }
    }




    /**
     * Same pattern as the location check, applied to READ_CONTACTS.
     */
    public static boolean shouldShowContactsRationale(Activity activity) {
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_CONTACTS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern, applied to RECORD_AUDIO.
     */
    public static boolean shouldShowRecordAudioRationale(Activity activity) {
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.RECORD_AUDIO)) {
            return true;
        } else {
            return false;
        }
    }
}
