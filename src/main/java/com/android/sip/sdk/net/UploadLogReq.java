/*
 * Carries the parameters of a log upload request: a device id, a log type, and start and end times
 * stored as long values. The class enforces no rule between the two times, and fields that were
 * never set stay null or 0.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

/**
 * 日志上传请求参数。
 */
@Keep
public class UploadLogReq {

    /** 设备唯一标识 */
    private String deviceId;
    /** 日志类型 */
    private String logType;
    /** 开始时间 */
    private long startTime;
    /** 结束时间 */
    private long endTime;

    public String getDeviceId() {
        return deviceId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLogType() {
        return logType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
