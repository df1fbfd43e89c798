/*
 * Keeps the current account's call history. It reads and writes CallRecord rows through
 * RecordDbHelper and groups them into runs of consecutive same-number calls for display. It also
 * formats dates and durations as Chinese text. groupRecordsByNumber fills the shared static
 * recordGroups list, and the loaders store that same list in recordGroupCache; refreshRecordGroups
 * then updates it in place as calls arrive, and clearRecordGroupCache empties it. A missed-call
 * counter kept in SharedPrefUtil goes up when a type-1 record is added, and two request builders
 * sign server queries before handing them to NetworkClient.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.bean.CallRecordsDetail;
import com.evrovan.wificallingmidlibrary.bean.MissrecordList;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/*
 *  保存通话记录属性
 */
public class CallRecordHelper {
    private static String TAG = "com.evrovan.wificallingmidlibrary.c.a";
    /**
     * Output of groupRecordsByNumber: cleared and refilled on every call and returned by
     * reference, so any holder of this list sees each regrouping.
     */
    public static List<List<CallRecord>> recordGroups = new ArrayList<List<CallRecord>>();
    private static ArrayList<CallRecord> recordBuffer = new ArrayList<CallRecord>();
    /**
     * Grouped history held in memory, newest group first; an empty list is treated as not loaded,
     * so the getters reload it from the database.
     */
    public static List<List<CallRecord>> recordGroupCache = new ArrayList<List<CallRecord>>();


    /**
     * Builds a detail query for one number, bounded by the given list and sort timestamps, signs
     * it and sends it with the callback tagged CALL_RECORDS_DETAIL.
     */
    public static void sendCallRecordsDetail(Context context, String local_my_number, String SecrectID, String listTime, String sortTime, String given_number, ApiCallback callback) {
        CallRecordsDetail callRecordsDetail = new CallRecordsDetail();
        callRecordsDetail.setBindnumber(local_my_number);
        long currents = System.currentTimeMillis();
        // The signature is the MD5 of the secret followed by the whole seconds of the current
        // time, e.g. 12,345,678 ms appends 12345; the same millisecond value goes to sendRequest,
        // so both come from one clock read.
        String authword = Md5Utils.md5(SecrectID + currents / 1000);
        callRecordsDetail.setAuthword(authword);
        callRecordsDetail.setList_timestamp(listTime);
        callRecordsDetail.setSort_timestamp(sortTime);
        callRecordsDetail.setNumber(given_number);
        callback.setRequestType(RequestType.CALL_RECORDS_DETAIL);
        NetworkClient.sendRequest(context, RequestType.CALL_RECORDS_DETAIL, currents, callRecordsDetail, callback);
    }

    /**
     * Uses the same signing as sendCallRecordsDetail, but the request carries only the bound
     * number and the signature.
     */
    public static void sendMissRecordList(Context context, String local_my_number, String SecrectID, ApiCallback callback) {
        MissrecordList sendMissrecordList = new MissrecordList();
        sendMissrecordList.setBindnumber(local_my_number);
        long currents = System.currentTimeMillis();
        String authword = Md5Utils.md5(SecrectID + currents / 1000);
        sendMissrecordList.setAuthword(authword);
        callback.setRequestType(RequestType.MISS_RECORD_LIST);
        NetworkClient.sendRequest(context, RequestType.MISS_RECORD_LIST, currents, sendMissrecordList, callback);
    }

    // 根据arg查询通话记录
    public static ArrayList<CallRecord> getAllCallRecords(Context context, RecordDbHelper recordDbHelper) {
        JLog.i(TAG, "GetCallAll：--start");
        ArrayList<CallRecord> recordData = new ArrayList<CallRecord>();
        List<CallRecord> recordlisttemp = new ArrayList<CallRecord>();
        // Rows are selected by the account currently held in AccountStore.
        recordlisttemp = recordDbHelper.findRecordsByArg(AccountStore.getAccount(context));
        for (int i = 0; i < recordlisttemp.size(); i++) {
            Log.i(TAG, "maptemp_recordlisttemp number:" + recordlisttemp.get(i).getNumber() + " date:" + recordlisttemp.get(i).getDate());
        }

        // An empty result becomes a fresh ArrayList; a non-empty one is cast, which throws
        // ClassCastException unless the helper returned an ArrayList.
        recordData = recordlisttemp.size() == 0 ? new ArrayList<CallRecord>() : (ArrayList<CallRecord>) recordlisttemp;
        JLog.i(TAG, "GetCallAll：--end+RecordList" + recordData.size());
        return recordData;
    }


