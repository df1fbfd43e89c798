/*
 * Runs one SMS conversation screen against the local message database. It loads the thread for the
 * current peer number, marks messages flagged unread as read and puts the draft back into the
 * input. It sends and resends through ChatMessageManager, which reports back through onSaved and
 * onResult. Every display goes through showMessages, which skips the view update when a digest of
 * the thread's times and states has not changed. phoneNumber selects the thread and must be set,
 * by setPhoneNumber or sendSms, before anything loads.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.smsdetail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.calllog.ChatMessageManager;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 短信详情（会话/写短信）Presenter：读取本地会话、通过ChatMessageManager发送（MOSMS）、
 * 重发/删除失败短信、草稿的保存与删除，推送和定时刷新时重新读取本地会话。
 * 短信状态msg_type：1 发送失败，2 发送中，3 已发送（见SmsDetailAdapter），草稿为DRAFT。
 */
public class SmsDetailPresenter implements MvpPresenter, ChatMessageManager.MosmsCallback {
    /* 草稿的msg_type，每个会话至多一条（SmsDbUtils.replaceMessage先删同类型再保存） */
    public static final int DRAFT = 4;
    private String tag = SmsDetailPresenter.class.getSimpleName();
    private final Context context;
    private final SmsDbUtils smsDb;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SmsDetailView view;
    private boolean writeMode;
    private String phoneNumber;
    /* 上次显示的会话摘要，未变化时定时刷新不再刷新界面（避免列表反复滚到底部） */
    private String shownDigest;
    /* onSaved收到的该条短信的状态，紧接着的onResult据此判断是否发送失败 */
    private Integer savedType;

    public SmsDetailPresenter(Context context) {
        this.context = context;
        smsDb = new SmsDbUtils(context);
    }

