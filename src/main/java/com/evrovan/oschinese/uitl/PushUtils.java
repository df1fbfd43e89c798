/*
 * Reacts to push payloads keyed by notify_type, either by doing background work or by opening a
 * screen when a notification is tapped. doPushLogic handles data messages: it fetches unread SMS
 * after an optional auth step, stores missed calls in the call log, shows a location-failure
 * banner, performs remote logout, bumps system-message counters, checks the app version and
 * re-logs in. doJPushJump and doPushJump handle notification taps and route each type to an
 * activity. All three read the same four payload keys, return on an empty type, and send the user
 * to the login screen when no account is stored. The singleton keeps the version-update fields
 * that checkVersionUpdate's callback writes and the "9" jump branches read, so an update prompt
 * only appears after an earlier check found a newer version. Screens are refreshed through static
 * handlers on AppHelper, each sent to only when it is non-null.
 */
package com.evrovan.oschinese.uitl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.ebauth.biz.EbAuthDelegate;
import com.evrovan.ebauth.biz.listener.OnAuthListener;
import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.application.MyApplication;
import com.evrovan.oschinese.constants.IntentKeys;
import com.evrovan.oschinese.thirdmvp.call.called.CalledActivity;
import com.evrovan.oschinese.thirdmvp.call.calling.CallingActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg.ExpandSysMsgActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.thirdmvp.main.sms.SmsFragment;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.bean.MissrecordList;
import com.evrovan.wificallingmidlibrary.bean.Missrecord_list;
import com.evrovan.wificallingmidlibrary.bean.Normal;
import com.evrovan.wificallingmidlibrary.bean.Version;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.calllog.ChatMessageManager;
import com.evrovan.wificallingmidlibrary.calllog.LoginManager;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;
import com.google.gson.Gson;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知报文处理
 */

public class PushUtils {
    /**
     * Created lazily by getInstance and never replaced, so the context and update fields below
     * live for the rest of the process.
     */
    private static PushUtils instance;
    /**
     * Context from the first getInstance call. Every method uses it for account lookup,
     * preferences, database helpers, resources and activity launches.
     */
    Context context;
    /**
     * The order is fixed: each dispatcher reads index 0 as notify_type, 1 as the phone number, 2
     * as the message flag and 3 as the index. Reordering the array changes what every branch
     * receives.
     */
    public static final String[] pushKeys = {"notify_type", "callingnumber", "flagsysmsg", "msg_index"};
    /**
     * Update details are written only by the onSuccess callback of checkVersionUpdate and read
     * only by the "9" branches of the two jump methods. Until a response reports a newer version,
     * these defaults stay in place.
     */
    private String downloadUrl = "";
    private String updateMessage = "";
    /**
     * It is only ever set to true in this class. Once a newer version has been seen, the "9" jump
     * branches stay enabled for the life of the singleton.
     */
    private boolean hasNewVersion = false;
    private boolean forceUpdate = false;

