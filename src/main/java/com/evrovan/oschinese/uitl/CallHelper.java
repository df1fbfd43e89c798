/*
 * Static helpers that gate outgoing calls and keep the account's calling state in SharedPrefUtil.
 * saveUserInfo and saveActiveCpStatus write server user and package data into preferences, and the
 * dial path reads the same values back. startDial refuses while ActivityStack reports
 * CallingActivity or CalledActivity, or while the stored network error is set. Otherwise
 * checkRemainingCallingTime may warn about low minutes before startCallingWithPermission opens
 * CallingActivity. The stored active sub-package count decides whether warning dialogs lead to
 * MyBillActivity or OrderPackageActivity, and other helpers open permission settings and compute
 * isCallAllowed from stored quiet-time settings.
 */
package com.evrovan.oschinese.uitl;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.mybill.MyBillActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.ui.thirdMOneBtnDialog;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.wificallingmidlibrary.bean.AllPackageInfo;
import com.evrovan.wificallingmidlibrary.bean.AppConfig;
import com.evrovan.wificallingmidlibrary.bean.Order_list;
import com.evrovan.wificallingmidlibrary.bean.SubPackage_list;
import com.evrovan.wificallingmidlibrary.bean.UserInfo;
import com.evrovan.wificallingmidlibrary.bean.Vice_list;
import com.evrovan.wificallingmidlibrary.bean.White_list;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static methods; all shared state lives in SharedPrefUtil, so the order in
 * which the save methods and the dial path run decides what the dialogs see.
 */
public class CallHelper {

    private static final String TAG = "";

    /**
     * 检查剩余通话时长
     */
    public static void checkRemainingCallingTime(Context context, final Task task) {

        JLog.d(TAG, "checkRemainCallingTime--->getAccountRemainCallingTime:" + SharedPrefUtil.getRemainCallingTime(context) + " getCallNotifyThresHold():" + SharedPrefUtil.getNotifyThreshold(context)  + " getActiveCp():" + SharedPrefUtil.getActiveCp(context));
        // The warning shows only when the remaining time lies in the closed range 0..threshold.
        // Example: remaining 5 and threshold 10 warn, and so do remaining 0 and threshold 0. A
        // negative remaining time skips the warning and runs the task directly.
        if (SharedPrefUtil.getRemainCallingTime(context) >= 0 && SharedPrefUtil.getRemainCallingTime(context) <= SharedPrefUtil.getNotifyThreshold(context)) {
            String text = null;
            // A non-zero active sub-package count, as written by saveActiveCpStatus, picks the
            // activation wording and routes the right button to the bill screen instead of the
            // order screen.
            if (SharedPrefUtil.getActiveCp(context) != 0) {
                text = context.getResources().getString(R.string.noenoughcallingtime_active, String.valueOf(SharedPrefUtil.getRemainCallingTime(context)));
                showRemainingTimeDialog(context, text, context.getResources().getString(R.string.activeing_package_yes), true, task);
            } else {
                text = context.getResources().getString(R.string.notifythreshold_message, String.valueOf(SharedPrefUtil.getRemainCallingTime(context)));
                showRemainingTimeDialog(context, text, context.getResources().getString(R.string.order_package_later), false, task);
            }
        } else {
            // Remaining time above the threshold, or below zero, needs no prompt, so the follow-up
            // runs at once; a null task means nothing happens.
            if (task != null) {
                task.execute();
            }
        }

    }

    /**
     * @param activePackage 是激活套餐还是购买套餐
     */
    private static void showRemainingTimeDialog(final Context context, String text, String rightBtnText, final boolean activePackage, final Task nextTask) {
        // The left button always reads continue_call and resumes the pending task. The right
        // button navigates away, so along that route the task never runs.
        new thirdMTwoBtnDialog(context, context.getResources().getString(R.string.third_dialog_title), text,
                context.getResources().getString(R.string.continue_call),
                rightBtnText, new thirdMTwoBtnDialog.DialogCallback() {
            @Override
            public void onleftEvent() {
                // Only this button lets the interrupted dial continue.
                if (nextTask != null) {
                    nextTask.execute();
                }
            }

            @Override
            public void onrightEvent() {
                // activePackage is true only when the caller found active sub-packages, so the
                // user is sent to activate a package rather than buy one.
                if (activePackage == true) {
                    MyBillActivity.start(context,null);
                } else {
                    OrderPackageActivity.launch(context,null);
                }
            }
        }).show();
    }

