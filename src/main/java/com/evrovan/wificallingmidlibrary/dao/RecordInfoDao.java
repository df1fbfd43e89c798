/*
 * Maps CallRecord objects to rows of the RECORD_INFO table for greenDAO. createTable and dropTable
 * issue the DDL, bindValues writes an entity into an insert or update statement, and the two
 * readEntity methods rebuild an entity from a cursor row. The nine columns keep one order across
 * Properties, the CREATE TABLE text, the bind index minus one and the cursor offset. The date is
 * stored as epoch milliseconds and turned back into a java.util.Date on read, and the key is taken
 * from the SQLite row id after insert.
 */
package com.evrovan.wificallingmidlibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 表 "RECORD_INFO" 的 DAO（greenDAO 2）
 */
public class RecordInfoDao extends AbstractDao<CallRecord, Long> {

    public static final String TABLENAME = "RECORD_INFO";

    /**
     * 实体 CallRecord 的属性，用于 QueryBuilder 与列名
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used by readEntity; Id is the only primary key and
         * maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Declared as java.util.Date for queries, but the column is INTEGER, so query values are
         * compared as milliseconds.
         */
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property Duration = new Property(4, String.class, "duration", false, "DURATION");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Arg2 = new Property(6, String.class, "arg2", false, "ARG2");
        public final static Property Msg = new Property(7, String.class, "msg", false, "MSG");
        public final static Property Photourl = new Property(8, String.class, "photourl", false, "PHOTOURL");
    }

    public RecordInfoDao(DaoConfig config) {
        super(config);
    }

    public RecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 建表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE raises an error when RECORD_INFO already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows; DATE is INTEGER because the
        // date is bound as milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUMBER\" TEXT," + // 1: number
                "\"NAME\" TEXT," + // 2: name
                "\"DATE\" INTEGER," + // 3: date
                "\"DURATION\" TEXT," + // 4: duration
                "\"TYPE\" INTEGER," + // 5: type
                "\"ARG2\" TEXT," + // 6: arg2
                "\"MSG\" TEXT," + // 7: msg
                "\"PHOTOURL\" TEXT);"); // 8: photourl
    }

    /** 删表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CallRecord entity) {
        // The statement is reused between entities, so earlier bindings are cleared; unbound
        // fields are written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound so that SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stores getTime(), the milliseconds since 1970-01-01 UTC, so a Date made from 1000 ms
            // is written as 1000 and no time zone is kept.
            stmt.bindLong(4, date.getTime());
        }

        String duration = entity.getDuration();
        if (duration != null) {
            // duration is kept as text exactly as given, not as a number.
            stmt.bindString(5, duration);
        }

        Integer type = entity.getType();
        if (type != null) {
            // type is widened to long for binding and read back with getInt.
            stmt.bindLong(6, type);
        }

        String arg2 = entity.getArg2();
        if (arg2 != null) {
            stmt.bindString(7, arg2);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(8, msg);
        }

        String photourl = entity.getPhotourl();
        if (photourl != null) {
            stmt.bindString(9, photourl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this table's first column in the cursor row; column offset+0
        // holds the key, and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CallRecord readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+8 in Properties order; isNull is checked first so
        // that NULL stays null, and the date column is wrapped in a new Date, so 1000 reads back
        // as a Date 1000 ms after the epoch.
        CallRecord entity = new CallRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // duration
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // arg2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // photourl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset) {
        // Overwrites every field of an object already held, as refresh does, using the same
        // conversions as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDuration(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setArg2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhotourl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        // Puts the new row id into the entity, so a record inserted with a null id that becomes
        // row 5 afterwards reports id 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecord entity) {
        // null for a null entity or for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets update() be called on call records.
        return true;
    }
}
