/*
 * Room entity for the measure_data table, one row per measurement. data carries the result as a
 * string, tagged with its type, its test time and the device's mac and sn, plus an isUploaded
 * flag; the class has getters and setters only.
 */
package com.dortano.multicriteriasdk.db.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.dortano.multicriteriasdk.utils.NoProguard;

/**
 * The composite index serves queries that filter by device, then time, then type, in that column
 * order; the separate index serves queries on the upload flag.
 */
@Entity(tableName = "measure_data", indices = {@Index(value = {"deviceMac","testTime","type"}), @Index(value = "isUploaded")})
public class NewMeasureDataEntity implements NoProguard {
    // Left at 0 on insert, the id is generated by Room.
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long testTime;
    private String type;//测量类型
    // The column is named after this field, isUploaded, which is the name the index above refers
    // to.
    private boolean isUploaded;
    private String data;
    private String deviceMac;
    private String deviceSn;


    public String getData() {
        return data;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public long getId() {
        return id;
    }

    public long getTestTime() {
        return testTime;
    }

    public String getType() {
        return type;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }


}
