/*
 * Maps request codes to runtime permission sets. It asks for them either through the Activity's
 * own result handling or through a one-off ActivityResultRegistry registration. Callbacks wait in
 * a static map keyed by request code until handlePermissionResult removes them, rechecks the
 * current grant state and calls onGranted or onDenied once. A code missing from the table maps to
 * no permissions, which counts as already granted.
 */
package com.evrovan.oschinese.uitl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.util.Map;

/**
 * 按请求码申请运行时权限：
 * 1000 通讯录，1002 电话状态与存储，1008/10011/10012 麦克风，1001 粗略定位，1019/1022 定位。
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    /** 尚未送达的回调，按请求码存放 */
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * An unknown code returns an empty array. isGranted then returns true, so requesting that code
     * calls onGranted at once.
     */
    static String[] permissionsOf(int requestCode) {
        switch (requestCode) {
            case 1000:
                return new String[]{Manifest.permission.READ_CONTACTS};
            case 1001:
                return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            case 1002:
                // Code 1002 counts as granted only when both permissions are granted.
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case 1019:
            case 1022:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 1008:
            case 10011:
            case 10012:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            default:
                return new String[0];
        }
    }

    /**
     * True only if every listed permission is granted, and true for an empty list.
     */
    private static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 用户此前是否拒绝过该请求码的权限（拒绝时由调用方记入 SharedPrefUtil）。
     */
    public static boolean isPermissionDeniedBefore(Context context, int requestCode) {
        // Code 1001 shares the location flag with 1019 and 1022, although 1001 asks only for
        // coarse location.
        switch (requestCode) {
            case 1000:
                return SharedPrefUtil.isReadContactDenied(context);
            case 1002:
                return SharedPrefUtil.isReadPhoneStateDenied(context);
            case 1001:
            case 1019:
            case 1022:
                return SharedPrefUtil.isLocationDenied(context);
            case 1008:
            case 10011:
            case 10012:
                return SharedPrefUtil.isRecordAudioDenied(context);
            default:
                return false;
        }
    }

    /**
     * 不带回调：结果由 activity 自己的 onRequestPermissionsResult 处理。
     */
    public static void requestPermission(Activity activity, int requestCode) {
        // The request code is passed through so the Activity's result handler can tell requests
        // apart.
        ActivityCompat.requestPermissions(activity, permissionsOf(requestCode), requestCode);
    }

    /**
     * 已全部授予时立即回调 onGranted；否则经页面的 ActivityResultRegistry 申请，结果回调 callback。
     */
    public static void requestPermission(Context context, final int requestCode, final PermissionCallback callback) {
        String[] permissions = permissionsOf(requestCode);
        // When everything is already granted, nothing is registered or stored in pending.
        if (isGranted(context, permissions)) {
            callback.onGranted();
            return;
        }
        // The registry is reachable only from a ComponentActivity; any other context is reported
        // as denied without asking.
        if (!(context instanceof ComponentActivity)) {
            JLog.e(TAG, "requestPermission needs a ComponentActivity, code:" + requestCode);
            callback.onDenied();
            return;
        }
        // The result handler captures only the application context, which is enough for the grant
        // check.
        final Context appContext = context.getApplicationContext();
        // A second request with the same code before the first result arrives replaces the stored
        // callback.
        pending.put(requestCode, callback);
        // This one-element holder lets the result handler reach the launcher, which is assigned
        // only after register returns.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // The key combines the code and nanoTime, so each registration is distinct. Registered
        // without a lifecycle owner, it stays until it is unregistered.
        ActivityResultLauncher<String[]> request = ((ComponentActivity) context).getActivityResultRegistry().register(
                TAG + "#" + requestCode + "#" + System.nanoTime(), new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        JLog.i(TAG, "permission result code:" + requestCode + " " + result);
                        // The result map is only logged; handlePermissionResult decides from the
                        // live grant state.
                        launcher[0].unregister();
                        handlePermissionResult(appContext, requestCode);
                    }
                });
        launcher[0] = request;
        request.launch(permissions);
    }

    /**
     * 送达该请求码尚未送达的回调（按当前授权状态）；结果回到 activity 时也可由它转交。
     */
    public static void handlePermissionResult(Context context, int requestCode) {
        PermissionCallback callback = pending.get(requestCode);
        // The callback is removed before it is called, so it is delivered at most once even if
        // this method runs again for the same code.
        pending.remove(requestCode);
        if (callback == null) {
            return;
        }
        if (isGranted(context, permissionsOf(requestCode))) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
