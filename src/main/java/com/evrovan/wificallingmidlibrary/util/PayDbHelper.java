/*
 * Saves and reads payment records through the DaoManager session, initialising that manager with
 * the application context on construction.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.wificallingmidlibrary.dao.DaoManager;
import com.evrovan.wificallingmidlibrary.dao.PayRecord;

import java.util.List;

public class PayDbHelper {

    private String tag = PayDbHelper.class.getSimpleName();
    private DaoManager dbManager = DaoManager.getInstance();


    public PayDbHelper(Context context) {
        if (dbManager == null) {
            Log.i("PayDbUtils","manager==null");
        }
        dbManager.init(context.getApplicationContext());
    }

    /**
     * 保存充值记录
     */
    public boolean save(PayRecord record) {
        long res = dbManager.getDaoSession().insertOrReplace(record);
        // insertOrReplace returns the row id, so anything other than -1 counts as saved. A row
        // with the same key is overwritten.
        return res!=-1;
    }

    public PayRecord getLast() {
        List<PayRecord> records = dbManager.getDaoSession().loadAll(PayRecord.class);
        // Returns the last element of the list loadAll produces. With no rows stored, get(-1)
        // throws IndexOutOfBoundsException.
        return records.get(records.size()-1);
    }
}
