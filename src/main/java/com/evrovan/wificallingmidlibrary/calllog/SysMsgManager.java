/*
 * Fetches system messages from the server, stores them through SysMsgDbUtils and reports them to a
 * SysMsgCallback. It also offers thin wrappers for reading, searching, updating and deleting
 * stored ones. The fetch gives its own callbacks a local weak reference to the listener and also
 * sets the shared static one. saveAndNotifySysMsgs without a reference and markReadAndNotify use
 * that static one. Parsed messages are gathered in a static list that is cleared after each
 * successful response is saved and counted.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.bean.Normal;
import com.evrovan.wificallingmidlibrary.bean.SysMsgList;
import com.evrovan.wificallingmidlibrary.bean.Sysmsg_list;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;
import com.evrovan.wificallingmidlibrary.util.DateUtils;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：与系统消息数据操作及回调之间的接口
 *
 * 将系统消息读取并存放在数据库中
 */
public class SysMsgManager {
    private static String tag = "com.evrovan.wificallingmidlibrary.c.h";
    /**
     * Filled by a fetch's success callback and cleared after the count is reported, so it holds
     * only the response being handled.
     */
    private static ArrayList<SmsMessage2> smsMessages = new ArrayList<>(); // Messages waiting for process
    private static WeakReference<SysMsgCallback> sysMsgListener;

    /**
     * 获取用户系统消息
     * <p/>
     * 1.http读取系统消息
     * 2.保存到数据库
     * 3.回调通知
     */
    public static void fetchSysMsgList(final Context context, final String authword, final String authorization, final Normal normal, final SysMsgDbUtils smsDb, final SysMsgManager.SysMsgCallback listener) {
        // The local reference lets this request's callbacks reach the listener that started it
        // even if a later call replaces sysMsgListener.
        final WeakReference<SysMsgCallback> callbackRef = new WeakReference<>(listener);
        sysMsgListener = callbackRef;
        //用作签名的时间毫秒数
        long timestamp = System.currentTimeMillis();
        //加密
        final String authword2 = Md5Utils.md5(authorization + timestamp / 1000);
        normal.setAuthword(authword2);
        NetworkClient.post(context, RequestType.SYSMSG_LIST, timestamp, normal, new ApiCallback(RequestType.SYSMSG_LIST) {

            //完成
            @Override
            public void onFinally() {
                super.onFinally();
                JLog.i(tag, "Api.SYSMSG_LIST-finallyDo");
                // onComplete is the only notification on this path; the failure and timeout
                // overrides just log.
                if (callbackRef.get() != null) {
                    //通知监听完成
                    callbackRef.get().onComplete();
                }
            }
            //失败
            @Override
            public void onResultFailure(JSONObject resultFailure) throws JSONException {
                super.onResultFailure(resultFailure);
                JLog.i(tag, "Api.SYSMSG_LIST-resultFailure");
            }
            //成功
            @Override
            public void onResultSuccess(JSONObject result) throws JSONException {
                super.onResultSuccess(result);
                Gson gson = new Gson();
                try {
                    // A malformed body throws JsonSyntaxException, caught below, so neither onList
                    // nor onCount is sent for it.
                    SysMsgList shormsg = gson.fromJson(result.toString(), SysMsgList.class);
                    List<Sysmsg_list> sysmsg_list = shormsg.getSysmsg_list();
                    if (sysmsg_list == null) {
                        JLog.i(tag, "用户无未送达短信");
                    }else{
                        JLog.i(tag, "用户未送达短信:" + sysmsg_list.size());
                        for (int i = 0; i < sysmsg_list.size(); i++) {
                            SmsMessage2 smsMessage = new SmsMessage2();
                            smsMessage.setContent(sysmsg_list.get(i).getSysmsg_content());
                            // The yyyyMMddHHmmss server date is parsed to milliseconds and wrapped
                            // in java.sql.Date.
                            smsMessage.setDate(new Date(DateUtils.parseTimestamp(sysmsg_list.get(i).getSysmsg_date(), "yyyyMMddHHmmss")));
                            smsMessage.setMynumber(authword);
                            // Every fetched system message is stored with read flag "1", with the
                            // authword argument as the owner number.
                            String sysMsg_read = "1";
                            smsMessage.setIsread(sysMsg_read);
                            smsMessage.setTitle(sysmsg_list.get(i).getSysmsg_title());
                            //保存系统消息类型
                            String sysMsg_type = sysmsg_list.get(i).getSysmsg_flagsysmsg();
                            smsMessage.setArg1(sysMsg_type);
                            //个性化标志
                            String sysMsg_logotype = sysmsg_list.get(i).getSysmsg_logotype();
                            smsMessage.setArg2(sysMsg_logotype);
                            smsMessages.add(smsMessage);

                        }
                    }

                    // onList is sent only for a non-empty list; onCount follows in either case,
                    // with 0 when the server returned no list.
                    saveAndNotifySysMsgs(smsMessages, smsDb, callbackRef);
                    //回调监听
                    if (callbackRef.get() != null) {
                        callbackRef.get().onCount(smsMessages.size());
                    }
                    smsMessages.clear();

                }catch (JsonSyntaxException e){
                    JLog.i(tag, "Api.SYSMSG_LIST-resultSuccess-JsonSyntaxException--->"+e.getMessage());
                }
            }
            //超时
            @Override
            public void onTimeOut() {
                super.onTimeOut();
                JLog.i(tag, "Api.SYSMSG_LIST-timeOut");
            }
        });
    }