    public static List<CallRecord> getRecordsByNumber(Context context, String number, RecordDbHelper recordDbHelper) {
        List<CallRecord> recordDate = new ArrayList<CallRecord>();
        recordDate = recordDbHelper.findRecords(AccountStore.getAccount(context), number);
        return recordDate;
    }

    // 根据号码获取根据时间最近一条通话记录
    public static CallRecord getFirstRecordByNumber(Context context, String number, RecordDbHelper recordDbHelper) {
        CallRecord record = new CallRecord();
        List<CallRecord> recordDate = new ArrayList<CallRecord>();
        recordDate = getRecordsByNumber(context, number, recordDbHelper);
        if (recordDate != null && recordDate.size() > 0) {
            record = recordDate.get(0);
        }
        return record;
    }

    // 根据电话号码在内存中添加更新通话记录
    public static List<List<CallRecord>> refreshRecordGroups(CallRecord callRecord) {
        JLog.i("AsyncTask", "RefreshRecordDate:" + callRecord.getNumber());
        if (recordGroupCache == null) {
            Log.i(TAG, "recordData==null");
        }
        if (recordGroupCache == null || recordGroupCache.size() == 0) {
            // A cache that is null or empty is first rebuilt from the database through the
            // app-wide context, so the new record is placed relative to stored history.
            recordGroupCache = groupRecordsByNumber(getAllCallRecords(Utils.getApp(), new RecordDbHelper(Utils.getApp())));
        }
        if (recordGroupCache != null) {
            if (recordGroupCache.size() == 0) {
                List<CallRecord> mylistcalllog = new ArrayList<CallRecord>();
                mylistcalllog.add(callRecord);
                recordGroupCache.add(mylistcalllog);
            } else {
                // Compares with the last record of the head group, the same element the sort in
                // groupRecordsByNumber uses as that group's date.
                CallRecord temp = recordGroupCache.get(0).get(recordGroupCache.get(0).size() - 1);
                if (callRecord.getNumber().equals(temp.getNumber())) {
                    Log.i(TAG, "插入相同号码 number=" + callRecord.getNumber() + "最新一条通话记录数量：" + recordGroupCache.get(0).size());
                    // A call to the same number extends the head run, e.g. head group [A] plus a
                    // new A call becomes [A, A]; a B call instead becomes a new one-record group
                    // [B] at index 0.
                    recordGroupCache.get(0).add(callRecord);// 直接add到分组末尾
                    Log.i(TAG, "插入后最新一条通话记录数量：" + recordGroupCache.get(0).size());
                } else {
                    Log.i(TAG, "插入不同号码 number=" + callRecord.getNumber());

                    List<CallRecord> mylistcalllog = new ArrayList<CallRecord>();
                    mylistcalllog.add(callRecord);
                    recordGroupCache.add(0, mylistcalllog);

                }
            }

        }

        return recordGroupCache;

    }

    // 获取内存中通话记录分组，为空时从数据库重新加载
    public static List<List<CallRecord>> getRecordGroups(Context context, RecordDbHelper recordDbHelper) {
        JLog.i("AsyncTask", "recordDate.size();:" + recordGroups.size());
        if (recordGroupCache == null || recordGroupCache.size() == 0) {
            recordGroupCache = groupRecordsByNumber(getAllCallRecords(context, recordDbHelper));
        }
        Map<String, String> ihmap = new IdentityHashMap<String, String>();
        ihmap.put("1", "java");
        ihmap.put("2", "util");
        ihmap.put("3", "package");
        ihmap.put("2", "util2");
        System.out.println("Value of ihmap before: " + ihmap);
        ihmap.remove("2");
        System.out.println("Value of ihmap after remove: " + ihmap);
        return recordGroupCache;
    }

