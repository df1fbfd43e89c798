/*
 * Keeps the local chat message store in step with the server. sendMosms saves an outgoing message,
 * posts it, and rewrites its stored type as the request resolves. syncMissedMessages and
 * fetchUnreadMsgs pull pending messages, convert them to SmsMessage rows, save them and report to
 * a listener. Listeners live in static weak references, so each call replaces the previous one,
 * and a collected listener simply gets no more updates. Incoming rows are gathered in one static
 * list that is filled inside a success callback and cleared once saved.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.content.Context;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.bean.MissmsgList;
import com.evrovan.wificallingmidlibrary.bean.Missmsg_list;
import com.evrovan.wificallingmidlibrary.bean.Mosms;
import com.evrovan.wificallingmidlibrary.bean.Normal;
import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.util.DateUtils;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.PhoneNumberUtils;
import com.evrovan.wificallingmidlibrary.util.RecordDbHelper;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面消息交互
 * Sent/Recevie
 */

public class ChatMessageManager {
    private static String tag = "com.evrovan.wificallingmidlibrary.c.g";
    public static Integer IS_ME = 1;
    public static Integer IS_NOT_ME = 0;
    /**
     * Shared by both fetch methods: each success callback appends one entry per server record,
     * saves the list, then clears it, so the list is empty again after every completed success
     * callback.
     */
    private static ArrayList<SmsMessage> messages = new ArrayList<>(); // Messages waiting for process

    /**
     * Set anew by each sendMosms call and read by finishMosmsSend, which skips both callbacks once
     * the referent has been collected.
     */
    private static WeakReference<MosmsCallback> mosmsListener;
    private static WeakReference<MissedMsgCallback> missedMsgListener;

    //本地DB
    public static void deleteDraft(String myNumber, String peerNumber, SmsDbUtils smsDb, int msgType) {
        // Queries existsMessage for the two numbers and the type; the boolean is only logged.
        boolean deleted = smsDb.existsMessage(myNumber, peerNumber, msgType);
        JLog.i(tag, "删除草稿箱结果：" + deleted);
    }

    //本地DB
    public static void saveDraft(SmsMessage smsMessage, SmsDbUtils smsDb, int msgType) {
        JLog.i(tag, "保存草稿" + smsMessage.toString() + " result:" + msgType);
        // The type is stamped onto the caller's object before replaceMessage, so the stored row
        // and the in-memory message carry the same type.
        smsMessage.setMsg_type(msgType);
        smsDb.replaceMessage(smsMessage);
    }

    //data接收
    public interface MissedMsgCallback {
        void onList2(List<SmsMessage> list);

        void onCount2(int count);

        void onComplete2();
    }

