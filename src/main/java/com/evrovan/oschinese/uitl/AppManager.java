/*
 * Tracks open activities in a static stack of weak references that callers push, and finishes them
 * one at a time, by class or all at once; the last pushed entry counts as the top. An entry can
 * outlive its activity, so each lookup checks get() for null. logout uses the top check to decide
 * whether to clear both this stack and ActivityStack and restart the login screen in a new task.
 * The singleton separately holds a current activity, and the navigation-bar helpers read system
 * resources.
 */
package com.evrovan.oschinese.uitl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewConfiguration;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyvfcauth.NormalLoginActivity;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 * 单例管理
 */

public class AppManager {

    /**
     * Entries do not keep activities alive, and dead entries stay until they are removed or
     * cleared. remove() matches the WeakReference object by identity.
     */
    private static Stack<WeakReference<Activity>> activityStack = new Stack();
    private static AppManager instance = new AppManager();
     /** * 当前Activity */
    private WeakReference<Activity> currentActivityRef;

    /** * 添加Activity到堆栈 * 这里只是添加,没有考虑是否已经添加过了 */
    public static void pushActivity(WeakReference<Activity> activityRef) {
        // A second WeakReference to the same activity becomes a separate entry, so removing one
        // leaves the other in the stack.
        activityStack.push(activityRef);
    }

    public static void logout(Context context) {
        // The current account is saved as the last account before the check below, whether or not
        // one is set.
        AccountStore.saveLastAccount(context, AccountStore.getAccount(context));

        // Only a null or empty account leads to the login restart; the sign-offs at the end run on
        // every call.
        if (AccountStore.getAccount(context) == null || AccountStore.getAccount(context).equals("")) {
            // When a login screen is already on top, nothing is finished or restarted.
            if (!(isTopActivity(SecurityLoginActivity.class)||isTopActivity(NormalLoginActivity.class))) {
                finishAllActivities();
                ActivityStack.finishAll();
                ActivityStack.activities.clear();

                Bundle bundle = new Bundle();
                bundle.putBoolean(IntentKeys.KEY_LOGOUT,true);
                SecurityLoginActivity.startNewTask(context,bundle);
                Log.i("AppManager","cleanData:current Activity is not SecurityLoginActivity or NormalLoginActivity");

            } else {
                Log.i("AppManager","readAccount:current Activity is SecurityLoginActivity or NormalLoginActivity");
            }
        }

        QiyuUtils.logout();
        MobclickAgent.onProfileSignOff();
    }


    public static WeakReference<Activity> getLastActivityRef() {
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }
        return activityStack.lastElement();
    }

    public static void finishActivity(Class<?> clazz) {
        // Iterates a copy because finishActivityRef removes from activityStack, and removing from
        // the stack being looped over would throw ConcurrentModificationException. Every matching
        // instance is finished.
        for (WeakReference<Activity> activityRef : new ArrayList<>(activityStack)) {
            if (activityRef.get() != null && activityRef.get().getClass().equals(clazz)) {
                finishActivityRef(activityRef);
            }
        }
    }

    /** * 结束指定的Activity */
    public static void finishActivityRef(WeakReference<Activity> activityRef) {
        JLog.i("finish" , "activityStack结束前----" + activityStack.size());
        if (activityRef != null) {
            // The entry is removed even if its activity was collected; only a live activity that
            // is not already finishing gets finish().
            activityStack.remove(activityRef);
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().finish();
            }

        }
        JLog.e("finish" , "activityStack结束后----" + activityStack.size());
    }

    /** * 结束所有Activity */
    public static void finishAllActivities() {
        // Nothing is removed inside this loop, so iterating the stack directly works; clear() then
        // drops every entry.
        for (WeakReference<Activity> activityRef : activityStack) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().finish();
            }
        }
        activityStack.clear();
    }

    /** * 删除某个类class的所有Activity * @param clazz */
    public static void finishAllOfClass(Class<?> clazz) {
        if (activityStack == null || activityStack.size() == 0) return;
        // Same copy-then-remove loop as finishActivity, except that a null clazz finishes nothing.
        for (WeakReference<Activity> activityRef : new ArrayList<>(activityStack)) {
            if (activityRef != null && activityRef.get() != null && clazz != null && clazz.equals(activityRef.get().getClass())) {
                finishActivityRef(activityRef);
            }
        }
    }

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * Reads the system property qemu.hw.mainkeys through the hidden SystemProperties.get. Returns
     * null below API 19 or if any reflective step throws.
     */
    private static String getMainKeysProperty() {
        String qemuKeys = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method mainKeyMethod = systemProperties.getDeclaredMethod("get" , String.class);
                mainKeyMethod.setAccessible(true);
                qemuKeys = (String) mainKeyMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {

            }
        }

        return qemuKeys;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // Returns 0 when no navigation bar is detected or the system dimension is not found.
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Example: a config value of true with the property set to "1" gives false, and any other
        // property value, null included, keeps the config value. Without the config resource, a
        // device with no permanent menu key is taken to have a navigation bar.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getMainKeysProperty();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {// we will check for navigation bar virtual keys
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            return !hasMenuKey;

        }
    }

    public static boolean isActivityInStack(Class<?> clazz) {
        boolean isInStack = false;
        // The loop keeps going after a match; the result is true if any live instance of exactly
        // clazz exists.
        for (WeakReference<Activity> act : activityStack) {
            if (act.get() != null && clazz != null && clazz.equals(act.get().getClass())) {
                //只要存在一个
                isInStack = true;
            }
        }

        return isInStack;
    }

    /**
     * 判断某个Activity是否在栈顶
     *
     * @param clazz
     */
    public static boolean isTopActivity(Class<?> clazz) {
        WeakReference<Activity> topActRef = getLastActivityRef();
        // Matches the exact class only, so a subclass on top or a collected top activity gives
        // false.
        if (topActRef != null && topActRef.get() != null && clazz != null && clazz.equals(topActRef.get().getClass())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断某个Activity与当前activity是否相同
     * @param clazz 需要排除的
     * @param activity 当前的
     */
    public static boolean isSameActivity(Class<?> clazz , Activity activity) {
        if (null != activity && null != clazz && clazz.equals(activity.getClass())) {
            return true;
        } else {
            return false;
        }
    }

    /** * 获取当前Activity的实例 */
    public Activity getCurrentActivity() {
        // Null if setCurrentActivity was never called or if the activity has since been collected.
        Activity activity = null;
        if (currentActivityRef != null) {
            activity = currentActivityRef.get();
        }
        JLog.i("AppManager" , "currentActivity : " + activity);
        return activity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        currentActivityRef = new WeakReference<>(currentActivity);
    }


}
