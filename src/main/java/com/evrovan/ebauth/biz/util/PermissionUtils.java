/*
 * Reports coarse-location permission: true only on API 23 or later when ACCESS_COARSE_LOCATION is
 * granted; below API 23 it always returns false.
 */
package com.evrovan.ebauth.biz.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {
    public static boolean hasLocationPermission(Context context) {
        return Build.VERSION.SDK_INT >= 23 &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
    }
}