    public static void syncMissedMessages(final Context context, final String authword, final String authorization, final Normal normal, final SmsDbUtils smsDb, final ChatMessageManager.MissedMsgCallback listener) {
        missedMsgListener = new WeakReference<>(listener);
        long timestamp = System.currentTimeMillis();
        // Signs with the whole seconds of the same clock reading whose millisecond value goes to
        // post: a reading of 1700000000123 ms hashes the authorization string followed by
        // 1700000000.
        final String authword2 = Md5Utils.md5(authorization + timestamp / 1000);
        normal.setAuthword(authword2);
        NetworkClient.post(context, RequestType.MISSED_MSG, timestamp, normal, new ApiCallback(RequestType.MISSED_MSG) {
            @Override
            public void onResultFailure(JSONObject resultFailure) throws JSONException {
                super.onResultFailure(resultFailure);
            }

            @Override
            public void onResultSuccess(JSONObject result) throws JSONException {
                super.onResultSuccess(result);
                Gson gson = new Gson();
                // A response without a list yields null here; the loop is skipped but
                // saveAndNotifyMissed still runs and does nothing for the empty list.
                MissmsgList shormsg = gson.fromJson(result.toString(), MissmsgList.class);
                List<Missmsg_list> lists = shormsg.getMissmsg_list();
                if (lists == null) {
                    JLog.i(tag, "用户无未送达短信");
                }else{
                    JLog.i(tag, "用户未送达短信:" + lists.size());
                    for (int i = 0; i < lists.size(); i++) {
                        SmsMessage smsMessage = new SmsMessage();
                        smsMessage.setMsg_content(PhoneNumberUtils.decrypt(lists.get(i).getRecord_content()));
                        smsMessage.setMsg_time(DateUtils.parseTimestamp(lists.get(i).getRecord_date(), "yyyyMMddHHmmss"));
                        // Each fetched message is stored as IS_ME and already read, with the
                        // authword argument as the own number.
                        smsMessage.setMsg_isme(IS_ME);
                        smsMessage.setMsg_isread(1);
                        String normalName = PhoneNumberUtils.normalizeChinaNumber(lists.get(i).getRecord_number());
                        smsMessage.setMsg_peernumber(normalName);
                        smsMessage.setMsg_mynumber(authword);
                        String name = PhoneNumberUtils.getContactNameByPhone(context, lists.get(i).getRecord_number());
                        smsMessage.setMsg_peername(name);
                        smsMessage.setMsg_arg2(lists.get(i).getMarktype());//标记
                        messages.add(smsMessage);
                    }
                }
                // This path reports only through onList2 on the weak listener; onCount2 and
                // onComplete2 are not called, and the failure and timeout overrides do not notify
                // the listener.
                saveAndNotifyMissed(messages, smsDb);
                messages.clear();
            }

            @Override
            public void onTimeOut() {
                super.onTimeOut();
            }
        });
    }


