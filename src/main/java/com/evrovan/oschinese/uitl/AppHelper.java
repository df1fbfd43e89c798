/*
 * Static helpers shared across a calling and messaging app. They check and normalize phone
 * numbers, read device contacts into shared static lists, and keep per-account daily lists of
 * failure codes in shared preferences. They also hold a small array of error texts and post
 * Message objects to UI Handlers stored in static fields. Contacts flow from readContacts into
 * contacts, then readContactsDetail copies them into contactDetails and tells contactHandler.
 * getContactDetails and updateContactName work on that copy, so readContacts has to run first.
 * Each Handler stays null until set from outside, and every send checks for null first.
 */
package com.evrovan.oschinese.uitl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.bean.PackageMessageItem;
import com.evrovan.oschinese.bean.PhoneInfo;
import com.evrovan.oschinese.bean.TagGroup;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg.ExpandSysMsgActivity;
import com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail.SmsDetailActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.MyAccontActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.callrecords.CallRecordsActivity;
import com.evrovan.oschinese.thirdmvp.myaccount.mybill.MyBillActivity;
import com.evrovan.oschinese.thirdmvp.orderpackage.OrderPackageActivity;
import com.evrovan.oschinese.thirdmvp.setting.invitefriend.InviteFriActivity;
import com.evrovan.wificallingmidlibrary.bean.AppConfig;
import com.evrovan.wificallingmidlibrary.bean.ShareList;
import com.evrovan.wificallingmidlibrary.calllog.CallRecordHelper;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.QiyuUtils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {
    /**
     * Log tag used by every log call in this class, including the contact and error helpers that
     * have nothing to do with shortcuts.
     */
    public static String TAG = "ShortCut";

    public static boolean ready;
    public static List<String> stringList;

    public static PackageMessageItem configHolder;

    /**
     * readContacts clears and refills contacts. readContactsDetail rebuilds contactDetails from
     * it, and getContactDetails and updateContactName use contactDetails. Both lists are static
     * and changed in place, so every caller sees the same objects.
     */
    public static LinkedList<TagGroup> contacts = new LinkedList<TagGroup>();
    public static LinkedList<TagGroup> contactDetails = new LinkedList<TagGroup>();

    /**
     * readContactsDetail sets this false before rebuilding contactDetails and true once the copy
     * is complete, so isContactsLoaded reports false while the list is being rebuilt.
     */
    public static boolean contactsLoaded;


    /**
     * Each Handler is null until a screen assigns it. Every notify method here checks for null and
     * skips the message, so nothing is queued for a screen that is absent.
     */
    public static Handler contactHandler = null;
    public static Handler smsHandler = null;
    public static Handler callHandler = null;
    public static Handler recordHandler = null;
    public static Handler inviteHandler = null;
    public static Handler orderHandler = null;
    public static Handler mainHandler = null;
    public static Handler loginHandler = null;
    public static Handler settingHandler = null;
    public static ShareList shareList = null;

    /**
     * Six error-text slots indexed by the type argument of setErrInfo and cancelErrInfo. A type
     * outside 0..5 throws ArrayIndexOutOfBoundsException. Slot 1 holds the location/authorization
     * text and slot 2 holds the low-time text set by checkTimeout. cancelErrInfo also empties slot
     * 0.
     */
    public static String[] errInfos = new String[6];
    public static boolean paused = false;

    public static boolean enabled = true;
    public static Handler recordsHandler = null;
    public static Handler mineHandler = null;
    public static Handler pendingHandler = null;
    public static boolean active = true;

    public static Handler serviceHandler = null;

    static String secretKey = "YOUR_AES_KEY_16B";
    static String secretIv = "YOUR_AES_IV_16BY";
    public static int errorCode = -1;
    public static boolean pending = false;
    public static boolean loading = false;
    public static Handler dialogHandler = null;

    public static long lastClickTime = 0L;

    public static long lastRequestTime = 0L;

    /**
     * find() is used, but both alternatives are anchored with ^ and $, so the whole string must
     * fit. For example, "+86-13412345678" matches: "+86-" is the optional prefix, "13412345" the
     * first block and "678" the second. "12" fails because at least three digits must follow any
     * prefix. Separators may be an ASCII hyphen, underscore, full-width hyphen or em dash. The
     * regex is compiled again on every call.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        String reg = "(^((\\d{2,4})?\\+?\\d{2,4}[-_－—]?)?\\d{3,8}([-_－—]?\\d{3,8})?([-_－—]?\\d{1,7})?$)|(^0?1[35]\\d{9}$)";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(phoneNumber);
        return m.find();
    }

    /**
     * True when the dialled text holds anything but digits and "+", such as the pad's "*", "#"
     * or the pause "P".
     */
    public static boolean containsSpecialChar(String phoneNumber) {
        return Pattern.compile("[^0-9+]").matcher(phoneNumber).find();
    }

    /**
     * Reads the stored deadline text for the current account and converts it to milliseconds with
     * DateUtil. An empty or missing deadline counts as expired.
     */
    public static boolean isAuthValid(Context context) {
        String account = AccountStore.getAccount(context);
        String endTime = SharedPrefUtil.getDeadline(context, account);
        if (!TextUtils.isEmpty(endTime)) {
            Long endTimeMills = DateUtil.parseToMillis(endTime);
            Long nowTime = DateUtil.getCurrentMillis();
            // The comparison is strict, so a current time exactly equal to the deadline already
            // counts as expired.
            if (nowTime < endTimeMills) {
                JLog.i(TAG, "auth has not expired");
                return true;
            }
        }
        JLog.i(TAG, "auth has expired");
        return false;
    }

    /**
     * Uses the activity's runtime class name, so this is true only when an instance of the same
     * class is the top activity of the first task returned.
     */
    public static boolean isActivityOnTop(Activity activity) {
        String className = activity.getClass().getName();
        return isActivityRunning(activity, className);
    }

    /**
     * Looks at the top activity of the first task returned by getRunningTasks(1) and compares the
     * full class name exactly. A null context or an empty name returns false without querying the
     * system.
     */
    public static boolean isActivityRunning(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager
                .getRunningTasks(1);
        if (recentTasks != null && recentTasks.size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = recentTasks.get(0);
            String topActivityName = taskInfo.topActivity.getClassName();
            if (className.equals(topActivityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device name comes from preferences and the check is a case-sensitive "contains", so any
     * stored name with "Le" anywhere in it counts. An empty stored name stays "" and gives false.
     */
    public static boolean isLeDevice(Context context) {
        String deviceName = "";
        if (!TextUtils.isEmpty(SharedPrefUtil.getDeviceName(context))) {
            deviceName = SharedPrefUtil.getDeviceName(context);
            Log.i(TAG, "getDeviceName:" + deviceName);
        }
        if (deviceName.contains("Le")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whole-string match: exactly 11 digits with a leading 1. "13412345678" passes, while
     * "+8613412345678" and "134 1234 5678" fail.
     */
    public static boolean isMobileNumber(String telPhone) {
        String regex = "^1\\d{10}$";
        Pattern p = Pattern.compile(regex);
        return p.matcher(telPhone).matches();
    }

    /**
     * null throws, and an empty or one-character string counts as all-same. Every later character
     * is compared with the first: "aaa" gives true, and "aab" returns false at index 2.
     */
    public static boolean isAllSameChar(String str) throws IllegalArgumentException {
        if (str == null) {
            throw new IllegalArgumentException("Input string should not be null.");
        }
        if (str.length() < 2) {
            return true;
        }
        char firstChar = str.charAt(0);
        for (int i = 1; i < str.length(); i++) {
            if (str.charAt(i) != firstChar) {
                return false;
            }
        }
        return true;
    }

    /**
     * matches() needs the whole string to be digits, so "123456" passes and "1234567" or "12345a"
     * fail.
     */
    public static boolean isSixDigitCode(String vCode) {
        Pattern p = Pattern.compile("\\d{6}");
        return p.matcher(vCode).matches();
    }

    /**
     * Strips a leading country or area prefix with removeCountryCode, then tests the result
     * against the prefix list from preferences. The first entry whose prefix the number starts
     * with returns true.
     */
    public static boolean isCarrierPrefixed(Context context, String number) {

        JLog.i(TAG, "number:" + number);
        //去掉中国区号
        String phoneNummer = removeCountryCode(number);
        JLog.i(TAG, "removeInternationalCode number:" + phoneNummer);

        String phoneList = SharedPrefUtil.getWhiteList(context);
        // The prefix list is made of '-' separated entries, and each entry needs a ':'. The part
        // before ':' is the prefix; a non-empty entry without ':' makes substring throw. For example,
        // "+8613412345678" becomes "13412345678" and matches an entry "134:x".
        String[] phone = phoneList.split("-");
        if (phone.length != 0 && phoneNummer != null) {
            for (int i = 0; i < phone.length; ++i) {
                JLog.i(TAG, "phone[i]:" + phone[i]);
                if (phone[i].isEmpty()) {
                    continue;
                }
                String number2 = phone[i].substring(0, phone[i].indexOf(":"));
                // An entry such as ":x" has an empty prefix and is skipped, because startsWith("")
                // would otherwise match every number.
                if (!number2.equals("") && phoneNummer.startsWith(number2)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Checks the package name of the default home app from getLauncherPackage for either of two
     * case-sensitive marker strings. When no single default home app resolves, that name is "",
     * which gives false.
     */
    public static boolean isXiaomi(Context context) {
        String deviceManufacturer = "";
        if (!TextUtils.isEmpty(AppHelper.getLauncherPackage(context))) {
            deviceManufacturer = AppHelper.getLauncherPackage(context);
            Log.i(TAG, "isXiaoMi:" + deviceManufacturer);
        }
        if (deviceManufacturer.contains("Xiaomi")) {
            return true;
        } else if (deviceManufacturer.contains("miui")) {
            return true;
        } else {
            return false;
        }


    }


    /**
     * Reflects the flag managed by readContactsDetail. It is false until the first rebuild
     * completes.
     */
    public static boolean isContactsLoaded() {
        return contactsLoaded;
    }


    /**
     * Queries the phone-data table sorted by SORT_KEY_PRIMARY. Each returned row is one phone
     * number, so a contact with several numbers yields several rows. The method fills the static
     * contacts list and returns that same list, not a copy.
     */
    public static LinkedList<TagGroup> readContacts(Context context) {
        Log.i(TAG, "readContacts-->start");
        contacts.clear();
        @SuppressLint("WrongConstant") Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        @SuppressLint("WrongConstant") Cursor cursor = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, null, null, Contacts.SORT_KEY_PRIMARY);
        String oldName = "";  //用于按联系人id去重
        // A null cursor skips the loop, so contacts is left empty.
        while (cursor != null && cursor.moveToNext()) {
            //读取通讯录的联系人id
            String contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
            ArrayList<String> phones = new ArrayList<>();

            //读取通讯录的联系人姓名
            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            //读取通讯录的分组标签
            String label = cursor.getString(cursor.getColumnIndex("phonebook_label"));

            // 判断是否有电话号码
            int phoneCount = cursor.getInt(cursor.getColumnIndex("has_phone_number"));
            // For every row with has_phone_number > 0, a second query fetches all numbers of that
            // contact. This query runs before the duplicate check below, so it is repeated for
            // each row of a multi-number contact.
            if (phoneCount > 0) {
                //获取联系人的电话号码列表
                @SuppressLint("WrongConstant") Cursor phonesCursor = context
                        .getContentResolver()
                        .query(CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                "contact_id=" + contactId,
                                null, null);
                if (phonesCursor.moveToFirst()) {
                    while (!phonesCursor.isAfterLast()) {
                        // 遍历所有电话号码
                        int phoneFieldColumnIndex = phonesCursor
                                .getColumnIndex("data1");
                        int typeFieldColumnIndex = phonesCursor
                                .getColumnIndex("data2");

                        int phoneType = phonesCursor
                                .getInt(typeFieldColumnIndex);
                        String phoneNumber = phonesCursor
                                .getString(phoneFieldColumnIndex);

                        phones.add(phoneNumber);
                        phonesCursor.moveToNext();
                    }
                    if (!phonesCursor.isClosed()) {
                        phonesCursor.close();
                    }
                }
            }
            TagGroup group = new TagGroup();
            if (displayName != null && displayName.length() >= 1) {
                // oldName holds only the contact id of the last kept entry. Rows of one contact
                // are therefore dropped only when they are adjacent in the sort order. If another
                // contact's row comes between them, the contact is added again.
                if (oldName.equals(contactId.trim())) {
                    continue;
                }
                contactId.trim();
                displayName.trim();
                String tel = "";
                for (String s : phones) {
                    tel = tel + s;
                }

                oldName = contactId.trim();
                // title carries the contact id rather than a heading. tags carries the numbers
                // exactly as stored by the provider, spaces and hyphens included.
                group.setTitle(contactId);
                group.setName(displayName);
                group.setTags(phones);
                group.setLabel(label);
                contacts.add(group);


            } else {
                // Rows whose display name is null or empty are not added to contacts.
                Log.i("ContactFragment", "号码异常");
                continue;
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        Log.i(TAG, "readContacts-->end!contacts.size():" + contacts.size());
        return contacts;
    }

    /**
     * Copies each entry of contacts into a new TagGroup in contactDetails, keeping the order. Call
     * it after readContacts, or it copies whatever that list holds at the time.
     */
    public static LinkedList<TagGroup> readContactsDetail() {
        contactsLoaded = false;
        contactDetails.clear();
        Log.i(TAG, "readContactsDetail-->start");
        for (TagGroup tg : contacts) {
            TagGroup group = new TagGroup();
            group.setTitle(tg.getTitle());
            group.setName(tg.getName());
            group.setTags(tg.getTags());
            group.setLabel(tg.getLabel());
            contactDetails.add(group);
        }
        Log.i(TAG, "readContacts-->end!contacts.size():" + contactDetails.size());
        contactsLoaded = true;
        // Posts what=1 only after contactsLoaded is true, so a screen reacting to it sees the
        // finished list.
        if (contactHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            contactHandler.sendMessage(msg);
            Log.i(TAG, "sendEmptyMessage----ContactFragment.READCONTACTS");
        }

        return contactDetails;
    }

    /**
     * Strips one China country prefix and then normalizes. "+86" is checked first, then "0086"
     * (only if longer than four characters), then "86" (only if longer than two). "+86
     * 134-1234-5678" gives " 134-1234-5678", then "13412345678". Any number starting with 86 loses
     * those digits. Null or empty input gives "".
     */
    public static String normalizeNumber(String number) {

//处理带国家码的号码
        if (!TextUtils.isEmpty(number)) {
            if (number.startsWith("+86")) {
//清除86之前的+86
                number = number.substring(3);
            } else if (number.startsWith("0086") && number.length() > 4) {
//清除0086
                number = number.replaceFirst("0086", "");
            } else if (number.startsWith("86") && number.length() > 2) {
//清除86
                number = number.replaceFirst("86", "");
            }
        } else {
            number = "";
        }
        return AppHelper.normalizePhone(number);
    }

    /**
     * Same prefix stripping as normalizeNumber, with a fourth case that removes a leading "010".
     * For example, "01012345678" gives "12345678".
     */
    public static String removeCountryCode(String number) {
//处理带国家码或区号的号码
        if (!TextUtils.isEmpty(number)) {
            // Only the first matching prefix is removed: "+86010..." loses "+86" and keeps its
            // "010".
            if (number.startsWith("+86")) {
//清除86之前的+86
                number = number.substring(3);
            } else if (number.startsWith("0086") && number.length() > 4) {
//清除0086
                number = number.replaceFirst("0086", "");
            } else if (number.startsWith("86") && number.length() > 2) {
//清除86
                number = number.replaceFirst("86", "");
            } else if (number.startsWith("010") && number.length() > 3) {
//清除010
                number = number.replaceFirst("010", "");
            }
        } else {
            number = "";
        }
        return AppHelper.normalizePhone(number);
    }

    public static boolean recordAliFailure(String userAccountType, Context context, String errinfo) {
        // checkAndResetDate returns false on the first call of a new day, which empties this list
        // once per day. The date is shared by the ali, ISMP and Cyvabex lists of one account, so
        // on a new day only the list whose record call comes first is emptied.
        if (!checkAndResetDate(userAccountType, context)) {
            SharedPrefUtil.setAliFailure(userAccountType, "", context);
        }
        String aliFailure = SharedPrefUtil.getAliFailure(userAccountType, context);
        StringBuilder aliFailures = new StringBuilder(aliFailure);

        // The method returns true only when errinfo is a special code not yet in today's list.
        // That code is appended with a leading '-', so after a reset the stored text grows like ""
        // to "-4000001" to "-4000001-4000003". Empty errinfo, a known code or a code outside the
        // set returns false and stores nothing new.
        if (!TextUtils.isEmpty(errinfo)) {
            //如果已经有这个errinfo则不去进一步处理errinfo
            if (hasAliError(userAccountType, context, errinfo)) {
                aliFailures = aliFailures.append("-").append(errinfo);
                SharedPrefUtil.setAliFailure(userAccountType, aliFailures.toString(), context);
                return true;
            }
        }
        return false;
    }

    /**
     * Same daily reset, '-' joined list and return rule as recordAliFailure, but uses the Mp
     * preference and the ISMP code set from isIsmpError.
     */
    public static boolean recordIsmpFailure(String userAccountType, Context context, String errinfo) {
        if (!checkAndResetDate(userAccountType, context)) {
            SharedPrefUtil.setMpFailure(userAccountType, "", context);
        }
        String ismpFailure = SharedPrefUtil.getMpFailure(userAccountType, context);
        StringBuilder ismpFailures = new StringBuilder(ismpFailure);

        if (!TextUtils.isEmpty(errinfo)) {
            //如果已经有这个errinfo则不去进一步处理errinfo
            if (hasIsmpError(userAccountType, context, errinfo)) {
                ismpFailures = ismpFailures.append("-").append(errinfo);
                SharedPrefUtil.setMpFailure(userAccountType, ismpFailures.toString(), context);
                return true;
            }
        }
        return false;
    }

    public static boolean recordCyvabexFailure(String userAccountType, Context context, String errinfo) {
        // Same daily reset and '-' joined list as recordAliFailure, using the Cyvabex code set.
        if (!checkAndResetDate(userAccountType, context)) {
            SharedPrefUtil.setCyvabexFailure(userAccountType, "", context);
        }
        // Read after the possible reset above, so on a new day this is "" and the first appended
        // code starts the list with "-".
        String cyvabexFailure = SharedPrefUtil.getCyvabexFailure(userAccountType, context);
        StringBuilder cyvabexFailures = new StringBuilder(cyvabexFailure);

        if (!TextUtils.isEmpty(errinfo)) {
            //如果已经有这个errinfo则不去进一步处理errinfo
            if (hasCyvabexError(userAccountType, context, errinfo)) {
                cyvabexFailures = cyvabexFailures.append("-").append(errinfo);
                SharedPrefUtil.setCyvabexFailure(userAccountType, cyvabexFailures.toString(), context);
                return true;
            }
        }
        return false;
    }

    /**
     * A time below the limit puts the low-time text in slot 2. A time at or above it empties slot
     * 2, and cancelErrInfo also empties slot 0. For example, time 5 with limit 10 sets the
     * message, and 10 with 10 clears it.
     */
    public static void checkTimeout(Context context, int time, int timeLimit) {

        try {
            if (time < timeLimit) {
                setErrInfo(context.getResources().getString(R.string.notime_message), 2);
            } else {
                cancelErrInfo(2);
            }

        } catch (NumberFormatException e) {
            cancelErrInfo(2);
        }
    }

    /**
     * True only when errinfo exactly equals one of these ten decimal code strings, tested with
     * ArrayUtil.containsString. hasAliError uses this set.
     */
    private static boolean isSpecialErrorCode(String errinfo) {
        String[] security = {String.valueOf(1000003),
                String.valueOf(4000000),
                String.valueOf(4000001),
                String.valueOf(4000002),
                String.valueOf(4000003),
                String.valueOf(4000004),
                String.valueOf(4000005),
                String.valueOf(4000006),
                String.valueOf(4000007),
                String.valueOf(4000008),
        };


        if (ArrayUtil.containsString(security, errinfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only on a non-null message that starts with the need_the_right_place text. An exact
     * match with the no_activate_location_authority text stores that text in slot 1. Any other
     * such message stores just the need_the_right_place text, dropping whatever follows it.
     */
    public static void showAuthMessage(String errmsg, Context context) {
        Log.e(TAG, "setAuthMsg--->" + errmsg);
        if (errmsg != null && errmsg.startsWith(context.getResources().getString(R.string.need_the_right_place))) {
            if (errmsg.equals(context.getResources().getString(R.string.no_activate_location_authority))) {
                setErrInfo(context.getResources().getString(R.string.no_activate_location_authority), 1);
            } else {
                setErrInfo(context.getResources().getString(R.string.need_the_right_place), 1);
            }
        }
    }

    /**
     * A zero count returns at once, so this method never sets a zero badge. The notification is
     * built only as a carrier for the reflective count call below.
     */
    public static void setBadgeCount(Context context, int count) {
        if (count == 0) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = "title";
        String text = "text";
        Notification.Builder builder = null;
        builder = new Notification.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = builder.build();
        try {
            // Looks up a field and method by reflection on the built Notification. When either is
            // not there, the exception sends control to the broadcast fallback.
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);//miuiNotification,Intent.EXTRA_NOTIFICATION
            miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(miuiNotification, count);//miuiNotification.setMessageCount(number)
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback: broadcasts the count as text with a "package/launcherClass" component
            // string. The class part is "" when the app has no launch intent or component.
            Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            String launcherClass = (launchIntent != null && launchIntent.getComponent() != null) ? launchIntent.getComponent().getClassName() : "";
            localIntent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/" + launcherClass);
            localIntent.putExtra("android.intent.extra.update_application_message_text", String.valueOf(count == 0 ? "" : count));
            context.sendBroadcast(localIntent);
        }
    }

    public static void refreshShortcut(Context context) {
        // Xiaomi devices use the notification badge path, Le devices get no badge, and all others
        // go through ShortcutBadger.
        if (!AppHelper.isXiaomi(context.getApplicationContext())) {
            JLog.d(AppHelper.TAG, "!ShortCut.isXiaoMi");

            if (!AppHelper.isLeDevice(context)) {
                JLog.d(AppHelper.TAG, "!ShortCut.isLeShi");
                // getMissedCount sums missed calls, unread SMS, system messages and QiyuUtils'
                // unread count, so this one badge reflects all four sources.
                ShortcutBadger.applyCount(context.getApplicationContext(), AppHelper.getMissedCount(context.getApplicationContext()));
            }

        } else {
            JLog.d(AppHelper.TAG, "ShortCut.isXiaoMi");
            AppHelper.setBadgeCount(context.getApplicationContext(), AppHelper.getMissedCount(context.getApplicationContext()));
        }

    }

    /**
     * The three single-digit codes "2", "3" and "4", matched exactly. hasCyvabexError uses this
     * set.
     */
    private static boolean isCyvabexError(String errinfo) {
        String[] justalks = {String.valueOf(2),
                String.valueOf(3),
                String.valueOf(4),
        };
        if (ArrayUtil.containsString(justalks, errinfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * CallRecordHelper.refreshRecordGroups runs before the message is queued. The record itself
     * travels in msg.obj with what=101.
     */
    public static void setRecordsList(CallRecord record) {
        /**
         * 刷新拨打记录
         */
        Log.i(TAG, "setRecordsList！！！");
        CallRecordHelper.refreshRecordGroups(record);
        if (recordsHandler != null) {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = record;
            recordsHandler.sendMessage(msg);
            Log.i(TAG, "sendEmptyMessage----RecordsFragment.RECORDSFRAGMENT_CLEARRECORD");
        }

    }

    /**
     * 收到来电记录
     */
    public static void notifyReceptionRecord() {
        // Posts what=105 to mainHandler. Nothing is sent when no main screen has registered.
        if (mainHandler != null) {
            Message msg = new Message();
            msg.what = 105;
            mainHandler.sendMessage(msg);
            Log.i(TAG, "sendEmptyMessage----MainActivity.RECEPTION_RECORD");
        }
    }

    /**
     * Empties the given slot and always slot 0 as well. It then posts what=1 to mainHandler and
     * what=5 to mineHandler, so both screens are told whichever type was cleared. A type outside
     * 0..5 throws before anything is sent.
     */
    public static void cancelErrInfo(int type) {
        Log.i(TAG, "CancelErrInfo: code:" + type);
        errInfos[type] = "";
        errInfos[0] = "";
        if (mainHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            mainHandler.sendMessage(msg);
            Log.i(TAG, "sendEmptyMessage----MainActivity.REFRESH_UPDATEVIEW");
        }
        if (mineHandler != null) {
            Message msg = new Message();
            msg.what = 5;
            mineHandler.sendMessage(msg);
            Log.i(TAG, "sendEmptyMessage----MineFragment.RECORD_SHOWERRINFO");
        }
    }

    /**
     * Four exact code strings used by hasIsmpError. 1000003 is also in the special set, but each
     * set guards its own stored list.
     */
    private static boolean isIsmpError(String errinfo) {
        String[] errors = {String.valueOf(1000001),
                String.valueOf(1000004),
                String.valueOf(1000003),
                String.valueOf(1000005),
        };


        if (ArrayUtil.containsString(errors, errinfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empties every slot but posts no messages, unlike cancelErrInfo, so no screen is told of the
     * change here.
     */
    public static void cleanAllErrInfo() {
        JLog.i(TAG, "CleanAllErrInfo!");
        for (int i = 0; i < errInfos.length; i++) {
            errInfos[i] = "";
        }
    }

    /**
     * 收到短信
     */
    public static void notifyReceptionSms() {
        // Posts what=104 to mainHandler, and does nothing when it is null.
        if (mainHandler != null) {
            Message msg = new Message();
            msg.what = 104;
            mainHandler.sendMessage(msg);
            Log.i(TAG, "sendEmptyMessage----MainActivity.RECEPTION_SMS");
        }
    }


    /**
     * Copies only the whitelist, FAQ and location URLs from preferences. The privacy and service
     * URLs that initAppConfig stores are not put into this object.
     */
    public static AppConfig createAppConfig(Context context) {
        AppConfig appConfig = new AppConfig();
        appConfig.setWhitelisturl(SharedPrefUtil.getWhiteListUrl(context));
        appConfig.setFaqurl(SharedPrefUtil.getFaqUrl(context));
        appConfig.setLocationurl(SharedPrefUtil.getLocationUrl(context));
        return appConfig;
    }

    /**
     * Returns null, not an empty list, when there are no details. Otherwise LinkedList.clone gives
     * a shallow copy: the list is new, but its TagGroup objects are the same ones
     * updateContactName renames.
     */
    public static LinkedList<TagGroup> getContactDetails() {
        if (contactDetails == null || contactDetails.size() == 0) {
            return null;
        }
        return (LinkedList<TagGroup>) AppHelper.contactDetails.clone();
    }


    /**
     * 根据一个联系人的id 返回所有号码的集合
     *
     * @param context
     * @param contactId
     * @return
     */
    public static ArrayList<String> getPhoneNumbersByContactId(Context context, String contactId) {
        // contactId is joined straight into the selection text, so it must be a bare numeric id. A
        // null cursor gives an empty list.
        @SuppressLint("WrongConstant") Cursor phone = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
                CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

        ArrayList<String> phoneNumberList = new ArrayList<String>();
        if (phone != null) {
            while (phone.moveToNext()) {

                String phoneNumber = phone.getString(phone
                        .getColumnIndex(CommonDataKinds.Phone.NUMBER));
                // Numbers are compared and stored with spaces and hyphens removed, so "134
                // 1234-5678" and "13412345678" produce one entry, kept in the order first seen.
                if (!phoneNumberList.contains(phoneNumber.replace(" ", "").replace("-", ""))) {
                    phoneNumberList.add(phoneNumber.replace(" ", "").replace("-", ""));
                }
            }
            phone.close();
        }
        return phoneNumberList;
    }


    /**
     * 根据一个联系人的id 返回所有号码、类型的集合
     *
     * @param context
     * @param contactId
     * @return
     */
    public static ArrayList<PhoneInfo> getContactPhones(Context context, String contactId) {
        // The cast to Activity happens before the SDK check on every call, so the context must be
        // an Activity. On API 23+ without contact permission the result is null rather than an
        // empty list.
        if (!PermissionUtil2.isContactsGranted((Activity) context) && Build.VERSION.SDK_INT >= 23) {
            JLog.d(TAG, "- - - - - - - - - - - - - - - - - NohasReadContact-- return null");
            return null;
        }
        @SuppressLint("WrongConstant") Cursor phone = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
                CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
        ArrayList<PhoneInfo> phoneWithTypes = new ArrayList<>();
        ArrayList<String> seenPhones = new ArrayList<>();
        if (phone != null) {
            while (phone.moveToNext()) {
                int phoneFieldColumnIndex = phone.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                int typeFieldColumnIndex = phone.getColumnIndex(CommonDataKinds.Phone.TYPE);
                String phoneNumber = phone.getString(phoneFieldColumnIndex);
                int phoneType = phone.getInt(typeFieldColumnIndex);
                // Duplicates are judged on the number with spaces and hyphens removed. The type
                // kept is the one from the first row with that number.
                if (!seenPhones.contains(phoneNumber.replace(" ", "").replace("-", ""))) {
                    seenPhones.add(phoneNumber.replace(" ", "").replace("-", ""));
                    PhoneInfo info = new PhoneInfo();
                    info.setPhone(phoneNumber.replace(" ", "").replace("-", ""));
                    info.setType(phoneType);
                    phoneWithTypes.add(info);
                }
            }
            phone.close();
        }
        return phoneWithTypes;
    }

    /**
     * Each of the five URLs is written only when it is non-null and non-empty, so a blank value in
     * appConfig keeps the previously stored URL. A null appConfig throws at the log line.
     */
    public static void initAppConfig(AppConfig appConfig, Context context) {
        Log.i(TAG, "InitAppConfig：" + appConfig.toString());
        if (appConfig.getFaqurl() != null && !appConfig.getFaqurl().equals("")) {
            SharedPrefUtil.setFaqUrl(appConfig.getFaqurl(), context);
        }
        if (appConfig.getWhitelisturl() != null && !appConfig.getWhitelisturl().equals("")) {
            SharedPrefUtil.setWhiteListUrl(appConfig.getWhitelisturl(), context);
        }
        if (appConfig.getLocationurl() != null && !appConfig.getLocationurl().equals("")) {
            SharedPrefUtil.setLocationUrl(appConfig.getLocationurl(), context);
        }
        if (appConfig.getPrivacyurl() != null && !appConfig.getPrivacyurl().equals("")) {
            SharedPrefUtil.setPrivacyUrl(appConfig.getPrivacyurl(), context);
        }
        if (appConfig.getServiceurl() != null && !appConfig.getServiceurl().equals("")) {
            SharedPrefUtil.setServiceUrl(appConfig.getServiceurl(), context);
        }
    }

    /**
     * 处理通讯录 国内号码的多种格式的问题
     *
     * @param phone
     * @return
     */
    public static ArrayList<String> buildPhoneVariants(String phone) {
        // Builds the other spellings a stored contact number might use, for the exact-match
        // lookups in getContactNameByNumber and getContactIdByNumber. Null input gives an empty
        // list, and lengths with no branch below add no spaced or hyphenated forms.
        ArrayList<String> listPhone = new ArrayList<>();
        if (phone == null) {
            return listPhone;
        }
        // For "+8613412345678" the list is "13412345678", "134 1234 5678", "134-1234-5678", the
        // same two split forms with "+86" and then with "86" in front. replace removes every "+86"
        // occurrence, not just the leading one.
        if (phone.startsWith("+86")) {

            listPhone.add(phone.replace("+86", ""));
            String tempPhone = phone.replace("+86", "");
            if ((tempPhone.length() == 11) && (tempPhone.startsWith("1"))) {
                listPhone.add(tempPhone.substring(0, 3) + " " + tempPhone.substring(3, 7)
                        + " " + tempPhone.substring(7, tempPhone.length()));
                listPhone.add(tempPhone.substring(0, 3) + "-" + tempPhone.substring(3, 7)
                        + "-" + tempPhone.substring(7, tempPhone.length()));

                //加+86的各种国内号码组合
                listPhone.add("+86" + tempPhone.substring(0, 3) + " " + tempPhone.substring(3, 7)
                        + " " + tempPhone.substring(7, tempPhone.length()));
                listPhone.add("+86" + tempPhone.substring(0, 3) + "-" + tempPhone.substring(3, 7)
                        + "-" + tempPhone.substring(7, tempPhone.length()));
                //加86的各种国内号码组合
                listPhone.add("86" + tempPhone.substring(0, 3) + " " + tempPhone.substring(3, 7)
                        + " " + tempPhone.substring(7, tempPhone.length()));
                listPhone.add("86" + tempPhone.substring(0, 3) + "-" + tempPhone.substring(3, 7)
                        + "-" + tempPhone.substring(7, tempPhone.length()));
            } else if ((tempPhone.length() == 11)) {
                listPhone.add(tempPhone.substring(0, 3) + " " + tempPhone.substring(3, 7)
                        + " " + tempPhone.substring(7, tempPhone.length()));
                listPhone.add(tempPhone.substring(0, 3) + "-" + tempPhone.substring(3, 7)
                        + "-" + tempPhone.substring(7, tempPhone.length()));


            } else if ((tempPhone.length() == 8)) {
                // Eight digits split 4+4, for example "12345678" gives "1234 5678" and
                // "1234-5678". Ten digits split 3+3+4, seven split 3+4, and five split 3+2.
                listPhone.add(tempPhone.substring(0, 4) + " "
                        + tempPhone.substring(4, tempPhone.length()));
                listPhone.add(tempPhone.substring(0, 4) + "-"
                        + tempPhone.substring(4, tempPhone.length()));

            } else if ((tempPhone.length() == 10)) {
                listPhone.add(tempPhone.substring(0, 3) + " " + tempPhone.substring(3, 6)
                        + " " + tempPhone.substring(6, tempPhone.length()));
                listPhone.add(tempPhone.substring(0, 3) + "-" + tempPhone.substring(3, 6)
                        + "-" + tempPhone.substring(6, tempPhone.length()));


            } else if ((tempPhone.length() == 7)) {
                listPhone.add(tempPhone.substring(0, 3) + " "
                        + tempPhone.substring(3, tempPhone.length()));
                listPhone.add(tempPhone.substring(0, 3) + "-"
                        + tempPhone.substring(3, tempPhone.length()));
            } else if ((tempPhone.length() == 5)) {
                listPhone.add(tempPhone.substring(0, 3) + " "
                        + tempPhone.substring(3, tempPhone.length()));
                listPhone.add(tempPhone.substring(0, 3) + "-"
                        + tempPhone.substring(3, tempPhone.length()));
            }
        } else {

            // Without "+86", a mobile number adds its spaced and hyphenated forms, then "+86" plus
            // the plain number and the prefixed split forms. The plain number itself is not added,
            // because the caller has already tried it.
            if ((phone.length() == 11) && (phone.startsWith("1"))) {
                listPhone.add(phone.substring(0, 3) + " " + phone.substring(3, 7)
                        + " " + phone.substring(7, phone.length()));
                listPhone.add(phone.substring(0, 3) + "-" + phone.substring(3, 7)
                        + "-" + phone.substring(7, phone.length()));

                //加+86的各种国内号码组合
                listPhone.add("+86" + phone);
                listPhone.add("+86" + phone.substring(0, 3) + " "
                        + phone.substring(3, 7) + " " + phone.substring(7, phone.length()));
                listPhone.add("+86" + phone.substring(0, 3) + "-"
                        + phone.substring(3, 7) + "-" + phone.substring(7, phone.length()));
                //加86的各种国内号码组合
                listPhone.add("86" + phone.substring(0, 3) + " "
                        + phone.substring(3, 7) + " " + phone.substring(7, phone.length()));
                listPhone.add("86" + phone.substring(0, 3) + "-"
                        + phone.substring(3, 7) + "-" + phone.substring(7, phone.length()));
            } else if ((phone.length() == 11)) {
                listPhone.add(phone.substring(0, 3) + " " + phone.substring(3, 7)
                        + " " + phone.substring(7, phone.length()));
                listPhone.add(phone.substring(0, 3) + "-" + phone.substring(3, 7)
                        + "-" + phone.substring(7, phone.length()));


            } else if ((phone.length() == 8)) {
                listPhone.add(phone.substring(0, 4) + " "
                        + phone.substring(4, phone.length()));
                listPhone.add(phone.substring(0, 4) + "-"
                        + phone.substring(4, phone.length()));

            } else if ((phone.length() == 10)) {
                listPhone.add(phone.substring(0, 3) + " " + phone.substring(3, 6)
                        + " " + phone.substring(6, phone.length()));
                listPhone.add(phone.substring(0, 3) + "-" + phone.substring(3, 6)
                        + "-" + phone.substring(6, phone.length()));


            } else if ((phone.length() == 7)) {
                listPhone.add(phone.substring(0, 3) + " "
                        + phone.substring(3, phone.length()));
                listPhone.add(phone.substring(0, 3) + "-"
                        + phone.substring(3, phone.length()));
            } else if ((phone.length() == 5)) {
                listPhone.add(phone.substring(0, 3) + " "
                        + phone.substring(3, phone.length()));
                listPhone.add(phone.substring(0, 3) + "-"
                        + phone.substring(3, phone.length()));
            }
        }

        return listPhone;
    }

    public static String formatDecimal(double value) {
        // Rounds to at most two decimals using DecimalFormat's default half-even mode and drops
        // trailing zeros: 3.10 formats as "3.1" and 5.0 as "5". The value is formatted twice, once
        // for the log and once for the result.
        DecimalFormat df = new DecimalFormat("#.##");
        JLog.i(TAG, "DecimalFormat-#.#-data " + String.valueOf(value) + " [format]:" + df.format(value));
        return df.format(value);

    }

    /**
     * Stores the text at slot type. Types 0 and 3 post what=1 to mainHandler and what=5 to
     * mineHandler. Types 1 and 2 post only to mineHandler, with type 1 queuing that message two
     * times. Types 4 and 5 store the text and send nothing.
     */
    public static void setErrInfo(String errInfo, int type) {
        Log.i(TAG, "SetErrInfo:" + errInfo + " code:" + type);
        errInfos[type] = errInfo;
        if (type == 3) {
            if (mainHandler != null) {
                Message msg = new Message();
                msg.what = 1;
                mainHandler.sendMessage(msg);
                Log.i(TAG, "sendEmptyMessage----MainActivity.REFRESH_UPDATEVIEW");
            }
            if (mineHandler != null) {
                Message msg = new Message();
                msg.what = 5;
                mineHandler.sendMessage(msg);
                Log.i(TAG, "sendEmptyMessage---- MineFragment.RECORD_SHOWERRINFO");
            }
        }
        if (type == 0) {
            if (mainHandler != null) {
                Message msg = new Message();
                msg.what = 1;
                mainHandler.sendMessage(msg);
                Log.i(TAG, "sendEmptyMessage----MainActivity.REFRESH_UPDATEVIEW");
            }
            if (mineHandler != null) {
                Message msg = new Message();
                msg.what = 5;
                mineHandler.sendMessage(msg);
                Log.i(TAG, "sendEmptyMessage---- MineFragment.RECORD_SHOWERRINFO");
            }
        }
        if (type == 1) {
            if (mineHandler != null) {
                Message msg = new Message();
                msg.what = 5;
                mineHandler.sendMessage(msg);
                Log.i(TAG, "sendEmptyMessage---- MineFragment.RECORD_SHOWERRINFO");
            }

            if (mineHandler != null) {
                Message msg = new Message();
                msg.what = 5;
                mineHandler.sendMessage(msg);
                Log.i(TAG, "sendEmptyMessage---- MineFragment.RECORD_SHOWERRINFO");
            }

        }
        if (type == 2) {
            if (mineHandler != null) {
                Message msg = new Message();
                msg.what = 5;
                mineHandler.sendMessage(msg);
                Log.i(TAG, "sendEmptyMessage----MineFragment.RECORD_SHOWERRINFO");
            }
        }

    }


    /**
     * Walks contactDetails in order and stops at the first stored number equal to number, renaming
     * that TagGroup. It then posts what=2 to contactHandler. With no match nothing changes and
     * nothing is sent.
     */
    public static void updateContactName(String number, String name) {
        JLog.i(TAG, "UpDateContacts.number:" + number + contactDetails.size());
        for (TagGroup tg : contactDetails) {
            JLog.i(TAG, "contact:" + tg.getName());
            for (String s : tg.getTags()) {
                // Only spaces are removed before the exact compare. A stored "134 1234 5678"
                // matches "13412345678", but "134-1234-5678" or "+8613412345678" do not.
                String phonenumber = s.replace(" ", "").trim();
                JLog.i(TAG, "phonenumber:" + phonenumber.trim());
                if (phonenumber.equals(number)) {
                    JLog.i(TAG, "匹配到号码，更新姓名：" + name);
                    tg.setName(name);
                    if (contactHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        contactHandler.sendMessage(msg);
                        JLog.i(TAG, "UpDateContacts----ContactFragment.UPDATECONTACTS");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Compares today's date, formatted yyyy-MM-dd in the default time zone, with the stored
     * failure date. On a difference it stores today and returns false, which tells the caller to
     * empty its list. All three failure lists of an account share this one date.
     */
    private static boolean checkAndResetDate(String userAccountType, Context context) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDate = simpleDateFormat.format(date);
        String recordDate = SharedPrefUtil.getFailureDate(userAccountType, context);
        if (!currentDate.equals(recordDate)) {
            SharedPrefUtil.setFailureDate(userAccountType, currentDate, context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Empties all three failure lists and the shared date. Because the date becomes "", the next
     * record call sees a new day and resets its own list again.
     */
    public static void clearErrInfo(Context context, String accountType) {
        SharedPrefUtil.setAliFailure(accountType, "", context);
        SharedPrefUtil.setMpFailure(accountType, "", context);
        SharedPrefUtil.setFailureDate(accountType, "", context);
        SharedPrefUtil.setCyvabexFailure(accountType, "", context);
    }

    /**
     * Removes spaces, hyphens, '+', parentheses and underscores, and keeps one leading '+' only if
     * the input started with it. "+86 (134) 1234-5678" becomes "+8613412345678", and "(010)
     * 1234_5678" becomes "01012345678". Null or empty gives "".
     */
    public static String normalizePhone(String tel) {
        return !TextUtils.isEmpty(tel) ? tel.startsWith("+") ? "+" + tel.replace(" ", "").replace("-", "").replace("+", "").replace("(", "").replace(")", "").replace("_", "").trim() : tel.replace(" ", "").replace("-", "").replace("+", "").replace("(", "").replace(")", "").replace("_", "").trim() : "";
    }

    /**
     * The int cast truncates toward zero: 10 dp at density 2.75 is 27.5 px and returns 27.
     */
    public static int dpToPx(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }


    /**
     * The cursor must already sit on a contacts row that has HAS_PHONE_NUMBER and _ID columns.
     * Returns "" when the contact has no phone rows.
     */
    public static String getContactNameFromCursor(Context context, Cursor cursor) {
        String contactID = "";
        int hasPhone = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
        if (hasPhone > 0) {
            String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
            Cursor mCursor = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    CommonDataKinds.Phone.CONTACT_ID
                            + "=" + id,
                    null,
                    null);
            // The loop overwrites the name on each phone row, so the result is the display name
            // from the last row.
            if (mCursor != null && mCursor.moveToFirst()) {// 判断Cursor是否为空
                // 获取用户的姓名
                while (!mCursor.isAfterLast()) {
                    //获得联系人姓名
                    contactID = mCursor.getString(mCursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                    Log.i(TAG, "----->name" + contactID);
                    mCursor.moveToNext();
                }
                if (!mCursor.isClosed()) {
                    mCursor.close();
                }
                mCursor = null;
            }
        }
        return contactID;
    }

    /**
     * Same cursor precondition as getContactNameFromCursor. Returns the raw numbers of that
     * contact in row order, unnormalized and with duplicates kept, or an empty list when it has
     * none.
     */
    public static ArrayList<String> getPhonesFromCursor(Context context, Cursor cursor) {
        ArrayList<String> list = new ArrayList<>();
        int hasPhone = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
        if (hasPhone > 0) {
            String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
            Cursor mCursor = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    CommonDataKinds.Phone.CONTACT_ID
                            + "=" + id,
                    null,
                    null);
            if (mCursor != null && mCursor.moveToFirst()) {// 判断Cursor是否为空
                // 获取用户的电话号码
                while (!mCursor.isAfterLast()) {
                    int phoneFieldColumnIndex = mCursor.getColumnIndex("data1");
                    int typeFieldColumnIndex = mCursor.getColumnIndex("data2");
                    int phoneType = mCursor.getInt(typeFieldColumnIndex);
                    String phoneNumber = mCursor.getString(phoneFieldColumnIndex);
                    list.add(phoneNumber);
                    mCursor.moveToNext();
                }
                if (!mCursor.isClosed()) {
                    mCursor.close();
                }
                mCursor = null;
            }
        }
        return list;
    }

    /**
     * Resolves the default handler of the HOME intent and returns its package name, or "" when
     * nothing resolves.
     */
    public static String getLauncherPackage(Context ctx) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        final ResolveInfo res = ctx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (res == null) {
            return "";
        }
        // When no default home app is chosen, the platform resolves to its chooser, whose class
        // name contains "resolver". That case also yields "".
        if (res.activityInfo.name.toLowerCase().contains("resolver")) {
            return "";
        }
        return res.activityInfo.packageName;
    }

    /**
     * Looks up the exact number first, then each spelling from buildPhoneVariants in order, and
     * returns the display name of the first row found. Returns null when contact permission is
     * missing on API 23+, when no spelling matches, when the query gives no cursor, or when any
     * exception occurs, since exceptions are swallowed.
     */
    public static String getContactNameByNumber(Context context, String number) {

        try {
            String mobile = number;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
            };
            // Without the permission the method only logs and falls through to return null, so no
            // query runs.
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                JLog.d(TAG, "不拥有获取通讯录权限，不能根据电话号码取得联系人姓名");
            } else {


                Cursor cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                                + " = ?", new String[]{mobile}, null);
                if (cursor == null) {
                    return null;
                }
                // Each earlier cursor is closed before the next query, and the loop stops at the
                // first spelling that returns rows. For "13412345678" stored as "134 1234 5678",
                // the first variant already hits.
                if (cursor.getCount() == 0) {
                    // 原号码查不到时，依次尝试其他格式
                    ArrayList<String> numbers = AppHelper.buildPhoneVariants(mobile);
                    for (String tempNumber : numbers) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = context.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                projection,
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                                        + " = ?", new String[]{tempNumber}, null);
                        if (cursor != null && cursor.getCount() != 0) {
                            break;
                        }
                    }

                }

                if (cursor == null) {
                    return null;
                }


                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    // PhoneLookup.DISPLAY_NAME and Phone.DISPLAY_NAME both name the "display_name"
                    // column, so this index points at the projection's first column.
                    int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract
                            .PhoneLookup.DISPLAY_NAME);
                    int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    String name = cursor.getString(nameFieldColumnIndex);//这里提取的是联系人的名字
                    String contactId = cursor.getString(contactIdIndex);
                    cursor.close();
                    return name;
                }
                cursor.close();
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Same exact-then-variants lookup and null cases as getContactNameByNumber, but the projection
     * holds only the contact id and that id is returned.
     */
    public static String getContactIdByNumber(Context context, String number) {
        try {
            String mobile = number;
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
            };
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                JLog.d(TAG, "不拥有获取通讯录权限，不能根据电话号码取得联系人姓名");
            } else {


                Cursor cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                                + " = ?", new String[]{mobile}, null);
                if (cursor == null) {
                    return null;
                }
                if (cursor.getCount() == 0) {
                    // 原号码查不到时，依次尝试其他格式
                    ArrayList<String> numbers = AppHelper.buildPhoneVariants(mobile);
                    for (String tempNumber : numbers) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = context.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                projection,
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                                        + " = ?", new String[]{tempNumber}, null);
                        if (cursor != null && cursor.getCount() != 0) {
                            break;
                        }
                    }

                }

                if (cursor == null) {
                    return null;
                }


                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    int contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    String contactId = cursor.getString(contactIdIndex);
                    cursor.close();
                    return contactId;
                }
                cursor.close();
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * The total of missed calls, unread SMS, system messages and QiyuUtils' unread count. The log
     * line calls the first three counters too, so each of them is queried twice per call.
     */
    public static int getMissedCount(Context context) {
        Log.i(TAG, "MissContactCounts(context)" + CallRecordHelper.getMissContactCount(context)
                + " MissSmsCounts(context)：" + SmsDbUtils.getMissSmsCounts(context)
                + " getSysMsgCounts(context)：" + SysMsgDbUtils.getSysMsgCount(context));
        int missCount = CallRecordHelper.getMissContactCount(context) + SmsDbUtils.getMissSmsCounts(context)
                + SysMsgDbUtils.getSysMsgCount(context) + QiyuUtils.getUnreadCount(context);
        return missCount;
    }

    /*
     * 按跳转目标=================================================================
	 */
    @SuppressLint("WrongConstant")
    public static void goToActivity(String activityTarget, Context cxt, Bundle bundle) {
        // A non-numeric or null target stays 0 and falls to the default branch, which opens
        // MainActivity.
        int target = 0;
        try {
            target = Integer.parseInt(activityTarget);
            JLog.i(TAG, "----->goToActivity:" + activityTarget);
        } catch (Exception e) {
            JLog.i(TAG, "跳转不符合要求" + activityTarget);
            e.printStackTrace();
        }

        // A null bundle is replaced with an empty one, so the branches below can always put values
        // into it.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        } else {
            bundle = new Bundle();
            intent.putExtras(bundle);
        }

        switch (target) {
            case 1://首页
                bundle.putBoolean("gotoHomeTab", true);
                MainActivity.startNewTask(cxt, bundle);
                break;
            case 2://跳转首页指定Tab
                bundle.putBoolean("gotoHomeTab", false);
                MainActivity.startNewTask(cxt, bundle);
                break;
            case 3://消息中心
                ExpandSysMsgActivity.startNewTask(cxt, bundle);
                break;
            case 4://我的账号
                // Cases 4 through 8 finish every activity tracked by AppManager unless the target
                // is already in that stack, then start the target.
                if (!AppManager.isActivityInStack(MyAccontActivity.class)) {
                    AppManager.finishAllActivities();
                }
                MyAccontActivity.start(cxt, bundle);
                break;
            case 5: //我的账单
                if (!AppManager.isActivityInStack(MyBillActivity.class)) {
                    AppManager.finishAllActivities();
                }
                MyBillActivity.start(cxt, bundle);
                break;
            case 6: //订购套餐
                if (!AppManager.isActivityInStack(OrderPackageActivity.class)) {
                    AppManager.finishAllActivities();
                }
                // Cases 6, 7 and 8 start their screen with null, so values in the given bundle are
                // not passed to it.
                OrderPackageActivity.launch(cxt, null);
                break;
            case 7://邀请好友
                if (!AppManager.isActivityInStack(InviteFriActivity.class)) {
                    AppManager.finishAllActivities();
                }
                InviteFriActivity.start(cxt, null);
                break;
            case 8://通话记录
                if (!AppManager.isActivityInStack(CallRecordsActivity.class)) {
                    AppManager.finishAllActivities();
                }
                CallRecordsActivity.start(cxt, null);
                break;
            case 9:
                bundle.putBoolean("gotoHomeTab", true);
                MainActivity.startNewTask(cxt, bundle);
                break;

            case 10:
                String pkg_name = bundle.getString("url");
                // The "url" entry of the bundle is passed to MarketUtil.openMarket as the package
                // to show.
                MarketUtil.openMarket(cxt, pkg_name);
                break;
            case 11://打开微信
                // Starts the named external launcher component in a new task. If it is not
                // installed, ActivityNotFoundException is caught and a toast is shown instead.
                try {
                    Intent mIntent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    mIntent.setAction(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setComponent(cmp);
                    cxt.startActivity(mIntent);
                } catch (ActivityNotFoundException ex) {
                    JLog.i(TAG, "没有安装微信");
                    ToastUtil.show(cxt, "您尚未安装微信，请安装后重试！");
                }
                break;
            case 12://打开微信扫一扫
                try {
                    Intent mIntent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    // Same launch as case 11, with an extra boolean and CLEAR_TOP added to the
                    // flags. A missing app is handled the same way.
                    mIntent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.setAction(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setComponent(cmp);
                    cxt.startActivity(mIntent);
                } catch (ActivityNotFoundException ex) {
                    JLog.i(TAG, "没有安装微信");
                    ToastUtil.show(cxt, "您尚未安装微信，请安装后重试！");
                }

                break;
            case 20:
                bundle.putBoolean("iswrite", true);
                SmsDetailActivity.launch(cxt, bundle);
                break;
            case 21:
                JLog.i(TAG, "打开位置权限");
                // Requests coarse location only when the context is an Activity and the API is 23
                // or higher. The result comes back to that activity with request code 1001, and in
                // other cases nothing happens.
                if (cxt instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((Activity) cxt).requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
                    }

                }
                break;
            default:
                // Also reached for target 0 after a failed parse, and for any number without its
                // own case.
                MainActivity.startNewTask(cxt, bundle);
                break;

        }
    }

    /**
     * Returns true only for a code not yet in the stored list and in the special set, which is the
     * case where recordAliFailure appends. The check is a substring "contains" on the '-' joined
     * text, and a null stored list gives false.
     */
    private static boolean hasAliError(String userAccountType, Context context, String errinfo) {
        String aliFailure = SharedPrefUtil.getAliFailure(userAccountType, context);
        if (aliFailure != null && !aliFailure.contains(errinfo)) {
            if (isSpecialErrorCode(errinfo)) {
                JLog.i(TAG, "has this error " + " aliFailure-->"
                        + aliFailure + "  \ncurrentError-->" + errinfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as hasAliError, applied to the Mp list with the ISMP code set.
     */
    private static boolean hasIsmpError(String userAccountType, Context context, String errinfo) {
        String ismpFailure = SharedPrefUtil.getMpFailure(userAccountType, context);
        if (ismpFailure != null && !ismpFailure.contains(errinfo)) {
            if (isIsmpError(errinfo)) {
                JLog.i(TAG, "has this error " + " ismpFailure-->"
                        + ismpFailure + "  \ncurrentError-->" + errinfo);
                return true;
            }
        }
        return false;
    }

    private static boolean hasCyvabexError(String userAccountType, Context context, String errinfo) {
        String cyvabexFailure = SharedPrefUtil.getCyvabexFailure(userAccountType, context);
        // Same rule as hasAliError, using the Cyvabex set.
        if (cyvabexFailure != null && !cyvabexFailure.contains(errinfo)) {
            if (isCyvabexError(errinfo)) {
                JLog.i(TAG, "has this error " + " cyvabexFailure-->"
                        + cyvabexFailure + "  \ncurrentError-->" + errinfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Scans up to 100 tasks and returns true as soon as any task has this package as its top or
     * base activity, whether or not that task is in front.
     */
    public static boolean isAppOnTop(Context context) {
        boolean isAppOnForeground = false;//返回值定义
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity.getPackageName().equals(context.getPackageName()) || task.baseActivity.getPackageName().equals(context.getPackageName())) {
                isAppOnForeground = true;
                Log.i(TAG, task.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + task.baseActivity.getPackageName());
                break;
            }
        }

        return isAppOnForeground;
    }

}
