/*
 * Describes schema version 1 with four tables and creates sessions over an open SQLiteDatabase.
 * createAllTables and dropAllTables call each DAO's static DDL in the same order. OpenHelper
 * builds the tables when the database is first created, and DevOpenHelper rebuilds them when the
 * stored version differs. The constructor registers the four DAO classes so that newSession can
 * hand each session a config map covering all of them.
 */
package com.evrovan.wificallingmidlibrary.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.jlog.JLog;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * 数据库结构版本与各表的 DAO（greenDAO 2）
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, so raising it sends an
     * existing database through onUpgrade, which for DevOpenHelper drops every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** 用各 DAO 建表 */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RecordInfoDao.createTable(db, ifNotExists);
        MessageInfoDao.createTable(db, ifNotExists);
        SysMsgDao.createTable(db, ifNotExists);
        PayRecordDao.createTable(db, ifNotExists);
    }

    /** 用各 DAO 删表 */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RecordInfoDao.dropTable(db, ifExists);
        MessageInfoDao.dropTable(db, ifExists);
        SysMsgDao.dropTable(db, ifExists);
        PayRecordDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            JLog.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only on a database that has just been created, so plain CREATE TABLE
            // without IF NOT EXISTS cannot meet an existing table here.
            createAllTables(db, false);
        }
    }

    /** 升级时删表重建 */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            JLog.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS tolerates a table the stored schema never had; all stored rows, pay
            // records included, are gone before onCreate recreates the empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // A DAO class left out here has no entry in daoConfigMap, and DaoSession's constructor
        // would then fail on its get(...).clone() for that class.
        registerDaoClass(RecordInfoDao.class);
        registerDaoClass(MessageInfoDao.class);
        registerDaoClass(SysMsgDao.class);
        registerDaoClass(PayRecordDao.class);
    }

    public DaoSession newSession() {
        // With Session scope, entities loaded by key are cached per session, so reading the same
        // row twice through one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