    // 添加呼叫记录，若是未接来电。则增加未接联系人数标示
    public static void addCallRecord(Context context, CallRecord callRecord, RecordDbHelper recordDbHelper) {
        // Type 1 is counted as a missed call and raises the unread count before the save; a record
        // with a null type throws NullPointerException here.
        if (1 == callRecord.getType().intValue()) {
            increaseMissContactCount(context);
        }
        JLog.i(TAG, "添加通话记录：Type：" + callRecord.getType() + "getNumber：" + callRecord.getNumber() + "Duration：" + callRecord.getDuration());
        recordDbHelper.save(callRecord);
    }

    // 更新通话记录
    public static void updateCallRecord(Context context, CallRecord callRecord, RecordDbHelper recordDbHelper) {
        JLog.i(TAG, "更新通话记录：getName：" + callRecord.getName() + "getNumber：" + callRecord.getNumber() + "Duration：" + callRecord.getDuration());

        recordDbHelper.save(callRecord);
    }

    // 清空内存中通话记录分组
    public static void clearRecordGroupCache() {
        JLog.i("AsyncTask", "cleanRecordDateCache");
        // After a load this list object is also recordGroups, so both are emptied; the next
        // getRecordGroups or refreshRecordGroups reloads from the database.
        recordGroupCache.clear();
    }

    // 清空未接来电未读标示
    public static void clearMissContactCounts(Context context) {
        JLog.i(TAG, "clearMissContactCounts");
        SharedPrefUtil.setMissContactCount(0, context);
    }

    // 增加未接来电未读标示
    public static void increaseMissContactCount(Context context) {
        // Read-then-write of the stored count, e.g. a stored 0 becomes 1 after one missed call.
        int counts = getMissContactCount(context);
        counts++;
        JLog.i(TAG, "setMissContactCounts" + counts);
        SharedPrefUtil.setMissContactCount(counts, context);
    }

    // 获取未接来电未读标示
    public static int getMissContactCount(Context context) {

        int counts = SharedPrefUtil.getMissContactCount(context);
        return counts;
    }

    // 删除通话记录
    public static void deleteAllCallRecords(Context context, RecordDbHelper recordDbHelper) {
        // Removes every record of the current account; the helper's boolean result is only logged.
        boolean deleted = recordDbHelper.deleteByArg(AccountStore.getAccount(context));
        JLog.i(TAG, "删除清除该用户所有通话记录：" + deleted);
    }

    // 删除多选通话记录
    public static void deleteSelectedCallRecords(Context context, List<CallRecord> select_records, RecordDbHelper recordDbHelper) {

        boolean deleted = recordDbHelper.deleteRecords(select_records);
        JLog.i(TAG, "清除选中通话记录：" + deleted);

    }

