/*
 * Log-upload reply: the inherited code and res plus an UploadLogData object, which stays null when
 * the JSON has no data field.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

/**
 * 日志上传接口响应体。
 */
@Keep
public class UploadLogResponse extends BaseResponse {

    private UploadLogData data;

    public UploadLogData getData() {
        return data;
    }

    public void setData(UploadLogData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UploadLogResponse{code=" + getCode() + ", res='" + getRes() + "', data=" + data + "}";
    }
}
