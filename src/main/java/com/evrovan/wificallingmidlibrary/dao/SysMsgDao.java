/*
 * Maps SmsMessage2 entities to rows of the SYS_MSG table for greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. bindValues writes an entity into a prepared statement, readKey
 * and the two readEntity methods rebuild it from a cursor, and updateKeyAfterInsert copies the
 * generated row id back. All of these share one column order: each Property ordinal is also the
 * cursor offset, the bind index is that ordinal plus one, and createTable declares the columns in
 * that same order, so changing one means changing them all.
 */
package com.evrovan.wificallingmidlibrary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 表 "SYS_MSG" 的 DAO（greenDAO 2）
 */
public class SysMsgDao extends AbstractDao<SmsMessage2, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out again, so a rename has to touch
     * both.
     */
    public static final String TABLENAME = "SYS_MSG";

    /**
     * 实体 SmsMessage2 的属性，用于 QueryBuilder 与列名
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that the cursor and bind code use, and true
         * marks this as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mynumber = new Property(1, String.class, "mynumber", false, "MYNUMBER");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Kept as epoch milliseconds in an INTEGER column, converted with getTime on write and new
         * Date(long) on read.
         */
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
        public final static Property Isread = new Property(5, String.class, "isread", false, "ISREAD");
        public final static Property Arg1 = new Property(6, String.class, "arg1", false, "ARG1");
        public final static Property Arg2 = new Property(7, String.class, "arg2", false, "ARG2");
    }

    public SysMsgDao(DaoConfig config) {
        super(config);
    }

    public SysMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 建表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, a call on a database that already has the table does nothing instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT has SQLite hand out a new, never-reused _id whenever the bound id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MYNUMBER\" TEXT," + // 1: mynumber
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"DATE\" INTEGER," + // 4: date
                "\"ISREAD\" TEXT," + // 5: isread
                "\"ARG1\" TEXT," + // 6: arg1
                "\"ARG2\" TEXT);"); // 7: arg2
    }

    /** 删表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With IF EXISTS, dropping a table that is already gone does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SmsMessage2 entity) {
        // The statement is reused and null fields are skipped below, so without clearing, a
        // previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();

        // A null id stays unbound and goes in as NULL, which lets SQLite generate the key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mynumber = entity.getMynumber();
        if (mynumber != null) {
            stmt.bindString(2, mynumber);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // For example, new Date(1500) is stored as 1500.
            stmt.bindLong(5, date.getTime());
        }

        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(6, isread);
        }

        String arg1 = entity.getArg1();
        if (arg1 != null) {
            stmt.bindString(7, arg1);
        }

        String arg2 = entity.getArg2();
        if (arg2 != null) {
            stmt.bindString(8, arg2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // NULL is checked first so that a missing key comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SmsMessage2 readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider row: with offset 3,
        // id is read from column 3 and arg2 from column 10.
        SmsMessage2 entity = new SmsMessage2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mynumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isread
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // arg1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // arg2
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SmsMessage2 entity, int offset) {
        // Same mapping as the constructor version, but it overwrites the fields of an entity that
        // already exists.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMynumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setIsread(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArg1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArg2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(SmsMessage2 entity, long rowId) {
        // The insert's row id becomes the entity's id, so later updates and deletes by key find
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SmsMessage2 entity) {
        // A null entity gives a null key, and so does an entity that was never inserted, since its
        // id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates for this entity type.
        return true;
    }
}
