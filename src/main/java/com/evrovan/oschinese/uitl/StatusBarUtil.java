/*
 * Tints the status bar in three steps: the window is made translucent, a placeholder view of
 * status-bar height in the given color is added at the top of the decor view, and the content root
 * is pushed down by the same top margin. Icon colour then follows the color's luminance, set
 * through three routes tried in order: a reflective extra flag, a vendor LayoutParams flag field,
 * or the API 23 light-status-bar flag. applyStatusBarDarkMode returns the route as 1, 2 or 3 (0
 * for none), the mode that setStatusBarDarkMode and resetStatusBarDarkMode take. View tags let
 * repeat calls replace the placeholder and skip the margin.
 */
package com.evrovan.oschinese.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * 设置魅族状态栏darkMode
     * darkMode为true则表示深色状态栏图标和文字
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean darkMode) {
        if (window == null) {
            return false;
        }
        boolean isSetSuccess = false;
        try {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Both fields are hidden and looked up by reflection; if either is missing or
            // inaccessible, the catch returns false and the window attributes stay as they were.
            Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field field_1 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            field_1.setAccessible(true);
            //原有的值
            int x = field.getInt(null);
            int value = field_1.getInt(layoutParams);
            if (darkMode) {
                // OR sets the bit and AND-NOT clears it, and both keep the other flags in the
                // field.
                value |= x;	//设置深色状态栏
            } else {
                value &= ~x; //设置为浅色状态栏
            }
            field_1.setInt(layoutParams, value);
            // The change takes effect only once the attributes are written back.
            window.setAttributes(layoutParams);
            isSetSuccess = true;
        } catch (Exception e) {

        }
        return isSetSuccess;
    }

    /**
     * 设置miui状态栏darkMode
     * darkMode为true则表示深色状态栏图标和文字
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        Class<? extends Window> wClazz = window.getClass();

        try {
            // If the class, the field or setExtraFlags is missing, false is returned before any
            // system UI flags are touched.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int x = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Class[] paramTypes = new Class[]{int.class, int.class};
            Method method = wClazz.getMethod("setExtraFlags", paramTypes);
            if (darkMode){
                // The dark call passes the flag in both arguments; the light call passes 0, then
                // the flag.
                method.invoke(window , x , x);
            } else {
                method.invoke(window,0 , x);
            }
        } catch (Exception e) {
            return false;
        }
        try {
            // On API 23+ the standard flags are set too. setSystemUiVisibility replaces all flags,
            // so the light branch drops LIGHT_STATUS_BAR and keeps the layout flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(darkMode){
                    // 黑色图标
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }catch (Exception e){

        }
        // Returns true once the reflective step succeeded, even if the second block threw.
        return true;
    }

    public static void resetStatusBarDarkMode(Activity activity , int mode) {
        // mode should come from applyStatusBarDarkMode; 3 clears every system UI flag, and 0 or
        // any other value does nothing.
        if (mode == 1) {
            setMiuiStatusBarDarkMode(activity, false);
        } else if (mode == 2) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), false);
        } else if (mode == 3){
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    //返回值：1 MIUI，2 魅族，3 Android 6.0及以上，0 未设置
    public static int applyStatusBarDarkMode(Activity activity) {
        // Below API 19 nothing is tried and 0 is returned. The first route that succeeds wins, and
        // each attempt already switches to dark icons, so a successful call leaves dark mode on.
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiStatusBarDarkMode(activity, true)) {
                return 1;
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                return 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //如果是android6.0以上的手机来改变手机状态栏颜色
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                return 3;
            }
        }
        return 0;
    }

    public static void setStatusBarDarkMode(Activity activity , int mode) {
        if (mode == 1) {
            setMiuiStatusBarDarkMode(activity, true);
        } else if (mode == 2) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), true);
        } else if (mode == 3){
            // Replaces the flags set in applyStatusBarDarkMode with LIGHT_STATUS_BAR alone,
            // dropping LAYOUT_FULLSCREEN.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //根据状态栏高度往contentView的布局上面添加一个高度为statusBarHeight的view，以使我们的内容不至于被状态栏覆盖住。
    @SuppressWarnings("ResourceType")
    private static View addStatusBarView(Activity context, int color, int statusBarHeight) {
        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
        //我们当前的界面的跟布局是在ViewGroup里放置视图的，所以我们也只能将View放在ViewGroup中
        View statusBarView = new View(context);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        // FrameLayout params with TOP gravity pin the view to the top of the decor view.
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        // Here color is a drawable resource id, resolved with getDrawable.
        statusBarView.setBackground(context.getResources().getDrawable(color));
        statusBarView.setTag("statusBarView");
        decorView.addView(statusBarView);
        return statusBarView;
    }

    //根据状态栏高度往contentView的布局上面添加一个高度为statusBarHeight的view，以使我们的内容不至于被状态栏覆盖住。
    @SuppressWarnings("ResourceType")
    private static View addStatusBarViewWithColor(Activity context, int color, int statusBarHeight) {
        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
        //我们当前的界面的跟布局是在ViewGroup里放置视图的，所以我们也只能将View放在ViewGroup中
        View statusBarView = new View(context);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        // Here color is a color value, passed to ShapeUtils.createColorDrawable.
        statusBarView.setBackground(ShapeUtils.createColorDrawable(color));
        statusBarView.setTag("statusBarView");
        decorView.addView(statusBarView);
        return statusBarView;
    }

    //为了避免statusBarView覆盖掉xml中activity中setContentView填充进来的contentView布局的顶部。
    //在这里处理一下当前setContentView时填充的根布局
    private static void addTopMargin(View contentView, int statusBarHeight) {
        if (contentView == null) {
            return;
        }
        // The tag stops the margin from being added again on repeat calls, and setting it
        // overwrites any tag the content root had. Example: a margin of 0 with a height of 72
        // becomes 72, once.
        if ("marginAdded".equals(contentView.getTag())) {
            return;
        }
        // Assumes the content root has FrameLayout params; any other type fails the cast.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        lp.topMargin += statusBarHeight;
        contentView.setLayoutParams(lp);
        contentView.setTag("marginAdded");
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Returns 0 when the dimension is not found; getDimensionPixelOffset truncates rather
            // than rounds.
            statusBarHeight = res.getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

    private static boolean isLightColor(int color) {
        // Luminance runs from 0 to 1: white at 1.0 counts as light and black at 0 as dark.
        return ColorUtils.calculateLuminance(color) >=0.5;
    }

    private static void removeStatusBarView(Activity context) {
        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
        // Only the first tagged view is found; removing it before each add keeps a single
        // placeholder.
        View statusBarView = decorView.findViewWithTag("statusBarView");
        if (statusBarView != null){
            decorView.removeView(statusBarView);
        }
    }

    public static void setStatusBarColor(Activity context, int color) {
        Window window = context.getWindow();
        //设置透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //获取setContentView填充进来的根布局
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        // Null before setContentView, in which case addTopMargin and the fitsSystemWindows step
        // skip it.
        View mChildView = mContentView.getChildAt(0);
        int statusBarHeight = getStatusBarHeight(context);
        //移除假的 View。这块代码的作用是避免重复创建TintView
        removeStatusBarView(context);
        //添加View
        addStatusBarView(context, color, statusBarHeight);
        //正常展示activity中setContentView中的布局。
        //调整一下topMargin，因为FrameLayout这种ViewGroup会将控件布局在状态栏下面
        addTopMargin(mChildView, statusBarHeight);
        if (mChildView != null) {
            // Turned off so the content is not padded for the status bar on top of the added
            // margin.
            androidx.core.view.ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    public static void setStatusBarColorWithDarkMode(Activity context, int color) {
        Window window = context.getWindow();
        //设置透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //获取setContentView填充进来的根布局
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        int statusBarHeight = getStatusBarHeight(context);
        //移除假的 View。这块代码的作用是避免重复创建TintView
        removeStatusBarView(context);
        //添加View
        addStatusBarViewWithColor(context, color, statusBarHeight);
        //正常展示activity中setContentView中的布局。
        //调整一下topMargin，因为FrameLayout这种ViewGroup会将控件布局在状态栏下面
        addTopMargin(mChildView, statusBarHeight);
        if (mChildView != null) {
            androidx.core.view.ViewCompat.setFitsSystemWindows(mChildView, false);
        }
        // Unlike setStatusBarColor, this also picks the icon colour from the tint.
        setStatusBarDarkIconByColor(context , color);
    }

    public static void setStatusBarDarkIconByColor(Activity activity , int color) {
        if (isLightColor(color)) {
            // applyStatusBarDarkMode runs first and turns dark icons on through the first route
            // that works; the returned mode then keeps dark icons or reverts to light.
            setStatusBarDarkMode(activity ,  applyStatusBarDarkMode(activity));
        } else {
            resetStatusBarDarkMode(activity ,  applyStatusBarDarkMode(activity));
        }
    }
}