    /**
     * 获取用户离线短信
     * <p/>
     * 1.http读取离线短信
     * 2.保存到数据库
     * 3.回调通知条数
     */
    public static void fetchUnreadMsgs(final Context context, final String authword, final String authorization, final Normal normal, final SmsDbUtils smsDb, final ChatMessageManager.MissedMsgCallback listener) {
        // The static reference is updated, but this method's callbacks call the captured listener
        // directly, so it is notified even after the weak reference is cleared.
        missedMsgListener = new WeakReference<>(listener);
        long timestamp = System.currentTimeMillis();
        final String authword2 = Md5Utils.md5(authorization + timestamp / 1000);
        normal.setAuthword(authword2);
        NetworkClient.post(context, RequestType.MISSED_MSG, timestamp, normal, new ApiCallback(RequestType.MISSED_MSG) {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                // Transport and result failures both end with onComplete2 and no count, so a
                // caller waiting for completion is released on failure too.
                listener.onComplete2();
            }

            @Override
            public void onResultFailure(JSONObject resultFailure) throws JSONException {
                super.onResultFailure(resultFailure);
                listener.onComplete2();
            }

            @Override
            public void onResultSuccess(JSONObject result) throws JSONException {
                super.onResultSuccess(result);
                Gson gson = new Gson();
                MissmsgList shormsg = gson.fromJson(result.toString(), MissmsgList.class);
                List<Missmsg_list> missmsg_list = shormsg.getMissmsg_list();
                if (missmsg_list == null) {
                    JLog.i(tag, "用户无未送达短信");
                }else{
                    JLog.i(tag, "用户未送达短信:" + missmsg_list.size());
                    for (int i = 0; i < missmsg_list.size(); i++) {
                        JLog.i(tag, "获取未读取短信---:" + missmsg_list.get(i).toString());
                        SmsMessage smsMessage = new SmsMessage();
                        smsMessage.setMsg_content(PhoneNumberUtils.decrypt(missmsg_list.get(i).getRecord_content()));
                        smsMessage.setMsg_time(DateUtils.parseTimestamp(missmsg_list.get(i).getRecord_date(), "yyyyMMddHHmmss"));
                        smsMessage.setMsg_isme(IS_ME);
                        smsMessage.setMsg_isread(1);
                        String peerNumber = missmsg_list.get(i).getRecord_number();
                        String normalPeerNumber = PhoneNumberUtils.normalizeChinaNumber(peerNumber);
                        smsMessage.setMsg_peernumber(normalPeerNumber);
                        smsMessage.setMsg_mynumber(authword);
                        //添加消息id
                        smsMessage.setMsg_pic(missmsg_list.get(i).getMsg_index());

                        String name = PhoneNumberUtils.getContactNameByPhone(context, peerNumber);
                        smsMessage.setMsg_peername(name);
                        smsMessage.setMsg_arg2(missmsg_list.get(i).getMarktype());//标记
                        // Passes the raw record number, not the normalized one, to refresh names
                        // already stored for this peer before the new rows are saved.
                        updatePeerName(peerNumber,name,smsDb,authword,context);
                        messages.add(smsMessage);
                    }
                }
                // onCount2 receives the number of rows from this response, which is 0 when the
                // server sent no list; onComplete2 follows after the shared list is cleared.
                if (messages != null) {
                    smsDb.insertOrReplaceMessages(messages);
                    //然后回调监听
                    listener.onCount2(messages.size());
                }
                messages.clear();
                listener.onComplete2();
            }
        });
    }

    private static void saveAndNotifyMissed(List<SmsMessage> messages, SmsDbUtils smsDb) {

        // An empty list saves nothing and sends no onList2. Otherwise the whole stored set for the
        // first message's own number is reloaded, so the listener sees earlier messages as well as
        // the new ones.
        if (messages.size() > 0) {
            smsDb.insertOrReplaceMessages(messages);
            List<SmsMessage> smsMessages = smsDb.getMessagesByMyNumber(messages.get(0).getMsg_mynumber());
            //然后回调监听
            if (missedMsgListener != null && missedMsgListener.get() != null) {
                missedMsgListener.get().onList2(smsMessages);
            }
        }
    }

    //回调
    public interface MosmsCallback {
        void onResult(List<SmsMessage> sms_conversation, String newer);

        void onSaved(SmsMessage message, SmsDbUtils smsDb);
    }

    /**
     * 1.保存到数据库
     * 2.请求接口
     * 3.处理接口返回
     */
    public static void sendMosms(final Context context, String authword, final SmsMessage message, final SmsDbUtils smsDb, final ChatMessageManager.MosmsCallback listener) {
        // Replaces the listener of any earlier send still in flight, so finishMosmsSend for that
        // request will notify this newer listener.
        mosmsListener = new WeakReference<>(listener);
        Mosms mosms = new Mosms();
        mosms.setCallingnumber(message.getMsg_mynumber());
        mosms.setCallednumber(message.getMsg_peernumber());
        mosms.setContent(PhoneNumberUtils.encrypt(message.getMsg_content()));
        mosms.setMosms_id(String.valueOf(System.currentTimeMillis()));
        //加密
        final long timestamp = System.currentTimeMillis();
        // Unlike the fetch methods, the signing key here is the authword argument itself, hashed
        // with the seconds of timestamp.
        String authword2 = Md5Utils.md5(authword + timestamp / 1000);
        mosms.setAuthword(authword2);
        // The message is saved with type 2 before the request goes out, so the conversation shows
        // it at once; later callbacks overwrite the type with 3 on success or 1 on failure.
        finishMosmsSend(message, smsDb, 2, null);
        NetworkClient.post(context, RequestType.MOSMS, timestamp, mosms, new ApiCallback(RequestType.MOSMS) {
            @Override
            public void onResultSuccess(JSONObject result) throws JSONException {
                super.onResultSuccess(result);
                JLog.d(tag, "net_result_thread=" + Thread.currentThread().getName());

                finishMosmsSend(message, smsDb, 3, result);

            }

            @Override
            public void onResultFailure(JSONObject resultFailure) throws JSONException {
                super.onResultFailure(resultFailure);
                JLog.d(tag, "net_result_thread=" + Thread.currentThread().getName());
                JLog.d(tag, "resultFailure=" + resultFailure.toString());
                finishMosmsSend(message, smsDb, 1, resultFailure);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                JLog.d(tag, "net_result_thread=" + Thread.currentThread().getName());
                JLog.d(tag, "onFailure=" + responseBody);
            }

            @Override
            public void onFinally() {
                super.onFinally();
                JLog.d(tag, "Api.MOSMS=网络异常");
                // Records type 1 with no result, so the description passed to onResult stays
                // empty.
                finishMosmsSend(message, smsDb, 1, null);
            }
        });
    }

    private static void finishMosmsSend(SmsMessage smsMessage, SmsDbUtils smsDb, int msgType, JSONObject result) {
        JLog.i(tag, "Api.MOSMS->" + msgType);
        // Empty unless the result carries chidescription; a missing key throws JSONException,
        // which is printed and leaves the empty string.
        String description = "";
        if (result != null) {
            try {
                description = result.getString("chidescription");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        smsMessage.setMsg_type(msgType);
        // onSaved fires before saveMessage writes the row, so the listener sees the new type ahead
        // of the database.
        if (mosmsListener != null && mosmsListener.get() != null)
            mosmsListener.get().onSaved(smsMessage, smsDb);
        smsDb.saveMessage(smsMessage);
        // The conversation is reloaded after the save, so onResult gets the full thread including
        // this message's new type, with the server description as the second argument.
        List<SmsMessage> smsMessages = smsDb.getConversation(smsMessage.getMsg_mynumber(), smsMessage.getMsg_peernumber());
        if (mosmsListener != null && mosmsListener.get() != null) {
            JLog.i(tag, "saveAndReadByResult->" + description);
            mosmsListener.get().onResult(smsMessages, description);
        }
    }

    /**
     * Takes the peer name of the first message in the ordered conversation as the stored name.
     * When it differs from the current contact name, every message in that conversation and every
     * call record between the two numbers is rewritten. For example, stored "A" with contact "B"
     * rewrites all rows to "B", and a null contact name over a stored name clears them. Equal
     * names, both null, or an empty conversation change nothing.
     */
    private static void updatePeerName(String peernumber,String peerName,SmsDbUtils smsDb,String phone,Context context){
        if (smsDb != null && context != null) {
            List<SmsMessage> smsMessages = smsDb.getConversationOrdered(phone, peernumber);
            if (smsMessages != null && smsMessages.size() > 0 && smsMessages.get(0) != null) {
                String smsPeerName = smsMessages.get(0).getMsg_peername();
                if (peerName == null) {
                    if (smsPeerName != null) {
                        JLog.i(tag, "update db name is null");
                        List<SmsMessage> msgs = new ArrayList<>();
                        for (SmsMessage message : smsMessages) {
                            message.setMsg_peername(peerName);
                            msgs.add(message);
                        }
                        smsDb.updateMessages(msgs);

                        //更新通话记录联系人名字
                        RecordDbHelper recordDbHelper1 = new RecordDbHelper(context);
                        List<CallRecord> records = recordDbHelper1.findRecords(phone, peernumber);
                        for (CallRecord record : records) {
                            record.setName(peerName);
                        }
                        recordDbHelper1.updateRecords(records);
                    }
                } else {
                    if (!peerName.equals(smsPeerName)) {
                        JLog.i(tag, "update db newName is " + peerName);
                        List<SmsMessage> msgs = new ArrayList<>();
                        for (SmsMessage message : smsMessages) {
                            message.setMsg_peername(peerName);
                            msgs.add(message);
                        }

                        smsDb.updateMessages(msgs);

                        //更新通话记录联系人名字
                        RecordDbHelper recordDbHelper1 = new RecordDbHelper(context);
                        List<CallRecord> records = recordDbHelper1.findRecords(phone, peernumber);
                        for (CallRecord record : records) {
                            record.setName(peerName);
                        }
                        recordDbHelper1.updateRecords(records);
                    }
                }
            }
        }
    }
}
