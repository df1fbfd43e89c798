/*
 * Keeps a static, app-wide list of activities that callers add with push and remove with pop,
 * logging the remaining class names after each change. finishAll finishes each listed activity
 * that is not already finishing. isActivityExisting checks whether a class resolves to an activity
 * that is the base of one of the recent running tasks.
 */
package com.evrovan.oschinese.uitl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述:</b>
 * <li>管理Activity的工具类
 */
public class ActivityStack {
    /**
     * Holds strong references until pop removes them. finishAll does not empty the list, and there
     * is no locking around it.
     */
    public static List<Activity> activities = new ArrayList<Activity>();
    private static String TAG = ActivityStack.class.getSimpleName();
    public static void push(Activity activity) {
        activities.add(activity);
        for (Activity t:activities){
            Log.d(TAG,t.getClass().getSimpleName());
        }
    }
    public static void pop(Activity activity) {
        activities.remove(activity);
        for (Activity t:activities){
            Log.d(TAG,t.getClass().getSimpleName());
        }
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
    public static boolean isActivityExisting(
            Context ctx, Class<?> cls) {
        Intent intent = new Intent(ctx, cls);
        // A null result means no activity matches the class, so the task scan is skipped and false
        // is returned.
        ComponentName cmpName = intent.resolveActivity(ctx
                .getPackageManager());
        boolean flag = false;
        if (cmpName != null) {

            ActivityManager am = (ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the base activity of at most ten tasks is compared, so an activity sitting
            // above another in its task reports false.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am
                    .getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }

        }
        Log.i(TAG, "isExistThisActivity  " + cls.toString() + " :" + flag);
        return flag;
    }
}
