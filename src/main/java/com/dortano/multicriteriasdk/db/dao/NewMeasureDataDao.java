/*
 * Reads and writes rows of measure_data through the helper given to the constructor. Rows are read
 * oldest first, by ascending id, filtered by their upload flag. markUploaded writes the flag back
 * both to the table and to the passed entities. countMatching counts rows with the same device
 * MAC, test time and type. insert stores an entity and writes the new id back into it, and
 * markUploaded later needs that id to find the row.
 */
package com.dortano.multicriteriasdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortano.multicriteriasdk.db.entity.NewMeasureDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * measure_data 表的读写
 */
public class NewMeasureDataDao {
    private final SQLiteOpenHelper helper;

    public NewMeasureDataDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * The row count is a long cast to int.
     */
    public int count() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "measure_data");
    }

    /** Deletes the n rows with the lowest ids. */
    public void deleteOldest(int n) {
        helper.getWritableDatabase().execSQL("DELETE FROM measure_data WHERE id IN (SELECT id FROM measure_data ORDER BY id ASC LIMIT ?)",
                new Object[]{n});
    }

    /**
     * uploaded is mapped to "1" or "0" to match how insert stores the flag. For example
     * getByUploadStatus(50, false) returns at most 50 rows not yet uploaded, oldest first.
     */
    public List<NewMeasureDataEntity> getByUploadStatus(int limit, boolean uploaded) {
        List<NewMeasureDataEntity> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT * FROM measure_data WHERE isUploaded = ? ORDER BY id ASC LIMIT ?",
                new String[]{uploaded ? "1" : "0", String.valueOf(limit)})) {
            while (c.moveToNext()) {
                NewMeasureDataEntity e = new NewMeasureDataEntity();
                e.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                e.setTestTime(c.getLong(c.getColumnIndexOrThrow("testTime")));
                e.setType(c.getString(c.getColumnIndexOrThrow("type")));
                // Any non-zero stored value counts as uploaded.
                e.setUploaded(c.getInt(c.getColumnIndexOrThrow("isUploaded")) != 0);
                e.setData(c.getString(c.getColumnIndexOrThrow("data")));
                e.setDeviceMac(c.getString(c.getColumnIndexOrThrow("deviceMac")));
                e.setDeviceSn(c.getString(c.getColumnIndexOrThrow("deviceSn")));
                list.add(e);
            }
        }
        return list;
    }

    public void markUploaded(List<NewMeasureDataEntity> list, boolean uploaded) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The updates run in one transaction, so the table changes for all listed rows or for
        // none.
        db.beginTransaction();
        try {
            for (NewMeasureDataEntity e : list) {
                db.execSQL("UPDATE measure_data SET isUploaded = ? WHERE id = ?", new Object[]{uploaded ? 1 : 0, e.getId()});
                // The entity flag is updated along with its row, so the caller's objects match the
                // table without reading them again.
                e.setUploaded(uploaded);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Rows of the same device, test time and type. */
    public int countMatching(String deviceMac, long testTime, String type) {
        return (int) DatabaseUtils.longForQuery(helper.getReadableDatabase(),
                "SELECT COUNT(*) FROM measure_data WHERE deviceMac = ? AND testTime = ? AND type = ?",
                new String[]{deviceMac, String.valueOf(testTime), type});
    }

    public long insert(NewMeasureDataEntity e) {
        ContentValues v = new ContentValues();
        v.put("testTime", e.getTestTime());
        v.put("type", e.getType());
        v.put("isUploaded", e.isUploaded() ? 1 : 0);
        v.put("data", e.getData());
        v.put("deviceMac", e.getDeviceMac());
        v.put("deviceSn", e.getDeviceSn());
        // SQLiteDatabase.insert returns -1 on failure. That value is written into the entity, so a
        // later markUploaded on it matches no row.
        long id = helper.getWritableDatabase().insert("measure_data", null, v);
        e.setId(id);
        return id;
    }
}
