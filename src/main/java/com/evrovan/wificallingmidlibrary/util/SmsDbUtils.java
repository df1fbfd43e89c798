/*
 * Stores and queries SMS records (SmsMessage) through the shared greenDAO session held by
 * DaoManager. Reads are filtered by the local number (Msg_mynumber) and often by the peer number.
 * Batch writes run inside runInTx, so an exception rolls back the whole batch and the method
 * returns false. saveMessage and the query methods have no try, so their exceptions reach the
 * caller. The missed-message count is kept in SharedPrefUtil, not in the database.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.dao.DaoManager;
import com.evrovan.wificallingmidlibrary.dao.MessageInfoDao;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage;

import java.util.List;

public class SmsDbUtils {
    public static String TAG = "SmsDbUtils";
    private DaoManager daoManager;

    /**
     * The manager is given the application context, not the caller's, and init is called on every
     * construction.
     */
    public SmsDbUtils(Context context) {
        this.daoManager = DaoManager.getInstance();
        if (daoManager == null) {
            Log.i("SmsDbUtils", "manager==null");
        }
        daoManager.init(context.getApplicationContext());
    }

    /**
     * 缺失通知消息
     */
    public static int getMissSmsCounts(Context mContext) {
        // This is a stored preference counter; it is not computed from database rows.
        JLog.i(TAG, "getMissSmsCounts");
        return SharedPrefUtil.getMissSmsCount(mContext);
    }

    /**
     * 删除已存在的同类记录中的第一条
     */
    public boolean existsMessage(String msg_mynumber, String msg_peernumber, int type) {
        // The return value reports whether the delete succeeded, not whether a row existed; no
        // match gives false. The query sets no order, so which duplicate is removed is not fixed
        // here.
        List<SmsMessage> list = daoManager.getDaoSession().queryBuilder(SmsMessage.class)
                .where(MessageInfoDao.Properties.Msg_peernumber.eq(msg_peernumber),
                        MessageInfoDao.Properties.Msg_type.eq(type),
                        MessageInfoDao.Properties.Msg_mynumber.eq(msg_mynumber))
                .list();
        if (list.size() > 0) {
            return deleteMessage(list.get(0));
        }
        return false;
    }

    /**
     * 批量删除记录
     */
    public boolean deleteMessages(final List<SmsMessage> messages) {
        // All deletes share one transaction. If any one throws, none of them are kept and false is
        // returned.
        boolean flag = false;
        try {
            daoManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SmsMessage message : messages) {
                        daoManager.getDaoSession().delete(message);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除单个记录
     */
    public boolean deleteMessage(SmsMessage message) {

        boolean flag = false;
        try {
            daoManager.getDaoSession().delete(message);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 批量插入或更新
     */
    public boolean insertOrReplaceMessages(final List<SmsMessage> messages) {
        // Each record is inserted or overwrites the row with the same key, all inside one
        // transaction.
        boolean flag = false;
        try {
            daoManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SmsMessage message : messages) {
                        daoManager.getDaoSession().insertOrReplace(message);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 保存 or 更新
     */
    public boolean saveMessage(SmsMessage message) {
        // insertOrReplace returns the row id, which is compared against -1. There is no try, so a
        // failure surfaces as an exception.
        long r = daoManager.getDaoSession().insertOrReplace(message);
        return r != -1 ? true : false;
    }

    /**
     * Removes at most one earlier record with the same local number, peer number and type, then
     * saves. The delete result is ignored, so saving goes ahead whether or not a row was removed.
     */
    public boolean replaceMessage(SmsMessage message) {
        existsMessage(message.getMsg_mynumber(), message.getMsg_peernumber(), message.getMsg_type());
        return saveMessage(message);
    }

    /**
     * 查询全部
     */
    public List<SmsMessage> getMessagesByMyNumber(String myNumber) {
        return daoManager.getDaoSession().queryBuilder(SmsMessage.class)
                .where(MessageInfoDao.Properties.Msg_mynumber.eq(myNumber))
                .orderAsc(MessageInfoDao.Properties.Msg_time)
                .list();
    }

    /**
     * Matches Msg_mynumber = myNumber AND (content, peer name or peer number LIKE %key%). Any "%"
     * or "_" in key acts as a wildcard. Results come oldest first.
     */
    public List<SmsMessage> searchMessages(String myNumber, String key) {
        return daoManager.getDaoSession().queryBuilder(SmsMessage.class)
                .where(MessageInfoDao.Properties.Msg_mynumber.eq(myNumber))
                .whereOr(MessageInfoDao.Properties.Msg_content.like("%" + key + "%"),
                        MessageInfoDao.Properties.Msg_peername.like("%" + key + "%"),
                        MessageInfoDao.Properties.Msg_peernumber.like("%" + key + "%"))
                .orderAsc(MessageInfoDao.Properties.Msg_time)
                .list();
    }

    /**
     * Uses the same filter as getConversationOrdered but sets no order, so rows come back in
     * whatever order the database returns them.
     */
    public List<SmsMessage> getConversation(String myNumber, String peerNumber) {
        return daoManager.getDaoSession().queryBuilder(SmsMessage.class)
                .where(MessageInfoDao.Properties.Msg_peernumber.eq(peerNumber),
                        MessageInfoDao.Properties.Msg_mynumber.eq(myNumber))
                .list();
    }

    public List<SmsMessage> getConversationOrdered(String myNumber, String peerNumber) {
        return daoManager.getDaoSession().queryBuilder(SmsMessage.class)
                .where(MessageInfoDao.Properties.Msg_peernumber.eq(peerNumber),
                        MessageInfoDao.Properties.Msg_mynumber.eq(myNumber))
                .orderAsc(MessageInfoDao.Properties.Msg_time)
                .list();
    }

    /**
     * Sets Msg_isread from 1 to 0 for every matching row in one transaction. The select runs
     * before the transaction and outside the try, and an exception during the updates is only
     * printed.
     */
    public void markAllAsRead(String myNumber) {
        final List<SmsMessage> unreadMessages = daoManager.getDaoSession().queryBuilder(SmsMessage.class)
                .where(MessageInfoDao.Properties.Msg_isread.eq(1),
                        MessageInfoDao.Properties.Msg_mynumber.eq(myNumber))
                .list();

        try {
            daoManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SmsMessage message : unreadMessages) {
                        message.setMsg_isread(0);
                        daoManager.getDaoSession().update(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean updateMessage(SmsMessage message) {
        boolean flag = false;
        try {
            daoManager.getDaoSession().update(message);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same transaction pattern as deleteMessages: one failed update rolls back the rest and
     * returns false.
     */
    public boolean updateMessages(final List<SmsMessage> messages) {
        boolean flag = false;
        try {
            daoManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SmsMessage sms : messages) {
                        daoManager.getDaoSession().update(sms);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
