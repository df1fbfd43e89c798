/*
 * Maps PayRecord objects to rows of the PAY_RECORD table for greenDAO. createTable and dropTable
 * issue the DDL, bindValues fills an insert or update statement from an entity, and the two
 * readEntity methods rebuild an entity from a cursor row. The six columns keep one order across
 * Properties, the CREATE TABLE text, the bind index minus one and the cursor offset. The key comes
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
 * 表 "PAY_RECORD" 的 DAO（greenDAO 2）
 */
public class PayRecordDao extends AbstractDao<PayRecord, Long> {

    public static final String TABLENAME = "PAY_RECORD";

    /**
     * 实体 PayRecord 的属性，用于 QueryBuilder 与列名
     */
    public static class Properties {
        /**
         * The first argument is both the column ordinal and the cursor offset used by readEntity;
         * Id alone is the primary key, in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Payment_id = new Property(1, String.class, "payment_id", false, "PAYMENT_ID");
        public final static Property Total_amount = new Property(2, String.class, "total_amount", false, "TOTAL_AMOUNT");
        public final static Property Trade_first_time = new Property(3, Long.class, "trade_first_time", false, "TRADE_FIRST_TIME");
        public final static Property Trade_status = new Property(4, Integer.class, "trade_status", false, "TRADE_STATUS");
        public final static Property User_account = new Property(5, String.class, "user_account", false, "USER_ACCOUNT");
    }

    public PayRecordDao(DaoConfig config) {
        super(config);
    }

    public PayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 建表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE raises an error if PAY_RECORD already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted record, so ids keep growing.
        db.execSQL("CREATE TABLE " + constraint + "\"PAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAYMENT_ID\" TEXT," + // 1: payment_id
                "\"TOTAL_AMOUNT\" TEXT," + // 2: total_amount
                "\"TRADE_FIRST_TIME\" INTEGER," + // 3: trade_first_time
                "\"TRADE_STATUS\" INTEGER," + // 4: trade_status
                "\"USER_ACCOUNT\" TEXT);"); // 5: user_account
    }

    /** 删表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PayRecord entity) {
        // Clearing drops values bound for the previous entity on this reused statement; each null
        // field below is then written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving parameter 1 unbound for a null id lets SQLite pick the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String payment_id = entity.getPayment_id();
        if (payment_id != null) {
            stmt.bindString(2, payment_id);
        }

        String total_amount = entity.getTotal_amount();
        // The amount is bound as a string into a TEXT column, so "10.50" is stored as those five
        // characters.
        if (total_amount != null) {
            stmt.bindString(3, total_amount);
        }

        Long trade_first_time = entity.getTrade_first_time();
        if (trade_first_time != null) {
            stmt.bindLong(4, trade_first_time);
        }

        Integer trade_status = entity.getTrade_status();
        if (trade_status != null) {
            // trade_status is widened to long for binding and read back with getInt.
            stmt.bindLong(5, trade_status);
        }

        String user_account = entity.getUser_account();
        if (user_account != null) {
            stmt.bindString(6, user_account);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0, where offset is the first column of this table in the cursor
        // row; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PayRecord readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+5 in Properties order, checking isNull first so that
        // a NULL column becomes null instead of being read as a value.
        PayRecord entity = new PayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // payment_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // total_amount
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // trade_first_time
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // trade_status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // user_account
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PayRecord entity, int offset) {
        // Updates an existing object in place, as refresh does, overwriting all six fields from
        // the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPayment_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTotal_amount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrade_first_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTrade_status(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUser_account(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(PayRecord entity, long rowId) {
        // Stores the row id SQLite returned, so a record inserted with a null id that lands as row
        // 7 now holds id 7 and can be updated by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PayRecord entity) {
        // Gives null for a null entity or for one that has not been inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true allows update() on pay records.
        return true;
    }
}