    public static void startDial(final Context context) {
        // The first check blocks a second call while either call screen is open; the dialog only
        // informs, and its button does nothing.
        if (ActivityStack.isActivityExisting(context, CallingActivity.class) || ActivityStack.isActivityExisting(context, CalledActivity.class)) {
            //呼叫冲突
            new thirdMOneBtnDialog(context, context.getResources().getString(R.string.third_dialog_title), context.getResources().getString(R.string.calling_busy_dial_later), "", new thirdMOneBtnDialog.DialogCallback() {
                @Override
                public void onEvent() {
                }
            }).show();

        } else if (AppHelper.errInfos[0] != null && AppHelper.errInfos[0].equals(context.getResources().getString(R.string.nonet))) {
            // Reached when the first stored error text equals the nonet string; the error code is
            // passed as is to ErrorHandler, and no call is attempted.
            ErrorHandler.handleError(context, 4000002, null, null);
        } else {

            // The actual call start is deferred into a Task, so it runs either at once or from the
            // dialog's continue button.
            checkRemainingCallingTime(context, new Task() {
                @Override
                public void execute() {
                    startCallingWithPermission(context);
                }
            });
        }
    }

    private static void startCallingWithPermission(final Context context) {
        //通用 需要的权限检查
        if (!PermissionUtil2.arePermissionsGranted(context, Manifest.permission.RECORD_AUDIO) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The context must be an Activity here or the cast throws. This branch only asks for
            // permission and does not start the call; the answer reaches that Activity's
            // onRequestPermissionsResult with request code 1003.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.RECORD_AUDIO
            }, 1003);
        } else {
            // A dial started from here carries an empty peer number and the origin tag dial, which
            // CallingActivity reads from the bundle.
            Bundle bundle = new Bundle();
            bundle.putString("peernumber", "");
            bundle.putString("come", "dial");
            CallingActivity.startCallingActivity(context, bundle);
        }
    }

    /**
     * 获取miui版本号
     */
    private static String readMiuiVersion() {
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + "");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String miuiVersion = bufferedReader.readLine();
            // The reader is closed here and again in finally; a second close on a BufferedReader
            // has no effect.
            bufferedReader.close();

            JLog.i("MiuiVersion = " + miuiVersion);

            return miuiVersion;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // null is returned when the process or the read throws IOException; readLine itself yields
        // null when the output is empty.
        return null;
    }

    /**
     *  打开权限设置界面
     *
     * @param activity
     * @param requestCode
     */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        // Built up per switch case below, then started for a result so the caller's
        // onActivityResult receives requestCode.
        Intent intent = new Intent();
        com.linsh.rom.k rom = com.linsh.rom.l.c(activity);
        String packageName = activity.getPackageName();
        Uri uri = Uri.fromParts("package", packageName, null);

        JLog.i(TAG, "" + rom.toString());

        // Each case fills the same intent with a vendor settings action or component; cases
        // without a match use the standard app details screen.
        switch (rom) {

            case EMUI: // 华为
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("", "com.huawei.permissionmanager.ui.MainActivity"));
                break;

            case Flyme: // 魅族
                intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("packageName", packageName);
                break;

            case LG:
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity"));
                break;

            case MIUI: // 小米
                // Both MIUI sub-branches send the user to either the app details screen or a
                // security-center permission editor, which is given the package name as
                // extra_pkgname.
                String version = readMiuiVersion();
                if (!"".equals(version) && !"".equals(version)) {
                    if (!"".equals(version) && !"".equals(version)) {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(uri);
                    } else {
                        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", packageName);
                    }
                } else {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", packageName);
                }
                break;

            case Sony: // 索尼
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
                break;

            case ColorOS: // oppo
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"));
                break;

            case EUI: // 乐视
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps"));
                break;

            case SamSung: // 三星
            case SmartisanOS: // 锤子
            default: // 其他
                // The standard app details screen needs the package URI built above as its data.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(uri);
                break;
        }
        try {
            // Starting a component that is not installed throws, so the fallback retries with the
            // standard app details screen under the same requestCode, and the caller gets one
            // result either way.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // 抛出异常就直接打开设置页面
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(uri);
            activity.startActivityForResult(intent, requestCode);
            JLog.i("无法跳转权限界面, 开始跳转普通设置界面");
        }

    }

    /**
     * 提示用户去设置页开启权限
     */
    public static void showPermissionSettingDialog(final Activity activity, String message, final int requestCode) {
        // The left button just closes the dialog; only the right button goes on to the settings
        // screen.
        new thirdMTwoBtnDialog(activity, activity.getResources().getString(R.string.third_dialog_title), message,
                activity.getResources().getString(R.string.setting_not_permission),
                activity.getResources().getString(R.string.setting_permission), new thirdMTwoBtnDialog.DialogCallback() {
            @Override
            public void onleftEvent() {
            }

            @Override
            public void onrightEvent() {
                Log.d(TAG, "PositiveButton_onclick");
                // The requestCode passes through unchanged, so the caller can match the result
                // when the user comes back from settings.
                openPermissionSettings(activity, requestCode);
            }
        }).show();
    }

    /**
     * 根据本地保存的免打扰设置和当前时间计算结果
     */
    public static boolean isCallAllowed(Context context) {
        // The current time and the three stored times are each split on ':' and the first two
        // fields parsed, so each must look like "07:05", giving {7, 5}. A missing colon or a
        // non-numeric field throws before any branch is chosen.
        String[] time = DateUtil.getCurrentTime().split(":");
        int[] currTime = new int[]{Integer.parseInt(time[0]), Integer.parseInt(time[1])};
        /* 本地存储用户的字段 */
        boolean isNoDisturbOpen = SharedPrefUtil.isQuietMode(context);
        boolean isAreaValued = SharedPrefUtil.isQuietDuringMode(context);
        String startQuietTime = SharedPrefUtil.getStartQuietTime(context);
        String endQuietTime = SharedPrefUtil.getEndQuietTime(context);
        String storeTodayTime = SharedPrefUtil.getCurrentTime(context);

        String[] rangeTime = startQuietTime.split(":");
        String[] rangeEnd = endQuietTime.split(":");
        String[] storeToday = storeTodayTime.split(":");
        int[] start = new int[]{Integer.parseInt(rangeTime[0]), Integer.parseInt(rangeTime[1])};
        int[] end = new int[]{Integer.parseInt(rangeEnd[0]), Integer.parseInt(rangeEnd[1])};
        int[] storeEnd = new int[]{Integer.parseInt(storeToday[0]), Integer.parseInt(storeToday[1])};

        // With the quiet-period flag on, every stored-date test below also requires getStartDate
        // to be non-null. With no stored start date, each chain falls through to its last case,
        // and the result is isTimeInRange(currTime, start, end).
        if (isAreaValued) {
            if (isNoDisturbOpen) {
                // Branch for isTimeAfter(start, end) being true; the branch beneath it handles the
                // opposite case.
                if(DateUtil.isTimeAfter(start, end)){
                    // With storeEnd outside the window and daysBetween 0, the answer is true
                    // whatever the current time.
                    if (!DateUtil.isTimeInRange(storeEnd, start, end) && SharedPrefUtil.getStartDate(context) != null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0) {
                        return true;
                    }else if(DateUtil.isTimeInRange(currTime, start, end)){
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    // With storeEnd inside the window on the same day, the result is the plain
                    // in-range test on the current time.
                    if(DateUtil.isTimeInRange(storeEnd, start, end) && SharedPrefUtil.getStartDate(context) != null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0){
                        if(DateUtil.isTimeInRange(currTime, start, end)){
                            return true;
                        }else {
                            return false;
                        }
                    }else if(DateUtil.isTimeAfter(start, storeEnd) && SharedPrefUtil.getStartDate(context) != null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0){
                        // Reached when isTimeAfter(start, storeEnd) holds on the same day. If
                        // isTimeAfter(currTime, start) is false the result is true; otherwise it
                        // is the in-range test.
                        if(DateUtil.isTimeAfter(currTime, start)){
                            if(DateUtil.isTimeInRange(currTime, start, end)){
                                return true;
                            }else {
                                return false;
                            }
                        }else{
                            return true;
                        }
                    }else if(DateUtil.isTimeAfter(storeEnd, end) && SharedPrefUtil.getStartDate(context) != null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0){
                        // isTimeAfter(storeEnd, end) with daysBetween 0 always gives true. The
                        // next case is the same test with daysBetween 1, and it follows the rule
                        // of the case above.
                        return true;
                    }else if(DateUtil.isTimeAfter(storeEnd, end) && SharedPrefUtil.getStartDate(context) != null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 1){
                        if(DateUtil.isTimeAfter(currTime, start)){
                            if(DateUtil.isTimeInRange(currTime, start, end)){
                                return true;
                            }else {
                                return false;
                            }
                        }else {
                            return true;
                        }
                    }else if(DateUtil.isTimeInRange(currTime, start, end)){
                        return true;
                    }else{
                        return false;
                    }
                }
            } else {
                // Quiet mode is off here but the quiet-period flag is on. The chains follow the
                // same shape as above, yet several stored-time cases return false outright.
                if(DateUtil.isTimeAfter(start, end)){
                    if(!DateUtil.isTimeInRange(storeEnd, start, end) && SharedPrefUtil.getStartDate(context)!=null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0){
                       if(DateUtil.isTimeInRange(currTime, start, end)){
                           return true;
                       }else {
                           return false;
                       }
                    }else if(DateUtil.isTimeAfter(end, storeEnd) && SharedPrefUtil.getStartDate(context)!=null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0){
                       // When isTimeAfter(end, storeEnd) holds on the same day, the result is
                       // false while isTimeAfter(end, currTime) holds; otherwise it is the
                       // in-range test.
                       if(DateUtil.isTimeAfter(end, currTime)){
                           return false;
                       }else if(DateUtil.isTimeInRange(currTime, start, end)){
                           return true;
                       }else {
                           return false;
                       }
                    }else if(DateUtil.isTimeAfter(storeEnd, start) && SharedPrefUtil.getStartDate(context)!=null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0){
                        // isTimeAfter(storeEnd, start) gives false on the same day. With
                        // daysBetween 1 it uses the end-then-range rule of the case above.
                        return false;
                    }else if(DateUtil.isTimeAfter(storeEnd, start) && SharedPrefUtil.getStartDate(context)!=null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 1){
                        if(DateUtil.isTimeAfter(end, currTime)){
                            return false;
                        }else if(DateUtil.isTimeInRange(currTime, start, end)){
                            return true;
                        }else {
                            return false;
                        }
                    }else if(DateUtil.isTimeInRange(currTime, start, end)){
                        return true;
                    }else{
                        return false;
                    }
                }else {
                    // A storeEnd inside the window on the same day gives false. isTimeAfter(start,
                    // storeEnd) on the same day gives the in-range test.
                    if(DateUtil.isTimeInRange(storeEnd, start, end) && SharedPrefUtil.getStartDate(context) != null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0){
                        return false;
                    }else if(DateUtil.isTimeAfter(start, storeEnd) && SharedPrefUtil.getStartDate(context)!=null && DateUtil.daysBetween(DateUtil.getCurrentDate(), SharedPrefUtil.getStartDate(context)) == 0){
                        if(DateUtil.isTimeInRange(currTime, start, end)){
                            return true;
                        }else {
                            return false;
                        }
                    }else if(DateUtil.isTimeInRange(currTime, start, end)){
                        return true;
                    }else{
                        return false;
                    }
                }
            }
        }else {
            // Without the quiet-period flag the stored times and dates play no part, and the
            // result is exactly isQuietMode.
            if(isNoDisturbOpen){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * 保存userInfo里面的module
     *
     * @param userInfo userInfo
     * @param context  context
     */
    public static void saveUserInfo(UserInfo userInfo, Context context) {
        // A null userInfo leaves every stored preference as it was.
        if (userInfo == null) {
            return;
        }

        // isCall starts at 1 and changes only when the first order has a package or vice package
        // outdate flag above zero. packageType becomes 1 only in that case and only for a package
        // code starting with "9".
        int isCall = 1;
        int packageType = 0;

        if (userInfo.getOrder_list() == null || userInfo.getOrder_list().size() == 0) { //无订购

        } else {// 已订购

            // Only the first order in the list is ever read. With a flag above zero, the combined
            // main and vice minutes choose 0 when positive and 2 when they are zero or less.
            if (userInfo.getOrder_list().get(0).getPackage_outdateflag() > 0 || userInfo.getOrder_list().get(0).getVicepackage_outdateflag() > 0) {
                if (userInfo.getOrder_list().get(0).getMocallingtime() + userInfo.getOrder_list().get(0).getVicemocallingtime() > 0) {
                    isCall = 0;
                } else {
                    isCall = 2;
                }
                if (userInfo.getOrder_list().get(0).getPackage_code() != null && userInfo.getOrder_list().get(0).getPackage_code().startsWith("9")) {
                    packageType = 1;
                }
            }
        }

        // A provisional value: the final call state is written again near the end, once remaining
        // time is known.
        SharedPrefUtil.setIsCall(isCall, context);
        SharedPrefUtil.setPackageType(packageType, context);
        SharedPrefUtil.setLogFailTimes(userInfo.getLogfailtimes(), context);

        // 保存相关 url
        AppConfig appConfig = new AppConfig();
        // The three URLs are handed to AppHelper.initAppConfig as one AppConfig.
        appConfig.setFaqurl(userInfo.getFaqurl());
        appConfig.setLocationurl(userInfo.getLocationurl());
        appConfig.setWhitelisturl(userInfo.getWhitelisturl());
        AppHelper.initAppConfig(appConfig, context);
        SharedPrefUtil.setLogFailTimes(userInfo.getLogfailtimes(),context);

        //白名单格式：手机号与号码信息之间用 : 分隔，每条之后加 -
        if (userInfo.getWhite_list() != null){
            // Each entry with a non-empty phone number becomes "number:info-", and entries without
            // a number are skipped. Example: entries (123, A) and (empty, B) store "123:A-". An
            // empty list stores "", and a null list leaves the old value.
            List<White_list> white_lists = userInfo.getWhite_list();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < white_lists.size(); i++){
                if (!TextUtils.isEmpty(white_lists.get(i).getPhonenumber())){
                    stringBuilder.append(white_lists.get(i).getPhonenumber() + ":" + white_lists.get(i).getNumberinfo());
                    stringBuilder.append("-");
                }
            }
            // trim removes only whitespace, so the trailing '-' stays.
            SharedPrefUtil.setWhiteList(stringBuilder.toString().trim(),context);
        }

        SharedPrefUtil.setNumberDistrict(userInfo.getNumberdistrict(),context);
        Log.i(TAG, "userInfo.getNumberdistrict() :" + userInfo.getNumberdistrict());


        SharedPrefUtil.setCallFeeState(userInfo.getCallfeestate(),context);
        Log.i(TAG, "userInfo.getCallfeestate() :" + userInfo.getCallfeestate());

        //userauth 的前四位分别保存
        String userauth = userInfo.getUserauth();
        // The code reads userauth's length with no null check, so a null value throws here.
        Log.i(TAG, "userauth.length" + userauth.length() + "userauth :" + userauth);
        // The first four characters become the call-out, call-in, sms-out and sms-in flags, so
        // "1011" stores 1, 0, 1, 1. A shorter string leaves all four flags unchanged.
        if(userauth.length() >= 4){
            String first = userauth.substring(0,1);
            String second = userauth.substring(1,2);
            String third = userauth.substring(2,3);
            String fourth = userauth.substring(3,4);
            Log.i(TAG, "first :" + first);
            Log.i(TAG, "second :" + second);
            Log.i(TAG, "third :" + third);
            Log.i(TAG, "fourth :" + fourth);

            SharedPrefUtil.setCallOut(first,context);
            SharedPrefUtil.setCallIn(second,context);
            SharedPrefUtil.setSmsOut(third,context);
            SharedPrefUtil.setSmsIn(fourth,context);
        }

        if (userInfo.getOrder_list() == null || userInfo.getOrder_list().size() == 0) {
        } else {
            // Runs only with a non-empty order list, and again reads just the first order.
            SharedPrefUtil.setOrderState(userInfo.getOrder_list().get(0).getPackage_subscription(), context);
            SharedPrefUtil.setPeriodTime(userInfo.getOrder_list().get(0).getPackage_endtime(), context);

            SharedPrefUtil.setTotalMoCallingTime(userInfo.getOrder_list().get(0).getTotalmocallingtime(), context);

            SharedPrefUtil.setTotalViceMoCallingTime(userInfo.getOrder_list().get(0).getTotalvicemocallingtime(), context);
            SharedPrefUtil.setPackageOutdateFlag(userInfo.getOrder_list().get(0).getPackage_outdateflag(), context);
            SharedPrefUtil.setVicePackageOutdateFlag(userInfo.getOrder_list().get(0).getVicepackage_outdateflag(), context);

            SharedPrefUtil.setNotifyThreshold(userInfo.getOrder_list().get(0).getNotifythreshold(), context);
            SharedPrefUtil.setPackageNotifyThreshold(userInfo.getOrder_list().get(0).getNotifypackagethreshold(), context);

            // Minutes of a package whose outdate flag is zero or less are stored as 0, so they
            // never count toward the remaining time computed below.
            if (userInfo.getOrder_list().get(0).getVicepackage_outdateflag() <= 0) {
                SharedPrefUtil.setViceMoCallingTime(0, context);
            } else {
                SharedPrefUtil.setViceMoCallingTime(userInfo.getOrder_list().get(0).getVicemocallingtime(), context);
            }

            if (userInfo.getOrder_list().get(0).getPackage_outdateflag() <= 0) {
                SharedPrefUtil.setMoCallingTime(0, context);
            } else {
                SharedPrefUtil.setMoCallingTime(userInfo.getOrder_list().get(0).getMocallingtime(), context);
            }

            SharedPrefUtil.setPackageLastDay(userInfo.getOrder_list().get(0).getPackage_lastday(), context);
            // Remaining time is the sum of the two values just stored, not the raw server minutes.
            // Example: main flag 1 with 0 minutes, and vice flag 0 with 5 minutes, gives a
            // remaining time of 0.
            SharedPrefUtil.setRemainCallingTime(SharedPrefUtil.getViceMoCallingTime(context) + SharedPrefUtil.getMoCallingTime(context), context);
            SharedPrefUtil.setVicePackageEndTime(userInfo.getOrder_list().get(0).getVicepackage_endtime(), context);
            saveVicePackageDesc(userInfo.getOrder_list(), context);
        }
        // A call state of 1 is never changed. Any other state becomes 0 when stored remaining time
        // is positive and 2 otherwise. In the example above, isCall was 0 because 0 + 5 > 0, but
        // the remaining time of 0 turns it into 2.
        int callState = isCall;
        //判断用户的身份
        if (SharedPrefUtil.getRemainCallingTime(context) > 0) {
            if (callState == 1) {

            } else {
                callState = 0;
            }
        } else {
            if (callState == 1) {

            } else {
                callState = 2;
            }

        }

        // This write overrides the provisional isCall stored earlier.
        SharedPrefUtil.setIsCall(callState, context);

        Log.d(TAG, "setUserMsgLimit-------getMainRemainDate--->" + SharedPrefUtil.getPackageLastDay(context));
        Log.d(TAG, "setUserMsgLimit-------getPackageType--->" + SharedPrefUtil.getPackageType(context));

        // Receives the final remaining time and notify threshold after all writes above.
        AppHelper.checkTimeout(context, SharedPrefUtil.getRemainCallingTime(context), SharedPrefUtil.getNotifyThreshold(context));
    }

    /**
     * 取第一个订购的副包描述，用 vicelist 中的 key/value 替换其中的占位符后保存
     *
     * @param orderList orderList
     * @param context   context
     */
    private static void saveVicePackageDesc(List<Order_list> orderList, Context context) {
        // Caller guarantees a non-empty list; only the first order's description and vice list are
        // used.
        String desc = "";
        if (!TextUtils.isEmpty(orderList.get(0).getVicepackagedesc())) {
            desc = orderList.get(0).getVicepackagedesc();
        }
        List<Vice_list> vice_lists = new ArrayList<>();
        // Entries with an empty key are dropped so they cannot match every description.
        if (orderList.get(0).getVicelist() != null) {
            List<Vice_list> list = orderList.get(0).getVicelist();
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).getKey())) {
                    vice_lists.add(list.get(i));
                }
            }
        }
        if (vice_lists.size() != 0) {
            for (int i = 0; i < vice_lists.size(); i++) {
                // The check looks for the bare key, but the replacement targets "#" plus the key.
                // If the description holds the key without '#', it stays unchanged. Replacements
                // are applied one after another in list order.
                if (desc.contains(vice_lists.get(i).getKey())) {
                    // Keys starting with "time" have their value converted by
                    // DateUtils.convertToLocalDateMinute. All other keys get a font-tagged string
                    // built from the value.
                    if (vice_lists.get(i).getKey().startsWith("time")) {
                        String time = DateUtils.convertToLocalDateMinute(vice_lists.get(i).getValue());
                        desc = desc.replace("#" + vice_lists.get(i).getKey(), time);
                    } else {
                        String replace = "<font color=\"#0F1826\"><b>替换</b></font>".replace("", vice_lists.get(i).getValue());
                        desc = desc.replace("#" + vice_lists.get(i).getKey(), replace);
                    }
                }
            }
        }
            // The description is always stored, including "" when the first order has none.
            SharedPrefUtil.setViceMessage(desc + "", context);
            Log.d(TAG, "setUserMsgLimit-------getPackageType--->" + SharedPrefUtil.getViceMessage(context));

    }


    public static void incrementCallCounter(int errorCode, Context context) {
        // The stored login-fail count goes up by one for each errorCode that ArrayUtil does not
        // find in the given array.
        if (!ArrayUtil.containsInt(new int[]{}, errorCode)) {
            int num = SharedPrefUtil.getLoginFailCount(context);
            // A negative stored count is left as it is, so only counts of zero or more go up.
            if (num >= 0) {
                SharedPrefUtil.setLoginFailCount(num + 1, context);
            }
        }
    }

    /**
     * 提示套餐未激活或未购买
     */
    public static void showNoActivePackageDialog(final Context context) {
        // Same routing rule as the low-time warning: active sub-packages lead to activation in
        // MyBillActivity, and none leads to purchase.
        if (SharedPrefUtil.getActiveCp(context) != 0) {
            new thirdMTwoBtnDialog(context, context.getResources().getString(R.string.third_dialog_title2), context.getResources().getString(R.string.UPDATELOCATION_EMERGENCY_HAS_NOACTIVE, AccountStore.getAccount(context)),
                    context.getResources().getString(R.string.clean_records_cancle),
                    context.getResources().getString(R.string.activation_package), true, new thirdMTwoBtnDialog.DialogCallback() {

                @Override
                public void onleftEvent() {
                }

                @Override
                public void onrightEvent() {
                    MyBillActivity.start(context,null);
                }
            }
            ).show();
        } else {
            // The account from AccountStore is written into the no-package message; the left
            // button only closes.
            new thirdMTwoBtnDialog(context, context.getResources().getString(R.string.third_dialog_title2), context.getString(R.string.UPDATELOCATION_EMERGENCY_NO_PACKAGE, AccountStore.getAccount(context)),
                    context.getResources().getString(R.string.clean_records_cancle),
                    context.getResources().getString(R.string.buy_package), true, new thirdMTwoBtnDialog.DialogCallback() {
                @Override
                public void onleftEvent() {
                }

                @Override
                public void onrightEvent() {
                    OrderPackageActivity.launch(context,null);
                }
            }
            ).show();
        }

    }

    /**
     * 统计并保存状态为 "1" 的子套餐数量
     *
     * @param orderPackageInfo orderPackageInfo
     * @param context
     */
    public static void saveActiveCpStatus(AllPackageInfo orderPackageInfo, final Context context) {
        // A null input, or a null or empty sub-package list, writes nothing, so the previous
        // active count stays in effect for the dialogs above.
        if (orderPackageInfo == null) {
            return;
        } else if (orderPackageInfo.getSubpackage_list() == null || orderPackageInfo.getSubpackage_list().size() == 0) {
        } else {
            List<SubPackage_list> activePackageList = new ArrayList<>();
            // A sub-package counts only when its status is exactly the string "1". Example:
            // statuses "1", "0" and "1" store 2.
            for (SubPackage_list subPackage_list : orderPackageInfo.getSubpackage_list()) {
                // 正在生效
                if ("1".equals(subPackage_list.getPackage_status())) {
                    activePackageList.add(subPackage_list);
                }
            }

            //记录激活套餐数量
            SharedPrefUtil.setActiveCp(activePackageList.size(), context);
            // The count just written is the value getActiveCp returns to checkRemainingCallingTime
            // and showNoActivePackageDialog.
            JLog.d(TAG, "setCpStatus-------getActiveCp--->" + SharedPrefUtil.getActiveCp(context));
        }

    }
}
