/*
 * Reads and writes rows of device_error_code through the helper given to the constructor. Ids come
 * from AUTOINCREMENT and only grow, so ordering by id ascending means oldest first. getRecords and
 * deleteOldest both rely on this to act on the earliest rows, which lets a caller trim the table
 * with count() and deleteOldest(). Rows are matched only by id. An entity must therefore carry the
 * id that insert set on it before deleteList can remove it.
 */
package com.dortano.multicriteriasdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortano.multicriteriasdk.db.entity.DeviceErrorCodeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * device_error_code 表的读写
 */
public class DeviceErrorCodeDao {
    private final SQLiteOpenHelper helper;

    public DeviceErrorCodeDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public int count() {
        // The row count is a long cast to int.
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "device_error_code");
    }

    /** Deletes the n rows with the lowest ids. */
    public void deleteOldest(int n) {
        helper.getWritableDatabase().execSQL("DELETE FROM device_error_code WHERE id IN (SELECT id FROM device_error_code ORDER BY id ASC LIMIT ?)",
                new Object[]{n});
    }

    /**
     * Returns up to limit rows, oldest first. An empty table gives an empty list. A negative limit
     * returns all rows.
     */
    public List<DeviceErrorCodeEntity> getRecords(int limit) {
        List<DeviceErrorCodeEntity> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT * FROM device_error_code ORDER BY id ASC LIMIT ?",
                new String[]{String.valueOf(limit)})) {
            while (c.moveToNext()) {
                DeviceErrorCodeEntity e = new DeviceErrorCodeEntity();
                // getColumnIndexOrThrow fails loudly if the schema lacks a column, rather than
                // reading index -1.
                e.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                e.setErrorCode(c.getString(c.getColumnIndexOrThrow("errorCode")));
                e.setErrorTimestamp(c.getLong(c.getColumnIndexOrThrow("errorTimestamp")));
                e.setMac(c.getString(c.getColumnIndexOrThrow("mac")));
                e.setIndicatorCode(c.getString(c.getColumnIndexOrThrow("indicatorCode")));
                e.setErrorStatusCode(c.getString(c.getColumnIndexOrThrow("errorStatusCode")));
                e.setSn(c.getString(c.getColumnIndexOrThrow("sn")));
                list.add(e);
            }
        }
        return list;
    }

    public long insert(DeviceErrorCodeEntity e) {
        ContentValues v = new ContentValues();
        v.put("errorCode", e.getErrorCode());
        v.put("errorTimestamp", e.getErrorTimestamp());
        v.put("mac", e.getMac());
        v.put("indicatorCode", e.getIndicatorCode());
        v.put("errorStatusCode", e.getErrorStatusCode());
        v.put("sn", e.getSn());
        // SQLiteDatabase.insert returns -1 on failure. That value is still written into the
        // entity, so id -1 marks a row that was not stored.
        long id = helper.getWritableDatabase().insert("device_error_code", null, v);
        e.setId(id);
        return id;
    }

    public void deleteList(List<DeviceErrorCodeEntity> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // All deletes run in one transaction. Either every listed row is removed or, if one delete
        // throws, none is.
        db.beginTransaction();
        try {
            for (DeviceErrorCodeEntity e : list) {
                // An entity whose id matches no row deletes nothing and is not an error. An empty
                // list just commits an empty transaction.
                db.delete("device_error_code", "id = ?", new String[]{String.valueOf(e.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
