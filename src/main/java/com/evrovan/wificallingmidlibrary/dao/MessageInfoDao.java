/*
 * Maps SmsMessage objects to rows of the MESSAGE_INFO table for greenDAO. createTable and
 * dropTable issue the DDL, bindValues writes an entity into an insert or update statement, and the
 * two readEntity methods turn a cursor row back into an entity. Column order is shared by
 * Properties, the CREATE TABLE text, the bind index minus one and the cursor offset, so the twelve
 * columns must stay aligned in all four places. Every field is nullable, with SQL NULL standing
 * for Java null, and the key is taken from the SQLite row id after insert.
 */
package com.evrovan.wificallingmidlibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 表 "MESSAGE_INFO" 的 DAO（greenDAO 2）
 */
public class MessageInfoDao extends AbstractDao<SmsMessage, Long> {

    public static final String TABLENAME = "MESSAGE_INFO";

    /**
     * 实体 SmsMessage 的属性，用于 QueryBuilder 与列名
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and equals the cursor offset used by
         * readEntity; only Id is the primary key, and it lives in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msg_mynumber = new Property(1, String.class, "msg_mynumber", false, "MSG_MYNUMBER");
        public final static Property Msg_peernumber = new Property(2, String.class, "msg_peernumber", false, "MSG_PEERNUMBER");
        public final static Property Msg_peername = new Property(3, String.class, "msg_peername", false, "MSG_PEERNAME");
        public final static Property Msg_content = new Property(4, String.class, "msg_content", false, "MSG_CONTENT");
        public final static Property Msg_time = new Property(5, Long.class, "msg_time", false, "MSG_TIME");
        /**
         * These three flags are Integer in Java and INTEGER in SQL, so a missing flag reads back
         * as null, not 0.
         */
        public final static Property Msg_isme = new Property(6, Integer.class, "msg_isme", false, "MSG_ISME");
        public final static Property Msg_isread = new Property(7, Integer.class, "msg_isread", false, "MSG_ISREAD");
        public final static Property Msg_type = new Property(8, Integer.class, "msg_type", false, "MSG_TYPE");
        public final static Property Msg_arg1 = new Property(9, String.class, "msg_arg1", false, "MSG_ARG1");
        public final static Property Msg_arg2 = new Property(10, String.class, "msg_arg2", false, "MSG_ARG2");
        public final static Property Msg_pic = new Property(11, String.class, "msg_pic", false, "MSG_PIC");
    }

    public MessageInfoDao(DaoConfig config) {
        super(config);
    }

    public MessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 建表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false SQLite
        // raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids above any ever used, so the id of a deleted
        // message is not given to a later one.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_MYNUMBER\" TEXT," + // 1: msg_mynumber
                "\"MSG_PEERNUMBER\" TEXT," + // 2: msg_peernumber
                "\"MSG_PEERNAME\" TEXT," + // 3: msg_peername
                "\"MSG_CONTENT\" TEXT," + // 4: msg_content
                "\"MSG_TIME\" INTEGER," + // 5: msg_time
                "\"MSG_ISME\" INTEGER," + // 6: msg_isme
                "\"MSG_ISREAD\" INTEGER," + // 7: msg_isread
                "\"MSG_TYPE\" INTEGER," + // 8: msg_type
                "\"MSG_ARG1\" TEXT," + // 9: msg_arg1
                "\"MSG_ARG2\" TEXT," + // 10: msg_arg2
                "\"MSG_PIC\" TEXT);"); // 11: msg_pic
    }

    /** 删表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SmsMessage entity) {
        // greenDAO reuses compiled statements, so clearing first stops a value bound for the
        // previous entity from leaking into this one; any field left unbound below is written as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert writes NULL into "_id" and SQLite
        // assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msg_mynumber = entity.getMsg_mynumber();
        if (msg_mynumber != null) {
            stmt.bindString(2, msg_mynumber);
        }

        String msg_peernumber = entity.getMsg_peernumber();
        if (msg_peernumber != null) {
            stmt.bindString(3, msg_peernumber);
        }

        String msg_peername = entity.getMsg_peername();
        if (msg_peername != null) {
            stmt.bindString(4, msg_peername);
        }

        String msg_content = entity.getMsg_content();
        if (msg_content != null) {
            stmt.bindString(5, msg_content);
        }

        Long msg_time = entity.getMsg_time();
        if (msg_time != null) {
            // msg_time is stored as the raw long given, with no unit conversion.
            stmt.bindLong(6, msg_time);
        }

        Integer msg_isme = entity.getMsg_isme();
        if (msg_isme != null) {
            // Integer flags are widened to long for binding and read back with getInt, so values
            // fit as long as they stay within int range.
            stmt.bindLong(7, msg_isme);
        }

        Integer msg_isread = entity.getMsg_isread();
        if (msg_isread != null) {
            stmt.bindLong(8, msg_isread);
        }

        Integer msg_type = entity.getMsg_type();
        if (msg_type != null) {
            stmt.bindLong(9, msg_type);
        }

        String msg_arg1 = entity.getMsg_arg1();
        if (msg_arg1 != null) {
            stmt.bindString(10, msg_arg1);
        }

        String msg_arg2 = entity.getMsg_arg2();
        if (msg_arg2 != null) {
            stmt.bindString(11, msg_arg2);
        }

        String msg_pic = entity.getMsg_pic();
        if (msg_pic != null) {
            stmt.bindString(12, msg_pic);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, so with offset 0 the key
        // is column 0; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SmsMessage readEntity(Cursor cursor, int offset) {
        // Columns offset through offset+11 are read in Properties order; isNull is checked first
        // so that a NULL column yields null instead of being read as a number or string.
        SmsMessage entity = new SmsMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg_mynumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg_peernumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msg_peername
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msg_content
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // msg_time
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // msg_isme
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // msg_isread
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // msg_type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msg_arg1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // msg_arg2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // msg_pic
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SmsMessage entity, int offset) {
        // Refills an object already in memory, as refresh does, and overwrites every field,
        // including ones that are now NULL in the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsg_mynumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsg_peernumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsg_peername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg_content(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsg_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMsg_isme(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMsg_isread(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMsg_type(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMsg_arg1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsg_arg2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMsg_pic(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(SmsMessage entity, long rowId) {
        // Copies the new row id into the entity, so that a message inserted with a null id that
        // lands as row 42 afterwards returns 42 from getId and can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SmsMessage entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update() be used on this table's entities.
        return true;
    }
}