    // 根据电话号码查询联系人uri，可以判断联系人是否存在
    public static Uri findContactUri(String phoneNumber, Context context) {
        Uri contactUri = null;
        // The number is URI-encoded so characters such as + or # stay inside the single filter
        // path segment.
        Uri PhoneUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(phoneNumber));
        try {
            if (context.getContentResolver() != null) {

                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Cursor PhoneCursor = context.getContentResolver().query(PhoneUri, null, null, null, null);
                    if (PhoneCursor != null && PhoneCursor.getCount() > 0) {
                        PhoneCursor.moveToFirst();
                        Long contactId = PhoneCursor.getLong(PhoneCursor.getColumnIndex("contact_id"));
                        contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    }

                    if (PhoneCursor != null) {
                        PhoneCursor.close();
                    }
                }
            }

        } catch (Exception e) {
            JLog.i(TAG, e.getMessage());
        }
        return contactUri;
    }

    // 根据号码分组所有的通话记录，形成分组
    public static List<List<CallRecord>> groupRecordsByNumber(ArrayList<CallRecord> recordInfolist) {
        JLog.i(TAG, "getrecordData：--start");

        recordGroups.clear();
        Set<Map.Entry<String, List<CallRecord>>> entrys = null;
        // The map compares keys by reference, so two groups for the same number stay separate
        // entries only while their key strings are distinct objects.
        Map<String, List<CallRecord>> maptemp = new IdentityHashMap<String, List<CallRecord>>();
        int num = recordInfolist.size() - 1;
        // Walks from the last index down, so records inside a group are stored from highest index
        // to lowest.
        for (int i = num; i >= 0; i--) {
            Log.i(TAG, "recordInfolist(" + i + ")=" + recordInfolist.get(i).getNumber());
            // The last record always opens the first group.
            if (i == recordInfolist.size() - 1) {
                List<CallRecord> group = new ArrayList<CallRecord>();
                group.add(recordInfolist.get(recordInfolist.size() - 1));
                maptemp.put(recordInfolist.get(recordInfolist.size() - 1).getNumber(), group);
            }

            if (i < recordInfolist.size() - 1) {
                Log.i(TAG, "i < recordInfolist.size() - 1  ||size=" + recordInfolist.size() + "  ||  i=" + i);
                // A number different from the following record starts a new group; e.g. [A, A, B,
                // A] gives {A3}, {B2}, then index 1 opens {A1}.
                if (!recordInfolist.get(i).getNumber().equals(recordInfolist.get(i+1).getNumber())) {
                    List<CallRecord> group = new ArrayList<CallRecord>();
                    group.add(recordInfolist.get(i));
                    maptemp.put(recordInfolist.get(i).getNumber(), group);
                    Log.i(TAG, "getrecordDataTempV2 连续不同号码num i" + i + "=" + recordInfolist.get(i).getNumber() + "num i+1" + (i+1) + "=" + recordInfolist.get(i+1).getNumber());
                    Log.i(TAG, group.toString() + "size" + group.size());
                } else {
                    Log.i(TAG, "getrecordDataTempV2 连续相同号码 num i" + i + "=" + recordInfolist.get(i).getNumber() + "num i+1" + (i+1) + "=" + recordInfolist.get(i+1).getNumber());
                    if (maptemp.get(recordInfolist.get(i).getNumber()) == null) {
                        Log.i(TAG, "maptemp.get(recordInfolist.get(i).getNumber())==null  i=" + i);
                    }

                    // An equal number joins the group stored under the following record's key
                    // object, e.g. index 0 above turns {A1} into {A1, A0}.
                    List<CallRecord> group = maptemp.get(recordInfolist.get(i+1).getNumber());
                    if (group == null) {
                        // With a reference-keyed map this lookup can miss; the method then returns
                        // null, leaving recordGroups already cleared.
                        return null;
                    }
                    Log.i(TAG, group.toString() + "size" + group.size());
                    group.add(recordInfolist.get(i));
                    // The group is re-keyed under the current record's string object so the next
                    // step, which looks up by its own successor, finds it.
                    maptemp.remove(recordInfolist.get(i+1).getNumber());
                    maptemp.put(recordInfolist.get(i).getNumber(), group);
                }

            }
        }

        JLog.i(TAG, "maptemp.size:" + maptemp);
        // Every map value is copied into recordGroups in the map's own iteration order, which the
        // sort below then replaces.
        entrys = (Set<Map.Entry<String, List<CallRecord>>>) maptemp.entrySet();
        for (Map.Entry<String, List<CallRecord>> group : entrys) {
            List<CallRecord> groupValue = group.getValue();
            recordGroups.add(groupValue);

        }
        // 按时间倒排
        Collections.sort(recordGroups, new Comparator<List<CallRecord>>() {

            @Override
            public int compare(List<CallRecord> lhs, List<CallRecord> rhs) {

                Date lhsDate = lastDate(lhs);

                Date rhsDate = lastDate(rhs);
                if (lhsDate == null && rhsDate == null) {
                    return 0;
                }

                // Groups whose last record has no date sort ahead of all dated groups.
                if (lhsDate == null) {
                    return -1;
                }

                if (rhsDate == null) {
                    return 1;
                }

                // Arguments are reversed so the most recent date comes first.
                return rhsDate.compareTo(lhsDate);
            }

            // An empty group would throw IndexOutOfBoundsException, but every group built above
            // holds at least one record.
            private Date lastDate(List<CallRecord> list) {

                if (list == null) {
                    return null;
                }

                if (list.get(list.size() - 1).getDate() == null) {
                    return null;
                }

                return list.get(list.size() - 1).getDate();
            }
        });
        JLog.i(TAG, "getrecordData--end");
        return recordGroups;
    }

    // 对通话记录日期进行格式化
    public static String formatRecordDate(Date dateTime) {
        String result = null;
        SimpleDateFormat sdf = null;
        SimpleDateFormat sdfyear = null;
        SimpleDateFormat sdfweek = null;
        Date recordInfoDate = dateTime;
        Calendar rightNow = Calendar.getInstance();
        Date now = rightNow.getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");

        sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        if (dateTime == null) {
            return result;
        }
        // Each date becomes a yyyyMMdd integer, so the difference below is not a count of days.
        int startYear = Integer.parseInt(sdf2.format(dateTime));
        int thisYear = Integer.parseInt(sdf2.format(now));
        JLog.i("startYear:" + startYear + " endYear:" + thisYear);
        if (dateTime != null && now != null) {
            // Within one year the gap is at most 1231 minus 0101, i.e. 1130, while any change of
            // year gives at least 8870; e.g. days 0305 and 0303 give 2.
            int dayCount = thisYear - startYear;// 两个日期按yyyyMMdd取数值后的差
            // Zero or less means the same calendar day in GMT+8, or a date later than now.
            if (dayCount < 1) {// 今天
                sdf = new SimpleDateFormat("a h:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                result = sdf.format(recordInfoDate);
            } else if (dayCount > 1000) {
                sdfyear = new SimpleDateFormat("yyyy年M月d日");
                sdfyear.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                result = sdfyear.format(recordInfoDate);
            } else {
                sdfweek = new SimpleDateFormat("M月d日");
                sdfweek.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                result = sdfweek.format(recordInfoDate);
            }

        }
        return result;
    }

    // 时间格式转换，便于MIDLIB对通话记录发送使用
    public static String formatDuration(String sourceSeconds) {

        int seconds = 0;
        JLog.i("ChangeDuration", sourceSeconds);
        if (sourceSeconds == null || sourceSeconds.equals("")) {
            return "未接";
        } else {
            seconds = Integer.parseInt(sourceSeconds);
        }
        JLog.i("ChangeDuration", sourceSeconds + "---" + formatSeconds(seconds).toString());
        return formatSeconds(seconds).toString();
    }

    /**
     * Breaks seconds into larger units only above each limit, so 60 stays "60秒". For example, 3725
     * seconds is 62 minutes, and because 62 is over 60 it becomes "1时2分5秒".
     */
    public static String formatSeconds(long seconds) {

        String timeStr = seconds + "秒";
        if (seconds > 60) {
            long second = seconds % 60;
            long min = seconds / 60;
            timeStr = min + "分" + second + "秒";
            if (min > 60) {
                min = seconds / 60;
                second = seconds % 60;
                long hour = min / 60;
                min = min % 60;
                timeStr = hour + "时" + min + "分" + second + "秒";
                // Days are split off only above 24 hours, so exactly 24 hours stays "24时…", while
                // 90000 seconds (25 hours) becomes "1天1时0分0秒".
                if (hour > 24) {
                    long day = hour / 24;
                    hour = hour % 24;
                    timeStr = day + "天" + hour + "时" + min + "分" + second + "秒";
                }
            }
        }
        return timeStr;
    }




}
