/*
 * Keeps one process-wide DaoSession over the file "wificalling.db", built lazily from the Context
 * last passed to init. init must run before the first getDaoSession, because prepare hands that
 * Context to the open helper. init and prepare synchronize on the shared instance, so a session is
 * opened once and kept until a different Context arrives.
 */
package com.evrovan.wificallingmidlibrary.dao;

import android.content.Context;

import com.evrovan.jlog.JLog;

/**
 * 本地数据库管理：一个数据库、一个会话，首次取会话时打开
 */
public class DaoManager {
    private static final String TAG = "DaoManager";
    private static final String DB_NAME = "wificalling.db";
    private static final DaoManager instance = new DaoManager();

    private Context context;
    private DaoSession daoSession;

    public static DaoManager getInstance() {
        return instance;
    }

    /**
     * 换了应用上下文（进程重建）时，下次取会话重新打开数据库
     */
    public synchronized void init(Context context) {
        // The check compares references, so passing the same Context object again keeps the open
        // session, while any other object drops it.
        if (this.context != context) {
            this.context = context;
            daoSession = null;
        }
    }

    /**
     * 打开数据库并建立会话，已打开时不做任何事
     */
    public synchronized void prepare() {
        if (daoSession == null) {
            JLog.i(TAG, "open " + DB_NAME);
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
    }

    public DaoSession getDaoSession() {
        prepare();
        return daoSession;
    }
}