    /**
     * The constructor is private, so the only way to get an instance is getInstance.
     */
    private PushUtils(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance and keeps its context. Later calls return the same
     * object and ignore their argument, so whichever context arrives first is the one every later
     * push uses.
     */
    public static PushUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PushUtils(context);
        }
        return instance;
    }

    /**
     * Returns true when no account is stored, after tearing down the UI. It finishes the
     * activities tracked by both AppManager and ActivityStack, empties the stack list, and opens
     * SecurityLoginActivity in a new task with KEY_LOGOUT set. Each dispatcher calls it right
     * after the empty-type check, so a push with a non-empty type never reaches its branch without
     * an account. When an account exists it only logs and returns false.
     */
    private boolean checkIsLogout() {
        String number = AccountStore.getAccount(context);
        if(TextUtils.isEmpty(number)){
            JLog.e("PushUtils","checkIsLougout true");
            AppManager.finishAllActivities();
            ActivityStack.finishAll();
            ActivityStack.activities.clear();
            // The logout flag travels in this bundle to the login screen.
            Bundle bundles = new Bundle();
            bundles.putBoolean(IntentKeys.KEY_LOGOUT, true);
            SecurityLoginActivity.startNewTask(context, bundles);
            return true;
        }
        JLog.e("PushUtils","checkIsLougout false");
        return false;
    }

    /**
     * 拉取未读短信
     */
    private void receiveSmsWithoutRead() {
        // Request body for the unread fetch; its bind number is set to the stored account just
        // below.
        Normal normal = new Normal();
        final SmsDbUtils dbUtils = new SmsDbUtils(context);
        String number = AccountStore.getAccount(context);
        // The only caller, the "2" branch of doPushLogic, has already returned on an empty
        // account. So this else branch only logs, unless the account is cleared before an auth
        // callback arrives.
        if (!number.equals("")) {
            normal.setBindnumber(AccountStore.getAccount(context));
            // Fetches unread messages for the account, sending the MD5 of the device IMEI as a
            // second value. The callbacks below run when the library reports back.
            ChatMessageManager.fetchUnreadMsgs(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), normal, dbUtils, new ChatMessageManager.MissedMsgCallback() {
                @Override
                public void onComplete2() {
                    Log.i("PushUtils", "receiveSmsResultWithoutRead");
                    if (AppHelper.smsHandler != null) {
                        // Each handler gets a fresh Message, because an Android Message already in
                        // a queue cannot be sent again.
                        Message msg = new Message();
                        msg.what = SmsFragment.msgLoadSms;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromjpushre", true);
                        msg.setData(bundle);
                        AppHelper.smsHandler.sendMessage(msg);
                        Log.i("PushUtils", "sendEmptyMessage----MDialtelActivity.DETAIL_SHOWERRINFO");
                    }
                    if (AppHelper.callHandler != null) {
                        Message msg = new Message();
                        msg.what = SmsFragment.msgLoadSms;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromjpushre", true);
                        msg.setData(bundle);
                        JLog.i("PushUtils", "ShortCut.SmsDetailHandler:" + AppHelper.callHandler.toString());
                        AppHelper.callHandler.sendMessage(msg);
                        Log.i("PushUtils", "sendEmptyMessage----ShortCut.SmsDetailHandler refresh miss sms");
                    } else {
                        JLog.i("PushUtils", "ShortCut.SmsDetailHandler=null");
                    }
                }

                @Override
                public void onCount2(int number) {
                    if (SmsDbUtils.getMissSmsCounts(context.getApplicationContext()) != 0)
                        number += SmsDbUtils.getMissSmsCounts(context.getApplicationContext());
                    Log.e("PushUtils", "number---->" + number);
                    SharedPrefUtil.setMissSmsCount(number, context.getApplicationContext());
                    AppHelper.notifyReceptionSms();
                    AppHelper.refreshShortcut(context.getApplicationContext());
                }

                @Override
                public void onList2(List<SmsMessage> list) {
                    Log.i("PushUtils", "receiveSmsResult");
                }
            });
        } else {
            Log.i("PushUtils", "readAccount:" + AccountStore.getAccount(context));
        }
    }

    /**
     * 通知通话页面结束通话, 并登出
     */
    private void dropCall() {
        if (AppHelper.recordHandler != null) {
            Message msg = new Message();
            msg.what = CallingActivity.MSG_OFFLINE_NOTICE;
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromjpushre", true);
            msg.setData(bundle);
            AppHelper.recordHandler.sendMessage(msg);
            JLog.i("PushUtils", "sendEmptyMessage----CallingActivity.DROP_CALL");
        }
        QiyuUtils.logout();
    }

    /**
     * 版本更新
     * 1. 获取当前APP版本号.
     * 2. 对比获取到的最新版本号是否大于当前版本号.
     * 3. 如果大于, 则记录更新信息.
     * 4. 如果不大于, 则不进行任何操作.
     */
    public void checkVersionUpdate() {
        Log.i("PushUtils", "VersionUpdate");
        String currentVersion;
        // If the package lookup throws, the current version falls back to an empty name.
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e1) {
            e1.printStackTrace();
            currentVersion = "";
        }
        JLog.d("PushUtils", "PushUtilsnetVersionUpdate--start");
        // currentVersion is assigned on both the try and catch paths, so it is not effectively
        // final. This copy is what lets the anonymous callback read it.
        String oldVersion = currentVersion;
        // Sends the current version name, with the two null arguments passed through unchanged.
        ApiRequests.requestVersion(context, null, null, currentVersion, new ApiCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onFailure(JSONObject responses) throws JSONException {
                super.onFailure(responses);
            }

            @Override
            public void onSuccess(JSONObject responses) throws JSONException {
                super.onSuccess(responses);
                // Gson maps the whole JSON response onto Version; getNewversioncode is the
                // server's latest version string.
                Version version = new Gson().fromJson(responses.toString(), Version.class);
                String upgrade = version.getNewversioncode();
                JLog.d("PushUtils", "downuri==" + version.getDownloadurl());
                // Versions are compared part by part as integers, so "1.10" is newer than "1.9".
                // A missing part counts as 0. The values with dots removed are only logged.
                int newcode = Integer.parseInt(upgrade.replace(".", ""));
                int oldcode = Integer.parseInt(oldVersion.replace(".", ""));
                // The branch runs only when the server version is strictly greater. An equal or
                // older version leaves the fields untouched, so values from an earlier
                // newer-version response stay in place.
                if (compareVersions(upgrade, oldVersion) > 0) {
                    JLog.i("loginjson", "newcode:" + newcode + " oldcode:" + oldcode);
                    String isforceupdating = version.getIsforceupdating();
                    String downuri = version.getDownloadurl();
                    String updatemsg = version.getUpdatingmessage();
                    // The force flag arrives as a string, and only an exact "true" after trimming
                    // sets forceUpdate. Null, "TRUE" or "1" all count as an optional update. Both
                    // branches store the same URL and message and differ only in forceUpdate.
                    if (isforceupdating != null && isforceupdating.trim().equals("true")) {
                        JLog.i("VersionUpdate", "dailog版本强制更新" + updatemsg);
                        hasNewVersion = true;
                        downloadUrl = downuri;
                        updateMessage = updatemsg;
                        forceUpdate = true;
                    } else {
                        JLog.i("VersionUpdate", "dailog版本更新" + updatemsg);
                        hasNewVersion = true;
                        downloadUrl = downuri;
                        updateMessage = updatemsg;
                        forceUpdate = false;
                    }
                }
            }
        });
    }

    /**
     * Returns -1, 0 or 1 by comparing dot-separated parts as integers from left to right, padding
     * the shorter string with zeros. For example, "2.0" against "2" compares 2 with 2, then 0 with
     * the padded 0, and returns 0. "1.2.1" against "1.2" finds 1 greater than the padded 0 and
     * returns 1. A part that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 极光推送
     * 通知栏点击跳转
     */
    public void doJPushJump(HashMap<String, String> params) {
        JLog.i("PushUtils", "doJPushJump arg:" + params.toString());
        String notify_type = params.get(PushUtils.pushKeys[0]);
        String callingnumber = params.get(PushUtils.pushKeys[1]);
        String msg_flag = params.get(PushUtils.pushKeys[2]);
        String msg_index = params.get(PushUtils.pushKeys[3]);
        // A missing or empty type returns before the login check, so nothing at all happens.
        if (TextUtils.isEmpty(notify_type)) {
            return;
        }
        if(checkIsLogout()){
            return;
        }
        // "2" opens the conversation with callingnumber in SmsDetailActivity.
        if ("2".equals(notify_type)) {
            String number = AccountStore.getAccount(context);
            // checkIsLogout has already guaranteed a non-empty account, so this redirect to login
            // is taken when the stored password for that account is empty.
            if (TextUtils.isEmpty(number) || TextUtils.isEmpty(AccountStore.getPassword(context, number))) {
                AppManager.finishAllActivities();
                ActivityStack.finishAll();
                ActivityStack.activities.clear();
                Bundle bundles = new Bundle();
                bundles.putBoolean(IntentKeys.KEY_LOGOUT, true);
                SecurityLoginActivity.startNewTask(context, bundles);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_NUMBER, callingnumber);
                // The contact name is looked up from the pushed number so the conversation screen
                // can show it.
                bundle.putString(IntentKeys.KEY_NAME, AppHelper.getContactNameByNumber(context, callingnumber));
                bundle.putString(IntentKeys.KEY_GOTO, "SmsDetailActivity");
                bundle.putString(IntentKeys.KEY_COME_FROM, "MainActivity");
                SmsDetailActivity.launchNewTask(context, bundle);
            }
        } else if ("3".equals(notify_type)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB, false);
            bundle.putString(IntentKeys.KEY_GOTO, "MainActivity");
            bundle.putString(IntentKeys.KEY_PUSH_TYPE, notify_type);
            MainActivity.startNewTask(context, bundle);
        } else if ("4".equals(notify_type)) {
            // Stores the location-failure text with code 3, asks the SMS screen to update its
            // banner, and then opens MainActivity with no extras.
            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgUpdateSysBanner;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsFragment.SMS_SHOWERRINFO");
            }
            MainActivity.startNewTask(context, null);
        } else if ("5".equals(notify_type)) {
            // "5" opens the order-package screen with no extras.
            OrderPackageActivity.launchNewTask(context, null);
        } else if ("6".equals(notify_type)) {
            // A tapped "6" notification runs the same remote-logout work as a "6" data message.
            doPushLogic(params);
        } else if ("7".equals(notify_type)) {
            // "7" increments the system-message count before notifying the handlers. It then fans
            // out refresh messages to each registered handler and finally opens
            // OrderPackageActivity with the message flag.
            SysMsgDbUtils.incrementSysMsgCount(context);
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                // pendingHandler receives two messages in turn, first 103 and then msgSyncSms, and
                // both carry the fromjpushre flag.
                msg.what = 103;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SysMsgActivity.SHOW_UI");
            }
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage---- SmsFragment.SYS_PUSH_UPADT");
            }
            // mainHandler is sent what 0 and mineHandler what 6, neither with data. smsHandler is
            // sent msgSyncSms without the flag bundle.
            if (AppHelper.mainHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----MainActivity.REFRESH_VIEW");
            }
            if (AppHelper.mineHandler != null) {
                Message msg = new Message();
                msg.what = 6;
                AppHelper.mineHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
            }
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsHandler.TST_UPDATATION");
            }

            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_MSG_FLAG, msg_flag);
            bundle.putString(IntentKeys.KEY_GOTO, "OrderPackageActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MyApplication");
            OrderPackageActivity.launchNewTask(context, bundle);
        } else if ("8".equals(notify_type)) {
            // "8" does the same counter update and handler fan-out as "7", but opens
            // ExpandSysMsgActivity instead of the order-package screen.
            SysMsgDbUtils.incrementSysMsgCount(context);
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = 103;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SysMsgActivity.SHOW_UI");
            }
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage---- SmsFragment.SYS_PUSH_UPADT");
            }
            if (AppHelper.mainHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----MainActivity.REFRESH_VIEW");
            }
            if (AppHelper.mineHandler != null) {
                Message msg = new Message();
                msg.what = 6;
                AppHelper.mineHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
            }
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsHandler.TST_UPDATATION");
            }

            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_MSG_FLAG, msg_flag);
            bundle.putString(IntentKeys.KEY_GOTO, "ExpandSysMsgActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MainActivity");
            ExpandSysMsgActivity.startNewTask(context, bundle);
        } else if ("9".equals(notify_type) && hasNewVersion) {
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_COME_FROM, "PushUtils");
            if (AppHelper.mainHandler != null) {
                MainActivity.startNewTask(context, bundle);
                Message msg = new Message();
                msg.what = 106;
                bundle.putBoolean(IntentKeys.KEY_VERSION_UPDATE, hasNewVersion);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_URL, downloadUrl);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE, updateMessage);
                bundle.putBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE, forceUpdate);
                msg.setData(bundle);
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----MainActivity.REFRESH_ISUPDATE");
            } else {
                bundle.putBoolean(IntentKeys.KEY_VERSION_UPDATE, hasNewVersion);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_URL, downloadUrl);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE, updateMessage);
                bundle.putBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE, forceUpdate);
                MainActivity.startNewTask(context, bundle);
            }
        } else if ("10".equals(notify_type)) {
            JLog.i("PushUtils", "notify_type=10,来电通知，不跳转");
            // Because && binds tighter than ||, CallingActivity is reopened when it exists with
            // errorCode 2, or whenever errorCode is 1. For example, errorCode 1 with no
            // CallingActivity still launches it. CalledActivity needs both its own presence and
            // errorCode 3. Both are launched from AppManager's current activity.
            if (ActivityStack.isActivityExisting(context.getApplicationContext(), CallingActivity.class) && AppHelper.errorCode == 2
                    || AppHelper.errorCode == 1) {
                JLog.i("PushUtils","after open floatview permission to callingactivity");
                CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
            }else if(ActivityStack.isActivityExisting(context.getApplicationContext(), CalledActivity.class)&&AppHelper.errorCode == 3) {
                JLog.i("PushUtils","after open floatview permission to calledactivity");
                CalledActivity.launch(AppManager.getInstance().getCurrentActivity(), null);
            } else {
                JLog.i("PushUtils","now not exist call");
                MainActivity.startNewTask(context, null);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_COME_FROM, "MainActivity");
            bundle.putString(IntentKeys.KEY_GOTO, "MainActivity");
            bundle.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB, true);
            MainActivity.startNewTask(context, bundle);
        }
    }

    /**
     * 推送消息跳转
     */
    public void doPushJump(HashMap<String, String> params) {
        JLog.i("PushUtils", "doPushJump arg:" + params.toString());
        String notify_type = params.get(PushUtils.pushKeys[0]);
        String callingnumber = params.get(PushUtils.pushKeys[1]);
        String msg_flag = params.get(PushUtils.pushKeys[2]);
        String msg_index = params.get(PushUtils.pushKeys[3]);
        if (TextUtils.isEmpty(notify_type)) {
            return;
        }
        if(checkIsLogout()){
            return;
        }
        // The account is known to be non-empty here because of checkIsLogout; no password check is
        // made on this path.
        if ("2".equals(notify_type)) {
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_NUMBER, callingnumber);
            bundle.putString(IntentKeys.KEY_NAME, AppHelper.getContactNameByNumber(context, callingnumber));
            bundle.putString(IntentKeys.KEY_GOTO, "SmsDetailActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MainActivity");
            SmsDetailActivity.launchNewTask(context, bundle);
        } else if ("3".equals(notify_type)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB, false);
            bundle.putString(IntentKeys.KEY_GOTO, "MainActivity");
            bundle.putString(IntentKeys.KEY_PUSH_TYPE, notify_type);
            MainActivity.startNewTask(context, bundle);
        } else if ("4".equals(notify_type)) {
            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgUpdateSysBanner;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsFragment.SMS_SHOWERRINFO");
            }
        } else if ("5".equals(notify_type)) {
            OrderPackageActivity.launchNewTask(context, null);
        } else if ("6".equals(notify_type)) {
            // 登出消息在此不做跳转

        } else if ("7".equals(notify_type)) {
            // Same counter increment, handler fan-out and launch of OrderPackageActivity as the
            // "7" branch of doJPushJump.
            SysMsgDbUtils.incrementSysMsgCount(context);
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = 103;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SysMsgActivity.SHOW_UI");
            }
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage---- SmsFragment.SYS_PUSH_UPADT");
            }
            if (AppHelper.mainHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----MainActivity.REFRESH_VIEW");
            }
            if (AppHelper.mineHandler != null) {
                Message msg = new Message();
                msg.what = 6;
                AppHelper.mineHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
            }
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsHandler.TST_UPDATATION");
            }

            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_MSG_FLAG, msg_flag);
            bundle.putString(IntentKeys.KEY_GOTO, "OrderPackageActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MyApplication");
            OrderPackageActivity.launchNewTask(context, bundle);
        } else if ("8".equals(notify_type)) {
            // Same as the "8" branch of doJPushJump: it bumps the count, refreshes registered
            // handlers and opens ExpandSysMsgActivity.
            SysMsgDbUtils.incrementSysMsgCount(context);
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = 103;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SysMsgActivity.SHOW_UI");
            }
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage---- SmsFragment.SYS_PUSH_UPADT");
            }
            if (AppHelper.mainHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----MainActivity.REFRESH_VIEW");
            }
            if (AppHelper.mineHandler != null) {
                Message msg = new Message();
                msg.what = 6;
                AppHelper.mineHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
            }
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsHandler.TST_UPDATATION");
            }

            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_MSG_FLAG, msg_flag);
            bundle.putString(IntentKeys.KEY_GOTO, "ExpandSysMsgActivity");
            bundle.putString(IntentKeys.KEY_COME_FROM, "MainActivity");
            ExpandSysMsgActivity.startNewTask(context, bundle);
        } else if ("9".equals(notify_type) && hasNewVersion) {
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_COME_FROM, "PushUtils");
            if (AppHelper.mainHandler != null) {
                MainActivity.startNewTask(context, bundle);
                Message msg = new Message();
                msg.what = 106;
                bundle.putBoolean(IntentKeys.KEY_VERSION_UPDATE, hasNewVersion);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_URL, downloadUrl);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE, updateMessage);
                bundle.putBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE, forceUpdate);
                msg.setData(bundle);
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----MainActivity.REFRESH_ISUPDATE");
            } else {
                bundle.putBoolean(IntentKeys.KEY_VERSION_UPDATE, hasNewVersion);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_URL, downloadUrl);
                bundle.putString(IntentKeys.KEY_TO_MAIN_DOWN_MESSAGE, updateMessage);
                bundle.putBoolean(IntentKeys.KEY_TO_MAIN_IS_FORCE, forceUpdate);
                MainActivity.startNewTask(context, bundle);
            }
        } else if ("10".equals(notify_type)) {
            JLog.i("PushUtils", "notify_type=10,来电通知，跳转");
            // Uses the same precedence as doJPushJump: errorCode 1 alone reopens CallingActivity,
            // and the other two cases also need their activity to exist.
            if (ActivityStack.isActivityExisting(context.getApplicationContext(), CallingActivity.class) && AppHelper.errorCode == 2
                    || AppHelper.errorCode == 1) {
                JLog.i("PushUtils","after open floatview permission to callingactivity");
                CallingActivity.startCallingActivity(AppManager.getInstance().getCurrentActivity(), null);
            }else if(ActivityStack.isActivityExisting(context.getApplicationContext(), CalledActivity.class)&&AppHelper.errorCode == 3) {
                JLog.i("PushUtils","after open floatview permission to calledactivity");
                CalledActivity.launch(AppManager.getInstance().getCurrentActivity(), null);
            } else {
                JLog.i("PushUtils","now not exist call");
            }
        } else {
            // Unknown types, and "9" without a known update, open MainActivity on the home tab.
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.KEY_COME_FROM, "MainActivity");
            bundle.putString(IntentKeys.KEY_GOTO, "MainActivity");
            bundle.putBoolean(IntentKeys.KEY_GOTO_HOME_TAB, true);
            MainActivity.startNewTask(context, bundle);
        }
    }

    /**
     * 推送透传消息处理
     * 根据 notify_type 执行不同逻辑
     */
    public void doPushLogic(HashMap<String, String> params) {
        JLog.i("PushUtils", "doPushLogic arg:" + params.toString());
        String notify_type = params.get(PushUtils.pushKeys[0]);
        String callingnumber = params.get(PushUtils.pushKeys[1]);
        String msg_flag = params.get(PushUtils.pushKeys[2]);
        String msg_index = params.get(PushUtils.pushKeys[3]);
        if (TextUtils.isEmpty(notify_type)) {
            return;
        }
        if(checkIsLogout()){
            return;
        }
        // "2" fetches unread SMS, authenticating first when the stored auth is not valid.
        if ("2".equals(notify_type)) {
            String account = AccountStore.getAccount(context);
            Log.e("PushUtils", "serInfoManager.readAccount:" + account);
            // After checkIsLogout this normally passes. The non-empty account is captured by the
            // auth callback below.
            if (TextUtils.isEmpty(account)) return;
            // 是否已认证且认证是否过期
            if (!AppHelper.isAuthValid(context)) {
                // When auth is not valid, the fetch runs only from a callback. On success, the
                // returned deadline is saved for the account before fetching. On failure, only
                // code 20000011 fetches and shows the error message; any other code ends with
                // nothing fetched.
                EbAuthDelegate.auth(account, null,
                        new OnAuthListener() {
                            @Override
                            public void onAuthOk(String nfuuid, String dealines) {
                                JLog.i("PushUtils", "onAuthOk s=" + nfuuid + "|||s1=" + dealines);
                                SharedPrefUtil.setDeadline(account, dealines, context.getApplicationContext());
                                receiveSmsWithoutRead();
                            }

                            @Override
                            public void onAuthFailed(int code, String errorMsg) {
                                if (code == 20000011){
                                    receiveSmsWithoutRead();
                                    AppHelper.showAuthMessage(errorMsg, context.getApplicationContext());
                                }
                            }
                        }
                );
            } else {
                receiveSmsWithoutRead();
            }
        } else if ("3".equals(notify_type)) {
            // "3" requests the missed-call list for the account, sending the MD5 of the device
            // IMEI.
            JLog.d("PushUtils", "notify_type==3");
            CallRecordHelper.sendMissRecordList(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), new ApiCallback() {
                @Override
                public void onFailure(JSONObject responses) throws JSONException {
                    super.onFailure(responses);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(JSONObject responses) throws JSONException {
                    super.onSuccess(responses);
                    // If the response or its list is null, the callback returns before any notify.
                    // An empty list skips the loop but still notifies the call log and refreshes
                    // the shortcut.
                    MissrecordList missrecordlist = new Gson().fromJson(responses.toString(), MissrecordList.class);
                    if (missrecordlist == null || missrecordlist.getMissrecord_list() == null) {
                        JLog.i("PushUtils", " missrecordlist.getMissrecord_list() == null");
                        return;
                    }
                    if (missrecordlist.getMissrecord_list().size() > 0) {
                        JLog.i("PushUtils", " missrecordlist.getMissrecord_list().size()>0：" + missrecordlist.getMissrecord_list().size());
                        // One database helper is reused for every record inserted in the loop.
                        RecordDbHelper recordDbHelper = new RecordDbHelper(context.getApplicationContext());
                        for (Missrecord_list missrecord : missrecordlist.getMissrecord_list()) {
                            String name = AppHelper.getContactNameByNumber(context.getApplicationContext(), missrecord.getRecord_number());
                            // The date is parsed even for this log line, so a date that is not a
                            // plain integer throws NumberFormatException here, before that entry's
                            // record is built.
                            JLog.i("PushUtils", " getRecord_number：" + missrecord.getRecord_number() + " getRecord_date：" + Long.parseLong(missrecord.getRecord_date()));
                            CallRecord missRecord = new CallRecord();
                            // arg2 holds the current account, which ties the record to the account
                            // that received it.
                            missRecord.setArg2(AccountStore.getAccount(context.getApplicationContext()));
                            // The stored number is normalized, while the contact-name and photo
                            // lookups use the raw number from the server.
                            missRecord.setNumber(AppHelper.normalizeNumber(missrecord.getRecord_number()));
                            missRecord.setName(name);
                            // Appending "000" turns the server's seconds into milliseconds for
                            // java.sql.Date. For example, "1500" becomes 1500000 ms.
                            missRecord.setDate(new Date(Long.parseLong(missrecord.getRecord_date() + "000")));
                            // Every pulled entry is saved as type 1 with duration "0", and its
                            // mark type goes into msg.
                            missRecord.setType(1);
                            missRecord.setDuration("0");
                            missRecord.setMsg(missrecord.getMarktype());
                            // A photo path is set only when a matching contact URI is found;
                            // otherwise it stays unset.
                            Uri uri = CallRecordHelper.findContactUri(missrecord.getRecord_number(), context.getApplicationContext());
                            if (uri != null)
                                missRecord.setPhotourl(uri.getPath());
                            // Each record is added to AppHelper's in-memory list and written to
                            // the database.
                            AppHelper.setRecordsList(missRecord);
                            // add to call log database
                            CallRecordHelper.addCallRecord(context.getApplicationContext(), missRecord, recordDbHelper);
                        }
                    }
                    // notify call log fragment
                    AppHelper.notifyReceptionRecord();
                    // refresh shortcut number
                    AppHelper.refreshShortcut(context.getApplicationContext());
                    JLog.i("PushUtils", " getMissContactCounts:" + CallRecordHelper.getMissContactCount(context.getApplicationContext()));
                }
            });
        } else if ("4".equals(notify_type)) {
            // "4" records the location failure with code 3 and clears the location-ok preference.
            // It then sends four refreshes, each only if its handler is registered: the SMS
            // banner, recordsHandler what 5, mineHandler what 6 and mainHandler what 6.
            JLog.d("PushUtils", "notify_type==4");
            AppHelper.setErrInfo(context.getResources().getString(R.string.dialFragment_loction_failure), 3);
            SharedPrefUtil.setUpdateLocationOk(false, context);
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgUpdateSysBanner;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsFragment.SMS_SHOWERRINFO");
            }
            if (AppHelper.recordsHandler != null) {
                Message msg = new Message();
                msg.what = 5;
                AppHelper.recordsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
            }
            if (AppHelper.mineHandler != null) {
                Message msg = new Message();
                msg.what = 6;
                AppHelper.mineHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
            }
            if (AppHelper.mainHandler != null) {
                Message msg = new Message();
                msg.what = 6;
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage--更新我的角标--TelSettingFragment.MainHandler");
            }
        } else if ("6".equals(notify_type)) {
            // Remote logout runs only when the pushed number equals the stored account. A push for
            // a different or empty number only logs.
            String number = AccountStore.getAccount(context);
            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(callingnumber) && number.equals(callingnumber)) {
                // Each of the three callbacks calls dropCall, so the call screen is told to go
                // offline whatever the request outcome.
                ApiRequests.requestNormalInfo(context, number, Md5Utils.md5(SharedPrefUtil.getImei(context)), new ApiCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        JLog.d("PushUtils", "netUserLogout finallydo");
                        dropCall();
                    }

                    @Override
                    public void onFailure(JSONObject responses) throws JSONException {
                        super.onFailure(responses);
                        JLog.d("PushUtils", "netUserLogout finallydo");
                        dropCall();
                    }

                    @Override
                    public void onSuccess(JSONObject responses) throws JSONException {
                        super.onSuccess(responses);
                        JLog.d("PushUtils", "netUserLogout finallydo");
                        dropCall();
                    }
                });
                // Local data is cleared in this branch regardless of the request's result;
                // dropCall is left to the callbacks.
                MyApplication.cleanData();
            } else {
                JLog.e("PushUtils", "不符合登出账号条件");
            }
        } else if ("7".equals(notify_type)) {
            // "7" and "8" bump the system-message count and send the same handler refreshes as the
            // jump methods, but open no screen here.
            SysMsgDbUtils.incrementSysMsgCount(context);
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = 103;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SysMsgActivity.SHOW_UI");
            }
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage---- SmsFragment.SYS_PUSH_UPADT");
            }
            if (AppHelper.mainHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----MainActivity.REFRESH_VIEW");
            }
            if (AppHelper.mineHandler != null) {
                Message msg = new Message();
                msg.what = 6;
                AppHelper.mineHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
            }
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsHandler.TST_UPDATATION");
            }
        } else if ("8".equals(notify_type)) {
            SysMsgDbUtils.incrementSysMsgCount(context);
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = 103;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SysMsgActivity.SHOW_UI");
            }
            if (AppHelper.pendingHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromjpushre", true);
                msg.setData(bundle);
                AppHelper.pendingHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage---- SmsFragment.SYS_PUSH_UPADT");
            }
            if (AppHelper.mainHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                AppHelper.mainHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----MainActivity.REFRESH_VIEW");
            }
            if (AppHelper.mineHandler != null) {
                Message msg = new Message();
                msg.what = 6;
                AppHelper.mineHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----TelSettingFragment.TST_UPDATATION");
            }
            if (AppHelper.smsHandler != null) {
                Message msg = new Message();
                msg.what = SmsFragment.msgSyncSms;
                AppHelper.smsHandler.sendMessage(msg);
                JLog.i("PushUtils", "sendEmptyMessage----SmsHandler.TST_UPDATATION");
            }
        } else if ("9".equals(notify_type)) {
            // Starts the asynchronous version check. Its result lands in the update fields, which
            // a later "9" tap reads.
            checkVersionUpdate();
        } else if ("10".equals(notify_type)) {
            // Creates a LoginManager for this push and calls loginWithoutSip for the stored
            // account, with null as the second argument.
            LoginManager loginManager = new LoginManager(context);
            String account = AccountStore.getAccount(context);
            loginManager.loginWithoutSip(account,null);

        }
    }
}