    public void setWriteMode(boolean writeMode) {
        this.writeMode = writeMode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void attachView(MvpView mvpView) {
        view = (SmsDetailView) mvpView;
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * 读取会话和草稿并显示。写短信且还没有收件人时没有会话可读。
     */
    @Override
    public void start() {
        JLog.i(tag, "start writeMode:" + writeMode + " number:" + phoneNumber);
        // Clearing the digest makes this first load reach the view even if the thread has not
        // changed since it was last shown.
        shownDigest = null;
        loadConversation(true);
    }

    /**
     * 离开界面时强制下次刷新重新显示会话（回到界面后滚到最新一条）。
     */
    public void pause() {
        shownDigest = null;
    }

    public void refreshSmsOnPush() {
        JLog.i(tag, "refreshSmsOnPush");
        loadConversation(false);
    }

    public void refreshSmsPeriodically() {
        loadConversation(false);
    }

    /**
     * 写短信时的收件人建议：本机号码下有过短信往来的号码，最近的在前，每个号码一条。
     */
    public void loadContactNames() {
        List<SmsMessage> all = smsDb.getMessagesByMyNumber(getMyNumber());
        LinkedHashMap<String, SmsMessage> peers = new LinkedHashMap<>();
        // Walks the list from its end, so for each peer the message kept is the one latest in the
        // list, and peers follow that order. Empty peer numbers are skipped.
        for (int i = all.size() - 1; i >= 0; i--) {
            SmsMessage sms = all.get(i);
            if (!TextUtils.isEmpty(sms.getMsg_peernumber()) && !peers.containsKey(sms.getMsg_peernumber())) {
                peers.put(sms.getMsg_peernumber(), sms);
            }
        }
        JLog.i(tag, "loadContactNames:" + peers.size());
        if (view != null) {
            view.showContactNames(new ArrayList<>(peers.values()));
        }
    }

    /**
     * 发送短信：先删除该会话的草稿，再交给ChatMessageManager保存为发送中并请求MOSMS，
     * 结果（已发送/发送失败）由onSaved/onResult回调。
     */
    public void sendSms(String content, long time, String calledNumber) {
        JLog.i(tag, "sendSms to:" + calledNumber);
        // The number is set before sending, so the in-progress result that arrives during the send
        // is shown as this number's thread.
        writeMode = false;
        phoneNumber = calledNumber;
        ChatMessageManager.deleteDraft(getMyNumber(), calledNumber, smsDb, DRAFT);
        send(newMessage(content, time, calledNumber));
    }

    public void resendSms(SmsMessage sms) {
        JLog.i(tag, "resendSms:" + sms.getMsg_peernumber());
        send(sms);
    }

    public void deleteSms(SmsMessage sms) {
        // The reload below changes the digest, so the view refreshes without the deleted message.
        JLog.i(tag, "deleteSms result:" + smsDb.deleteMessage(sms));
        loadConversation(false);
    }

    public void saveDraft(String content, long time, String calledNumber) {
        // With no recipient there is no thread to hold the draft, so nothing is saved.
        if (TextUtils.isEmpty(calledNumber)) {
            return;
        }
        ChatMessageManager.saveDraft(newMessage(content, time, calledNumber), smsDb, DRAFT);
    }

    public void deleteDraft(String calledNumber) {
        ChatMessageManager.deleteDraft(getMyNumber(), calledNumber, smsDb, DRAFT);
    }

    @Override
    public void onSaved(SmsMessage message, SmsDbUtils smsDb) {
        JLog.i(tag, "onSaved type:" + message.getMsg_type());
        // Kept until the next onSaved; onResult reads it to choose between an error and a tip.
        savedType = message.getMsg_type();
    }

    /**
     * 每次状态变化（发送中、已发送、发送失败）都会回调一次，description为服务器的说明。
     */
    @Override
    public void onResult(final List<SmsMessage> conversation, final String description) {
        // 发送中的回调在发送调用里同步到达（写短信时界面据此切换到该号码的会话），网络结果可能来自其他线程
        final boolean failed = savedType != null && savedType == 1;
        // failed was taken before posting, so a later onSaved cannot change which notice this
        // result shows.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Drafts are dropped before display, as in loadConversation. An empty description
                // shows the list with no notice.
                showMessages(withoutDrafts(conversation));
                if (view != null && !TextUtils.isEmpty(description)) {
                    if (failed) {
                        view.showError(description);
                    } else {
                        view.showTips(description);
                    }
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline on the main thread and posts otherwise, so these view calls happen only on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 本机发出的一条短信（msg_isme为IS_NOT_ME，显示在右侧），已读。
     */
    private SmsMessage newMessage(String content, long time, String peerNumber) {
        SmsMessage sms = new SmsMessage();
        sms.setMsg_mynumber(getMyNumber());
        sms.setMsg_peernumber(peerNumber);
        sms.setMsg_peername(AppHelper.getContactNameByNumber(context, peerNumber));
        sms.setMsg_content(content);
        sms.setMsg_time(time);
        sms.setMsg_isme(ChatMessageManager.IS_NOT_ME);
        sms.setMsg_isread(0);
        return sms;
    }

    private void send(SmsMessage sms) {
        // The MD5 of the device IMEI goes with each send, and this presenter receives the saved
        // state and every result.
        ChatMessageManager.sendMosms(context, Md5Utils.md5(SharedPrefUtil.getImei(context)), sms, smsDb, this);
    }

    /**
     * 读取当前号码的会话（按时间升序），把收到的未读短信标为已读；withDraft时同时把草稿放回输入框。
     */
    private void loadConversation(boolean withDraft) {
        // Write mode without a recipient stops here and shows nothing.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        List<SmsMessage> conversation = smsDb.getConversationOrdered(getMyNumber(), phoneNumber);
        List<SmsMessage> unread = new ArrayList<>();
        String draft = null;
        for (SmsMessage sms : conversation) {
            // A draft is taken out for the input box and never counted as unread.
            if (sms.getMsg_type() != null && sms.getMsg_type() == DRAFT) {
                draft = sms.getMsg_content();
            } else if (Integer.valueOf(1).equals(sms.getMsg_isread())) {
                sms.setMsg_isread(0);
                unread.add(sms);
            }
        }
        if (unread.size() > 0) {
            // Only the changed rows are written, and only when there are any.
            smsDb.updateMessages(unread);
        }
        showMessages(withoutDrafts(conversation));
        if (withDraft && view != null) {
            // showName receives the draft text, which is null when the thread has no draft.
            view.showName(draft);
        }
    }

    private void showMessages(ArrayList<SmsMessage> messages) {
        // Example: number 100 with messages at times 5 and 9 in states 3 and 2 gives
        // "100:5/3;9/2;". When the second message turns 3, the digest differs and the list is
        // shown again.
        StringBuilder digest = new StringBuilder(phoneNumber + ":");
        for (SmsMessage sms : messages) {
            digest.append(sms.getMsg_time()).append('/').append(sms.getMsg_type()).append(';');
        }
        // When there is no view, shownDigest is left as it was, so the next refresh with a view
        // attached still displays.
        if (view == null || digest.toString().equals(shownDigest)) {
            return;
        }
        shownDigest = digest.toString();
        view.showSearchResults(messages);
    }

    private ArrayList<SmsMessage> withoutDrafts(List<SmsMessage> list) {
        ArrayList<SmsMessage> messages = new ArrayList<>();
        if (list != null) {
            for (SmsMessage sms : list) {
                // A message with a null type is kept as a real message.
                if (sms.getMsg_type() == null || sms.getMsg_type() != DRAFT) {
                    messages.add(sms);
                }
            }
        }
        return messages;
    }

    private String getMyNumber() {
        // The account number is the local side of every thread and draft.
        return AccountStore.getAccount(context);
    }
}
