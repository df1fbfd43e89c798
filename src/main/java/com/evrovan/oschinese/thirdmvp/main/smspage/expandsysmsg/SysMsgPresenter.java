/*
 * Shows the system messages for the signed-in account: it asks SysMsgManager to fetch them and
 * gets them back through the SysMsgCallback methods, which keep them newest first in sysMsgs for
 * the attached ExpandSysMsgView. Loading begins only from start. deleteSysMsg, deleteAllSysMsg,
 * deleteSingleSysMsg and searchSysMsg each run their storage call on an AsyncTask against the
 * shared SysMsgDbUtils and update the view in onPostExecute, which runs on the main thread. The
 * three delete methods also adjust the message count kept in SharedPrefUtil and, when the two
 * AppHelper handlers are set, send them codes 104 and SmsFragment.msgSyncSms. Every view call is
 * skipped while no view is attached.
 */
package com.evrovan.oschinese.thirdmvp.main.smspage.expandsysmsg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.oschinese.thirdmvp.base.MvpPresenter;
import com.evrovan.oschinese.thirdmvp.base.MvpView;
import com.evrovan.oschinese.thirdmvp.main.sms.SmsFragment;
import com.evrovan.oschinese.uitl.AppHelper;
import com.evrovan.wificallingmidlibrary.bean.Normal;
import com.evrovan.wificallingmidlibrary.calllog.SysMsgManager;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;
import com.evrovan.wificallingmidlibrary.util.AccountStore;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.evrovan.wificallingmidlibrary.util.SharedPrefUtil;
import com.evrovan.wificallingmidlibrary.util.SysMsgDbUtils;
import com.evrovan.wificallingmidlibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SysMsgPresenter implements MvpPresenter, SysMsgManager.SysMsgCallback {
    private final Context context;
    /**
     * Null until attachView or setView and again after detach, so every callback and onPostExecute
     * checks it before use.
     */
    private ExpandSysMsgView view;
    private final String tag = SysMsgPresenter.class.getSimpleName();
    /**
     * The last list delivered to onList, sorted newest first; the delete methods read rows from it
     * by the position the view reports.
     */
    private ArrayList<SmsMessage2> sysMsgs = new ArrayList<>();
    /**
     * Kept apart from sysMsgs, so a search never replaces the list that the delete methods index
     * into.
     */
    private ArrayList<SmsMessage2> searchResults = new ArrayList<>();
    /**
     * Holds only the most recent task; each delete or search call overwrites it.
     */
    private AsyncTask loadTask;
    /**
     * Built once from the context and passed to every SysMsgManager call, so loading, deleting and
     * searching all use the same store.
     */
    private SysMsgDbUtils dataManager;

    public SysMsgPresenter(Context context) {
        this.context = context;
        dataManager = new SysMsgDbUtils(context);
    }

    /**
     * Passes this presenter as the callback to both SysMsgManager calls, so results arrive later
     * through onList, onCount and onComplete, not as return values.
     */
    private void loadSysMsg() {
        JLog.i(tag, "getSysMsg");
        SysMsgManager.markReadAndNotify(AccountStore.getAccount(context), dataManager, this);
        Normal normal = new Normal();
        normal.setBindnumber(AccountStore.getAccount(context));
        // The request uses the account as bind number and an MD5 hash of the stored IMEI, not the
        // raw IMEI.
        SysMsgManager.fetchSysMsgList(context, AccountStore.getAccount(context), Md5Utils.md5(SharedPrefUtil.getImei(context)), normal, dataManager, this);
    }




    //获取到系统消息列表
    @Override
    public void onList(List<SmsMessage2> list) {
        JLog.i(tag, "receiveSysMsgResult--list.size" + list.size());
        // Clears and refills the existing list instead of replacing it, so a reference the view
        // already holds sees the new content.
        sysMsgs.clear();
        sysMsgs.addAll(list);
        JLog.i(tag, "receiveSysMsgResult--list.size" + sysMsgs.size());

        //时间降序
        Collections.sort(sysMsgs, new Comparator<SmsMessage2>() {
            @Override
            public int compare(SmsMessage2 o1, SmsMessage2 o2) {
                // Orders by date descending: for times 100 and 200, o1 = 100 is less, so 1 is
                // returned and the 200 message sorts first. A null date would throw here.
                if (o1.getDate().getTime() < o2.getDate().getTime()) {
                    return 1;
                } else {
                    if (o1.getDate().getTime() == o2.getDate().getTime()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            }
        });

        if (view != null) {
            view.showMessageList(sysMsgs);
            view.showLoading(false);
        } else {
            JLog.i(tag, "mView==null");
        }
    }

    @Override
    public void onCount(int count) {
        // Only ends the loading indicator; the count value itself is not used.
        if (view != null) {
            view.showLoading(false);
        }
    }






    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void attachView(MvpView view) {
        setView((ExpandSysMsgView)view);
    }



    @Override
    public void onComplete() {
        if (view != null) {
            view.showLoading(false);
        }
    }

    public void setView(ExpandSysMsgView mvpView) {
        view = mvpView;
    }

    /**
     * Removes the row at position from storage in the background, then tells the view to drop that
     * row. sysMsgs itself is left as it is here.
     */
    public void deleteSysMsg(final int position){
        JLog.e(tag, "position0------->" + position);
        JLog.e(tag, "SysMsgDates.size()------->" + sysMsgs.size());
        // Only an upper bound is checked; a position at or past the list size shows the data error
        // toast and does nothing else.
        if (position < sysMsgs.size()){
            final SmsMessage2 sysMsg = sysMsgs.get(position);
            // A message with isread "1" counts toward the stored total, so deleting it takes one
            // off, e.g. 3 becomes 2. At 0 the count is left alone so it never goes negative.
            if ("1".equals(sysMsg.getIsread()) && SharedPrefUtil.getSysMsgCount(context)>0){//未读，总数减一
                SharedPrefUtil.setSysMsgCount(SharedPrefUtil.getSysMsgCount(context)-1,context);
            }
            loadTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    SysMsgManager.deleteSysMsg(sysMsg, dataManager);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (view != null) {
                        JLog.i(tag, "clearRecord-recordDate.size();:" + sysMsgs.size());
                        // position is the final parameter captured when the task was made, so the
                        // view removes the row that was chosen even though this runs later.
                        view.onItemRemoved(position);
                    }
                }
            }.execute();

            // Both handlers are sent their messages right after the task is started, without
            // waiting for the background delete to finish.
            if (AppHelper.mainHandler != null) {
                android.os.Message message = new android.os.Message();
                message.what = 104;
                AppHelper.mainHandler.sendMessage(message);
            }
            if (AppHelper.smsHandler != null) {
                android.os.Message message = new android.os.Message();
                message.what = SmsFragment.msgSyncSms;
                AppHelper.smsHandler.sendMessage(message);
                Log.i(tag, "sendEmptyMessage----SmsHandler.TST_UPDATATION");
            }
        }else {
            ToastUtil.show(context,"数据异常");

        }

    }


    public void searchSysMsg(final String filter) {
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs off the main thread; the filter and the current account are handed to the
                // query as they are.
                return SysMsgManager.loadSysMsgs(dataManager, filter, AccountStore.getAccount(context));
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                searchResults.clear();
                // The background result is raw Object and is cast back to a collection of
                // SmsMessage2 here.
                searchResults.addAll((Collection<SmsMessage2>) o);
                if (view != null) {
                    view.showSearchResult(searchResults);
                }
            }
        }.execute();
    }

    /**
     * Despite the name, no rows are removed: every loaded message gets isread "0", the stored
     * count becomes 0, and the changed messages are written back through updateSysMsgs.
     */
    public void deleteAllSysMsg() {
        for (SmsMessage2 sysMsg : sysMsgs){
            sysMsg.setIsread("0");
        }
        //总数归零
        SharedPrefUtil.setSysMsgCount(0,context);
        // The background task gets its own list, so later changes to sysMsgs, such as a new
        // onList, do not alter what is being written. The message objects in it are the same ones.
        final ArrayList<SmsMessage2> toUpdate = new ArrayList<>(sysMsgs);
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                SysMsgManager.updateSysMsgs(toUpdate, dataManager);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (view != null) {
                    JLog.i(tag, "clearRecord-recordDate.size();:" + sysMsgs.size());
                    view.onMessagesLoaded(sysMsgs);
                }
            }
        }.execute();

        if (AppHelper.mainHandler != null) {
            android.os.Message message = new android.os.Message();
            message.what = 104;
            AppHelper.mainHandler.sendMessage(message);
        }
        if (AppHelper.smsHandler != null) {
            android.os.Message message = new android.os.Message();
            message.what = SmsFragment.msgSyncSms;
            AppHelper.smsHandler.sendMessage(message);
            Log.i(tag, "sendEmptyMessage----SmsHandler.TST_UPDATATION");
        }
    }

    /**
     * Always takes one off the stored count when it is above 0, whatever the message's isread
     * value, then writes the message back through updateSysMsg. The view gets no callback when
     * this finishes.
     */
    public void deleteSingleSysMsg(final int position){
        JLog.e(tag, "position0------->" + position);
        JLog.e(tag, "SysMsgDates.size()------->" + sysMsgs.size());
        if (position < sysMsgs.size()){
            final SmsMessage2 sysMsg = sysMsgs.get(position);
            JLog.e(tag, "sysMsg.getIsread()------->" + sysMsg.getIsread());
            //零以下不减小
            if (SharedPrefUtil.getSysMsgCount(context)>0){
                SharedPrefUtil.setSysMsgCount(SharedPrefUtil.getSysMsgCount(context)-1,context);
            }
            loadTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    SysMsgManager.updateSysMsg(sysMsg, dataManager);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (view != null) {
                        JLog.i(tag, "clearRecord-recordDate.size();:" + sysMsgs.size());
                    }
                }
            }.execute();
        }else {
            ToastUtil.show(context,"数据异常");

        }

        // Unlike deleteSysMsg, the two handler messages are sent even when position was out of
        // range.
        if (AppHelper.mainHandler != null) {
            android.os.Message message = new android.os.Message();
            message.what = 104;
            AppHelper.mainHandler.sendMessage(message);
        }
        if (AppHelper.smsHandler != null) {
            android.os.Message message = new android.os.Message();
            message.what = SmsFragment.msgSyncSms;
            AppHelper.smsHandler.sendMessage(message);
            Log.i(tag, "sendEmptyMessage----SmsHandler.TST_UPDATATION");
        }

    }

    @Override
    public void start() {
        loadSysMsg();
    }
}