    public static void saveAndNotifySysMsgs(List<SmsMessage2> messages, SysMsgDbUtils smsDb) {
        saveAndNotifySysMsgs(messages, smsDb, sysMsgListener);
    }

    private static void saveAndNotifySysMsgs(List<SmsMessage2> messages, SysMsgDbUtils smsDb, WeakReference<SysMsgCallback> callbackRef) {
        // The reload uses the owner number of the first message, so the listener receives every
        // stored system message for that number, not only the new ones.
        if (messages.size() > 0) {
            smsDb.insertOrReplaceSysMsgs(messages);
            List<SmsMessage2> smsMessages = smsDb.getSysMsgsByNumber(messages.get(0).getMynumber());
            JLog.i(tag, "saveAndReadByResult："+messages.get(0).getMynumber()+" sysMsgs"+smsMessages.size());
            //然后回调监听
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onList(smsMessages);
            }
        }
    }

    //读取系统消息并回调显示
    public static void markReadAndNotify(String phone, SysMsgDbUtils smsDb, SysMsgCallback listener) {

        // Replaces the shared listener, then only reads and notifies; nothing is written to the
        // database here.
        sysMsgListener = new WeakReference<>(listener);
        List<SmsMessage2> smsMessages = smsDb.getSysMsgsByNumber(phone);

        JLog.i(tag, "saveReadedAndByResult："+phone+" sysMsgs"+smsMessages.size());
        //回调显示界面
        if (sysMsgListener != null && sysMsgListener.get() != null) {
            sysMsgListener.get().onList(smsMessages);
        }
    }

    //从本地数据库查询系统消息
    public static List<SmsMessage2> loadSysMsgs(SysMsgDbUtils smsDb, String query,String phone) {
        // Filters by owner number and the query string through searchSysMsgs, and the list is
        // returned as is.
        List<SmsMessage2> sysMsgs = smsDb.searchSysMsgs(phone, query);
        JLog.i(tag, "saveAndReadByResult：  sysMsgs"+sysMsgs.size());
        return sysMsgs;
    }

    public static void deleteSysMsg(SmsMessage2 smsMessage2, SysMsgDbUtils smsDb) {
        boolean deleted = smsDb.deleteSysMsg(smsMessage2);
        JLog.i(tag, "删除结果："+deleted);
    }

    public static void updateSysMsgs(List<SmsMessage2> smsMessage2s, SysMsgDbUtils smsDb) {

        // The boolean from SysMsgDbUtils is only logged; callers get no result.
        boolean updated = smsDb.updateSysMsgs(smsMessage2s);
        JLog.i(tag, "更新结果："+updated);
    }


    public static void updateSysMsg(SmsMessage2 smsMessage2, SysMsgDbUtils smsDb) {
        boolean updated = smsDb.updateSysMsg(smsMessage2);
        JLog.i(tag, "更新结果："+updated);
    }
    
    public interface SysMsgCallback {
        void onList(List<SmsMessage2> list);

        void onCount(int count);

        void onComplete();
    }
}
