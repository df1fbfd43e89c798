package com.evrovan.oschinese.uitl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

/**
 * 按请求码申请运行时权限：
 * 1000 通讯录，1002 电话状态与存储，1008/10011/10012 麦克风，1001 粗略定位，1019/1022 定位。
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    private static final String FRAGMENT_TAG = "PermissionUtil";
    /** 尚未送达的回调，按请求码存放 */
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    static String[] permissionsOf(int requestCode) {
        switch (requestCode) {
            case 1000:
                return new String[]{Manifest.permission.READ_CONTACTS};
            case 1001:
                return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            case 1002:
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
        ActivityCompat.requestPermissions(activity, permissionsOf(requestCode), requestCode);
    }

    /**
     * 已全部授予时立即回调 onGranted；否则由挂在页面上的无界面 Fragment 申请并回调结果。
     */
    public static void requestPermission(Context context, int requestCode, PermissionCallback callback) {
        String[] permissions = permissionsOf(requestCode);
        if (isGranted(context, permissions)) {
            callback.onGranted();
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            JLog.e(TAG, "requestPermission needs a FragmentActivity, code:" + requestCode);
            callback.onDenied();
            return;
        }
        pending.put(requestCode, callback);
        FragmentActivity activity = (FragmentActivity) context;
        RequestFragment fragment = (RequestFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * 结果回到 activity 时转交：送达该请求码尚未送达的回调。
     */
    public static void handlePermissionResult(Activity activity, int requestCode) {
        PermissionCallback callback = pending.get(requestCode);
        pending.remove(requestCode);
        if (callback == null) {
            return;
        }
        if (isGranted(activity, permissionsOf(requestCode))) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * 申请权限用的无界面 Fragment。
     */
    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            JLog.i(TAG, "onRequestPermissionsResult code:" + requestCode);
            if (getActivity() != null) {
                handlePermissionResult(getActivity(), requestCode);
            }
        }
    }
}
