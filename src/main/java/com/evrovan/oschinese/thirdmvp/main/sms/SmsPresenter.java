/*
 * Supplies the SMS screen with conversation lists, unread counts, search results, system messages
 * and deletion. Local messages are read on an AsyncTask, then buildSmsList merges them by peer
 * number, groups them by date and reapplies the adapter's current selection. Messages synced from
 * the server come back through onList2 and take the same path. System messages arrive in onList
 * and are sorted by date. Several methods call the view without a null check, so attachView has to
 * come before start and before the edit or delete actions.
 */
package com.evrovan.oschinese.thirdmvp.main.sms;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.R;
import com.evrovan.oschinese.adapter.SmsAdapter;
import com.evrovan.oschinese.bean.MessageGroupItem;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.ui.thirdMTwoBtnDialog;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.bean.Normal;
import com.evrovan.wificallingmidlibrary.calllog.ChatMessageManager;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SmsDbUtils;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;
import com.evrovan.wificallingmidlibrary.calllog.SysMsgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SmsPresenter implements MvpPresenter, ChatMessageManager.MissedMsgCallback, SysMsgManager.SysMsgCallback {
    private String tag = SmsPresenter.class.getSimpleName();
    /**
     * Latest conversation list, replaced as a whole by loadSms and onList2; deleteConversation
     * indexes into it and confirmDeleteAll compares its size.
     */
    private ArrayList<MessageGroupItem> messages = new ArrayList<>();
    private ArrayList<MessageGroupItem> searchResults = new ArrayList<>();
    private SmsView view;
    private final Context context;

    private SmsDbUtils smsDao;
    private SysMsgDbUtils sysMsgDao;

    private List<MessageGroupItem> selectedItems = new ArrayList<>();
    private boolean enabled=true;
    private ArrayList<SmsMessage2> sysMessages = new ArrayList<>();
    /**
     * Holds only the most recently started load or search task, because each call overwrites it.
     */
    private AsyncTask task;
    private SmsAdapter adapter;

    public SmsPresenter(Context mContext) {
        context = mContext;
        smsDao = new SmsDbUtils(context);
        sysMsgDao = new SysMsgDbUtils(context);
    }

    /**
     * Counts messages whose msg_isread equals 1 and stores that as the missed SMS count; for
     * example, flags 1, 0, 1 store 2, and an empty list stores 0.
     */
    private void updateUnreadCount(List<SmsMessage> messages) {
        int unreadCount = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (1 == messages.get(i).getMsg_isread()) {
                unreadCount++;
            }
        }
        SharedPrefUtil.setMissSmsCount(unreadCount, context);
    }


    /**
     * 从本地DB中读取数据
     */
    private ArrayList<MessageGroupItem> loadDataFromDb() {
        Log.i(tag, "getDataFromDB;");
        // Runs on the worker thread of loadSms: it reads every message for the bound account,
        // refreshes the missed count, then builds the grouped list.
        String bindNumber = AccountStore.getAccount(context);
        List<SmsMessage> local_datas = smsDao.getMessagesByMyNumber(bindNumber);
        updateUnreadCount(local_datas);
        return buildSmsList(local_datas);
    }

    private ArrayList<MessageGroupItem> buildSmsList(List<SmsMessage> messages) {
        Log.i(tag, "" + messages.size());
        // Each build triggers these two AppHelper calls, whether it comes from a load, a server
        // sync or a search.
        AppHelper.notifyReceptionSms();
        AppHelper.refreshShortcut(context);
        // Merging first leaves one entry per peer number, and grouping by date follows; the
        // selection is reapplied before the list is returned.
        List<SmsMessage> merged = MessageGroupItem.mergeByPeerNumber(messages);
        ArrayList<MessageGroupItem> datas = MessageGroupItem.groupByDate(merged);
        JLog.i(tag, "real_datas.size()" + datas.size());
        markDeletedItems(datas);
        return datas;

    }
    private ArrayList<MessageGroupItem> searchSmsFromDb(String keyword) {
        Log.i(tag, "getSearchDataFromDB;");
        String bindNumber = AccountStore.getAccount(context);
        // Same build path as a full load, but the missed count is left as it is.
        List<SmsMessage> local_datas = smsDao.searchMessages(bindNumber, keyword);
        // 合并会话
        return buildSmsList(local_datas);
    }

    public void requestSysMessages() {
        JLog.i(tag, "getSysMsg");
        // Marks system messages read first, then fetches the list, passing the account and an MD5
        // hash of the stored IMEI; results return through onList.
        SysMsgManager.markReadAndNotify(AccountStore.getAccount(context), sysMsgDao, this);
        Normal normal = new Normal();
        normal.setBindnumber(AccountStore.getAccount(context));
        SysMsgManager.fetchSysMsgList(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), normal, sysMsgDao, this);
    }


    /**
     * Carries the adapter's selection over to a newly built list by peer number. Every item is
     * unchecked first, then for each selected message only the first item with the same peer is
     * checked. Example: selected peer A and list peers A, B, A end with only the first A checked.
     * With no adapter or an empty selection, everything stays unchecked.
     */
    public void markDeletedItems(ArrayList<MessageGroupItem> messageList) {

        List<SmsMessage> deleMessages = null;
        if(adapter!=null){
            deleMessages = adapter.getSelectedList();
        }
        if (deleMessages != null && deleMessages.size() > 0 && messageList != null && messageList.size() > 0) {
            Log.i(tag, "SMSAdapter deleMessages:"+deleMessages.toString());
            for (int i = 0; i < messageList.size(); i++) {
                messageList.get(i).setChecked(false);
            }
            for (SmsMessage messageInfo:deleMessages) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageInfo.getMsg_peernumber().equals(messageList.get(i).getMessage().getMsg_peernumber())) {
                        Log.i(tag, "SMSAdapter adapter之前选中删除的数据与新搜索到的数据匹配 messageInfo: " + messageInfo.getMsg_peernumber());
                        messageList.get(i).setChecked(true);
                        break;
                    }

                }
            }
        } else {
            Log.i(tag, "deleMessages is null");
            for (int i = 0; i < messageList.size(); i++) {
                messageList.get(i).setChecked(false);
            }
        }
    }


    public void setAdapter(SmsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Reports the first non-null, non-empty entry of AppHelper.errInfos; for example {null, "",
     * "x"} gives true with "x", and if no entry qualifies the view gets false and an empty
     * message.
     */
    public void checkErrorInfo() {
        String errorMessage = "";
        boolean haveError = false;
        for (int i = 0; i < AppHelper.errInfos.length; i++) {
            JLog.i(tag, "code:" + i + "errinfo:" + AppHelper.errInfos[i]);
            if (null != AppHelper.errInfos[i] && !AppHelper.errInfos[i].equals("")) {
                haveError = true;
                errorMessage = AppHelper.errInfos[i];
                break;
            }
        }
        view.onSmsChanged(haveError, errorMessage);
    }

    /**
     * Deletes every stored message with the peer of the item at position in messages, under the
     * current account, then leaves edit mode. It returns early when messages is empty or position
     * equals its size, such as size 3 and position 3.
     */
    public void deleteConversation(int position) {
        //删除会话
        if (null == messages || messages.size() == 0 || messages.size() == position) return;
        SmsMessage sms = messages.get(position).getMessage();
        List<SmsMessage> list = this.smsDao.getConversation(AccountStore.getAccount(context), sms.getMsg_peernumber());
        this.smsDao.deleteMessages(list);
        view.cancelEdit();
    }

    public void updateAllToRead() {
        Log.i(tag, "updateAllSMSListToReader: ");
        // The stored missed count is reset to 0 at once instead of waiting for the next load to
        // recount.
        this.smsDao.markAllAsRead(AccountStore.getAccount(context));
        SharedPrefUtil.setMissSmsCount(0, context);
    }

    /**
     * Edit mode is entered only when at least one conversation is loaded; otherwise a toast says
     * there is nothing to edit.
     */
    public void showDeleteLayout() {
        JLog.i(tag, "updateisshowdeletelayout");
        if (null == messages || messages.size() == 0) {
            ToastUtil.show(context, context.getResources().getString(R.string.no_edit_sms));
        } else {
            view.updateEditState();
        }
    }

    /**
     * System-message callback: copies the received list into sysMessages, sorts it and passes it
     * to the view. An empty result resets the stored system-message count to 0 and hides the count
     * instead.
     */
    @Override
    public void onList(List<SmsMessage2> list) {
        sysMessages.clear();
        sysMessages.addAll(list);
        JLog.i(tag, "receiveSysMsgResult--list.size" + sysMessages.size());
        if (sysMessages != null && sysMessages.size() != 0) {
            // 按时间从新到旧排序
            Collections.sort(sysMessages, new Comparator<SmsMessage2>() {
                @Override
                public int compare(SmsMessage2 first, SmsMessage2 second) {
                    // Returns 1 when the first date is earlier, so for times 100 and 200 the
                    // message at 200 is placed first.
                    if (first.getDate().getTime() < second.getDate().getTime()) {
                        return 1;
                    }
                    if (first.getDate().getTime() == second.getDate().getTime()) {
                        return 0;
                    }
                    return -1;
                }
            });
            if (view != null) {
                view.showUnreadCount(sysMessages);
            } else {
                JLog.i(tag, "mView==null");
            }
            return;
        }
        SharedPrefUtil.setSysMsgCount(0, context);
        if (view != null) {
            view.hideSysCount();
        }
    }

    @Override
    public void onCount(int count) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Same fetch as requestSysMessages, without marking system messages read first.
     */
    public void loadSysMissedMessages() {
        JLog.i(tag, "getSysMissMsg");
        Normal normal = new Normal();
        normal.setBindnumber(AccountStore.getAccount(context));
        SysMsgManager.fetchSysMsgList(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), normal, sysMsgDao, this);
    }

    /**
     * 对外开放函数
     */
    @Override
    public void onList2(List<SmsMessage> list) {
        JLog.i(tag, "receiveSmsResult");
        // Server-sync callback: refreshes the missed count from the received messages and rebuilds
        // messages from this list, replacing what loadSms produced.
        messages.clear();
        updateUnreadCount(list);
        messages = buildSmsList(list);
        if (view != null) {
            view.refreshSms2(messages);
        }


    }

    @Override
    public void onCount2(int count) {

    }

    @Override
    public void onComplete2() {

    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void attachView(MvpView view) {
        this.view = (SmsView) view;
    }

    public void confirmDeleteAll() {
        Log.i(tag, "SetDelete");
        final List<SmsMessage> deleDblist = view.getAllSms();

        // The dialog text depends on the items the view returns. When there is more than one and
        // the count equals messages, the clean-all hint is used, as with 3 of 3. Otherwise, as
        // with 1 of 1 or 2 of 3, the other hint appears. Both confirm actions delete every stored
        // message for each listed peer under the current account, then leave edit mode; cancel
        // only leaves edit mode.
        if (deleDblist.size() != 0 && null != messages && deleDblist.size() == messages.size() && deleDblist.size() != 1) {
            new thirdMTwoBtnDialog(context, context.getResources().getString(R.string.third_dialog_title), context.getResources().getString(R.string.clean_all_sms_hint), context.getResources().getString(R.string.clean_records_cancle), context.getResources().getString(R.string.confirm), new thirdMTwoBtnDialog.DialogCallback() {
                @Override
                public void onleftEvent() {
                    view.cancelEdit();
                }

                @Override
                public void onrightEvent() {
                    final ArrayList<SmsMessage> datas = new ArrayList<SmsMessage>();
                    for (int j = 0; j < deleDblist.size(); j++) {
                        JLog.d(tag, "j" + j + "deleteDblist" + deleDblist.get(j).getMsg_peernumber());
                        final List<SmsMessage> deleldblist = smsDao.getConversation(AccountStore.getAccount(context), deleDblist.get(j).getMsg_peernumber());
                        smsDao.deleteMessages(deleldblist);
                    }
                    view.cancelEdit();
                }
            }).show();
        } else {
            new thirdMTwoBtnDialog(context, context.getResources().getString(R.string.third_dialog_title), context.getResources().getString(R.string.clean_sms_hint), context.getResources().getString(R.string.clean_records_cancle), context.getResources().getString(R.string.confirm), new thirdMTwoBtnDialog.DialogCallback() {
                @Override
                public void onleftEvent() {
                    view.cancelEdit();
                }

                @Override
                public void onrightEvent() {
                    ArrayList<SmsMessage> datas = new ArrayList<SmsMessage>();
                    for (int j = 0; j < deleDblist.size(); j++) {
                        JLog.d(tag, "j" + j + "deleteDblist" + deleDblist.get(j).getMsg_peernumber());
                        List<SmsMessage> deleldblist = smsDao.getConversation(AccountStore.getAccount(context), deleDblist.get(j).getMsg_peernumber());
                        smsDao.deleteMessages(deleldblist);
                    }
                    view.cancelEdit();
                }
            }).show();
        }
    }

    public void clearSelection() {
        selectedItems.clear();
        view.exitEditMode();
    }

    @Override
    public void start() {
        Log.i(tag, "start;");
        // Needs an attached view. The local load runs on an AsyncTask while the server sync and
        // the system-message request start right away, so onList2 can replace the list that
        // loadSms shows.
        view.onEditModeChanged(true);
        loadSms();// load from db
        loadMissedMessages(); // load from server
        requestSysMessages();

    }

    public void loadMissedMessages() {
        JLog.i(tag, "getMissMsg");
        Normal normal = new Normal();
        normal.setBindnumber(AccountStore.getAccount(context));
        ChatMessageManager.syncMissedMessages(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), normal, smsDao, this);
    }
    public void searchSms(final String keyword) {
        // The query runs on the task's worker thread; results go to searchResults and are shown
        // only if a view is still attached when it finishes.
        task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ArrayList<MessageGroupItem> list = searchSmsFromDb(keyword);
                return list;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // clear() empties the previous result list object before the field points at the
                // new one, so any holder of the old list sees it empty.
                searchResults.clear();
                searchResults = (ArrayList<MessageGroupItem>) o;
                if (view != null) {
                    view.showSearchResults(searchResults);
                }
            }

        };
        task.execute();
    }
    public void loadSms() {
        JLog.i(tag, "getSmss;");
        task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ArrayList<MessageGroupItem> list = loadDataFromDb();
                return list;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Same replacement as in searchSms: the old list object is emptied, then messages
                // points at the newly built list.
                messages.clear();
                messages = (ArrayList<MessageGroupItem>) o;
                if (view != null) {
                    view.refreshSms2(messages);
                }
            }

        };
        task.execute();
    }
}
