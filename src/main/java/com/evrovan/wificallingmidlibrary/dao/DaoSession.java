/*
 * Builds one DAO per table for a single session and registers each under its entity class, so
 * callers look them up by CallRecord, SmsMessage, SmsMessage2 or PayRecord. Each DaoConfig is
 * cloned from the master's map before its identity scope is set, which keeps the entity caches of
 * separate sessions apart.
 */
package com.evrovan.wificallingmidlibrary.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 数据库会话：按实体类找到对应的 DAO（greenDAO 2）
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first leaves the master's shared config untouched, so initIdentityScope only
        // affects this session's copy.
        DaoConfig recordInfoDaoConfig = daoConfigMap.get(RecordInfoDao.class).clone();
        recordInfoDaoConfig.initIdentityScope(type);
        DaoConfig messageInfoDaoConfig = daoConfigMap.get(MessageInfoDao.class).clone();
        messageInfoDaoConfig.initIdentityScope(type);
        DaoConfig sysMsgDaoConfig = daoConfigMap.get(SysMsgDao.class).clone();
        sysMsgDaoConfig.initIdentityScope(type);
        DaoConfig payRecordDaoConfig = daoConfigMap.get(PayRecordDao.class).clone();
        payRecordDaoConfig.initIdentityScope(type);

        registerDao(CallRecord.class, new RecordInfoDao(recordInfoDaoConfig, this));
        registerDao(SmsMessage.class, new MessageInfoDao(messageInfoDaoConfig, this));
        registerDao(SmsMessage2.class, new SysMsgDao(sysMsgDaoConfig, this));
        registerDao(PayRecord.class, new PayRecordDao(payRecordDaoConfig, this));
    }
}
