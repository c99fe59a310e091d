/*
 * SQLite database holding two tables, measure_data for measurements and device_error_code for
 * device errors. It is reached through one process-wide instance from getInstance. Each table has
 * its own DAO. Both DAOs are created once with this helper and open connections on demand through
 * it. The schema version is 1, and onCreate builds both tables with their indexes the first time
 * the database file is created.
 */
package com.dortano.multicriteriasdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortano.multicriteriasdk.db.dao.DeviceErrorCodeDao;
import com.dortano.multicriteriasdk.db.dao.NewMeasureDataDao;

/**
 * 检测数据与错误码数据库（measure_data、device_error_code 两张表）
 */
public class AppDatabase extends SQLiteOpenHelper {
    public static final String NAME = "dortano_multicriteria.db";
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile AppDatabase instance;
    private final NewMeasureDataDao newMeasureDataDao = new NewMeasureDataDao(this);
    private final DeviceErrorCodeDao deviceErrorCodeDao = new DeviceErrorCodeDao(this);

    private AppDatabase(Context context) {
        // The application context is used, so the singleton never keeps an Activity alive.
        super(context.getApplicationContext(), NAME, null, 1);
    }

    /**
     * The first call creates the instance. Later calls return it and ignore the context argument.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = new AppDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isUploaded is stored as 0 or 1. The DAO converts it to a boolean and back.
        db.execSQL("CREATE TABLE measure_data (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, testTime INTEGER NOT NULL,"
                + " type TEXT, isUploaded INTEGER NOT NULL, data TEXT, deviceMac TEXT, deviceSn TEXT)");
        // This composite index matches the three equality filters in
        // NewMeasureDataDao.countMatching.
        db.execSQL("CREATE INDEX index_measure_data_deviceMac_testTime_type ON measure_data (deviceMac, testTime, type)");
        // Serves the isUploaded filter in NewMeasureDataDao.getByUploadStatus.
        db.execSQL("CREATE INDEX index_measure_data_isUploaded ON measure_data (isUploaded)");
        db.execSQL("CREATE TABLE device_error_code (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, errorCode TEXT,"
                + " errorTimestamp INTEGER NOT NULL, mac TEXT, indicatorCode TEXT, errorStatusCode TEXT, sn TEXT)");
        db.execSQL("CREATE INDEX index_device_error_code_mac ON device_error_code (mac)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public NewMeasureDataDao getNewMeasureDataDao() {
        return newMeasureDataDao;
    }

    public DeviceErrorCodeDao getDeviceErrorCodeDao() {
        return deviceErrorCodeDao;
    }
}
