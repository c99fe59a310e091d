/*
 * Result of a log upload, holding one logId that stays null until it is set.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

/**
 * 日志上传接口返回的数据。
 */
@Keep
public class UploadLogData {
    private String logId;

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }
}
