/*
 * Room entity for the device_error_code table. Each row holds one reported device error: its code,
 * status code, indicator code and timestamp, plus the device's mac and sn. Fields are private and
 * are reached only through plain getters and setters.
 */
package com.dortano.multicriteriasdk.db.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.dortano.multicriteriasdk.utils.NoProguard;

/**
 * The index on mac lets queries filtered by device address avoid a full table scan.
 */
@Entity(tableName = "device_error_code", indices = @Index("mac"))
public class DeviceErrorCodeEntity implements NoProguard {
    /**
     * Room generates the id on insert when it is left at 0, so new rows leave it unset; setId lets
     * Room fill it when reading rows back.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String errorCode;
    private long errorTimestamp;
    private String mac;
    private String indicatorCode;
    private String errorStatusCode;
    private String sn;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorStatusCode() {
        return errorStatusCode;
    }

    public long getErrorTimestamp() {
        return errorTimestamp;
    }

    public long getId() {
        return id;
    }

    public String getIndicatorCode() {
        return indicatorCode;
    }

    public String getMac() {
        return mac;
    }

    public String getSn() {
        return sn;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorStatusCode(String errorStatusCode) {
        this.errorStatusCode = errorStatusCode;
    }

    public void setErrorTimestamp(long errorTimestamp) {
        this.errorTimestamp = errorTimestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndicatorCode(String indicatorCode) {
        this.indicatorCode = indicatorCode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
