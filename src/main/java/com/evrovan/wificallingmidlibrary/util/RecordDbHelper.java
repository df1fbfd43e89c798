/*
 * Reads and changes stored call records through the DaoManager session. Both queries filter on
 * Arg2, one also on Number, and return matches newest Date first. Bulk delete and update run
 * inside runInTx, so each batch is one transaction and its outcome comes back as a boolean rather
 * than an exception. Single saves use insertOrReplace.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.wificallingmidlibrary.dao.CallRecord;
import com.evrovan.wificallingmidlibrary.dao.DaoManager;
import com.evrovan.wificallingmidlibrary.dao.RecordInfoDao;

import java.util.List;

public class RecordDbHelper {

    private String tag = RecordDbHelper.class.getSimpleName();
    private DaoManager dbManager = DaoManager.getInstance();


    public RecordDbHelper(Context context) {
        if (dbManager == null) {
            Log.i("PayDbUtils","manager==null");
        }
        dbManager.init(context.getApplicationContext());
    }

    public List<CallRecord> findRecordsByArg(String arg) {
        // list() runs the query immediately and returns an empty list, not null, when nothing
        // matches.
        List<CallRecord> records = dbManager.getDaoSession().queryBuilder(CallRecord.class).where(RecordInfoDao.Properties.Arg2.eq(arg)).orderDesc(RecordInfoDao.Properties.Date).list();
        return records;
    }

    public List<CallRecord> findRecords(String arg, String number){
        // Both conditions must hold. For example, arg "a" and number "123" return only rows with
        // Arg2 = "a" and Number = "123".
        List<CallRecord> records = dbManager.getDaoSession().queryBuilder(CallRecord.class).where(RecordInfoDao.Properties.Arg2.eq(arg),
                RecordInfoDao.Properties.Number.eq(number)).orderDesc(RecordInfoDao.Properties.Date).list();
        return records;
    }

    public boolean deleteRecords(final List<CallRecord> records) {
        boolean isSuccess;
        try {
            // If any delete throws, runInTx ends the transaction without marking it successful, so
            // none of the deletes are kept, and the catch returns false. A null list fails the
            // same way, while an empty list returns true.
            dbManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (CallRecord record : records) {
                        dbManager.getDaoSession().delete(record);
                    }
                }
            });
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 根据arg2删除对应的记录
     */
    public boolean deleteByArg(String arg){
        // The matching rows are read before the transaction starts, so rows added in between are
        // not deleted. No matches still returns true.
        final List<CallRecord> records = dbManager.getDaoSession().queryBuilder(CallRecord.class).where(RecordInfoDao.Properties.Arg2.eq(arg)).list();
        boolean isSuccess = false;
        try {
            dbManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (CallRecord record : records) {
                        dbManager.getDaoSession().delete(record);
                    }
                }
            });
            isSuccess = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 保存通话记录
     */
    public boolean save(CallRecord record) {
        long res = dbManager.getDaoSession().insertOrReplace(record);
        // insertOrReplace returns the row id. A record whose key already exists replaces that row.
        return res!=-1;
    }

    public boolean updateRecords(final List<CallRecord> records) {
        boolean isSuccess;
        try {
            // Updates match rows by key inside one transaction. An exception from any of them
            // rolls back the whole batch and returns false.
            dbManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (CallRecord record : records) {
                        dbManager.getDaoSession().update(record);
                    }
                }
            });
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
}
