/*
 * Parcelable value passed to callers, carrying code, msg and data strings. The parcel constructor
 * and writeToParcel must handle the fields in the same order, code, msg and data. A change to one
 * side alone would shift every value into the wrong field when the object is rebuilt, for example
 * when it is passed through an Intent or Bundle.
 */
package com.dortano.multicriteriasdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回调给调用方的数据：code 为 DataStatus 的编码，data 为 JSON
 */
public class BaseDetectionData implements Parcelable {
    private String code;
    private String msg;
    private String data;

    public BaseDetectionData() {
    }

    /**
     * The read order must match writeToParcel exactly. Parcel.readString returns null where null
     * was written.
     */
    protected BaseDetectionData(Parcel in) {
        code = in.readString();
        msg = in.readString();
        data = in.readString();
    }

    /**
     * The Android framework looks up this static CREATOR field to rebuild instances from a Parcel.
     * Without it, unparcelling fails.
     */
    public static final Creator<BaseDetectionData> CREATOR = new Creator<BaseDetectionData>() {
        @Override
        public BaseDetectionData createFromParcel(Parcel in) {
            return new BaseDetectionData(in);
        }

        @Override
        public BaseDetectionData[] newArray(int size) {
            return new BaseDetectionData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseDetectionData{code='" + code + "', msg='" + msg + "', data='" + data + "'}";
    }
}
