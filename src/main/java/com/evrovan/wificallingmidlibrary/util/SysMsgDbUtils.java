/*
 * Follows the same pattern as SmsDbUtils, but for system messages stored as SmsMessage2 and
 * filtered by SysMsgDao properties. Queries are limited to the local number and sorted by date.
 * Batch writes run in a single transaction and report failure as false. A separate counter of
 * system messages is kept in preferences through SharedPrefUtil.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.jlog.JLog;
import com.evrovan.wificallingmidlibrary.dao.DaoManager;
import com.evrovan.wificallingmidlibrary.dao.SysMsgDao;
import com.evrovan.wificallingmidlibrary.dao.SmsMessage2;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SysMsgDbUtils {
    public static String TAG = "SysMsgDbUtils";
    private DaoManager daoManager;

    public SysMsgDbUtils(Context context) {
        this.daoManager = DaoManager.getInstance();
        if (daoManager == null) {
            Log.i("SmsDbUtils", "manager==null");
        }
        daoManager.init(context.getApplicationContext());
    }

    /**
     * 增加消息数量
     */
    public static void incrementSysMsgCount(Context mContext) {
        // Reads the counter, adds one and writes it back. The counter is not tied to stored rows,
        // so deleting messages does not lower it.
        int count = SharedPrefUtil.getSysMsgCount(mContext) + 1;
        JLog.i(TAG, "AddSysMsgCounts" + count);
        SharedPrefUtil.setSysMsgCount(count, mContext);
    }

    /**
     * 获取消息数量
     */

    public static int getSysMsgCount(Context mContext) {
        return SharedPrefUtil.getSysMsgCount(mContext);
    }


    /**
     * 删除单个记录
     */
    public boolean deleteSysMsg(SmsMessage2 message) {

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
     * 插入或更新
     */
    public boolean insertOrReplaceSysMsgs(final List<SmsMessage2> sysMsgs) {
        // Every message is inserted or overwrites the row with the same key inside one
        // transaction. Any exception rolls the batch back and returns false.
        boolean flag = false;
        try {
            daoManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SmsMessage2 message : sysMsgs) {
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
     * 查询全部
     */
    public List<SmsMessage2> getSysMsgsByNumber(String myNumber) {
        return daoManager.getDaoSession().queryBuilder(SmsMessage2.class)
                .where(SysMsgDao.Properties.Mynumber.eq(myNumber))
                .orderAsc(SysMsgDao.Properties.Date)
                .list();
    }

    /**
     * 通过号码和内容搜索
     */
    public List<SmsMessage2> searchSysMsgs(String myNumber, String key) {
        // builder.or nests inside where, giving Mynumber = myNumber AND (content LIKE %key% OR
        // title LIKE %key%). Results are ordered by date, oldest first.
        QueryBuilder builder = daoManager.getDaoSession().queryBuilder(SmsMessage2.class);
        return builder.where(SysMsgDao.Properties.Mynumber.eq(myNumber),
                builder.or(SysMsgDao.Properties.Content.like("%" + key + "%"),
                        SysMsgDao.Properties.Title.like("%" + key + "%")))
                .orderAsc(SysMsgDao.Properties.Date)
                .list();
    }

    /**
     * All updates share one transaction, so a single failure keeps none of them and returns false.
     */
    public boolean updateSysMsgs(final List<SmsMessage2> messages) {
        boolean flag = false;
        try {
            daoManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SmsMessage2 sms : messages) {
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

    public boolean updateSysMsg(SmsMessage2 message) {
        boolean flag = false;
        try {
            daoManager.getDaoSession().update(message);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
