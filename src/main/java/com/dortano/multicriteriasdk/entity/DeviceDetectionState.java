/*
 * Parcelable event describing one step of device detection: a DetectionStateEnum value names the
 * step, and a Bundle carries extra data under keys such as DEVICE_CORRECTION_CODE_KEY. Each enum
 * constant pairs a numeric status code with a localized description read from string resources
 * when the enum class first loads, so MulticriteriaSDKManager must already hold its application by
 * then. Parceling writes the enum's ordinal, not its status code, followed by the Bundle.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;

public class DeviceDetectionState implements Parcelable {

    /**
     * 设备矫正码
     */
    public static final String DEVICE_CORRECTION_CODE_KEY = "device_correction_code";

    /**
     * 检测状态的枚举
     */
    public enum DetectionStateEnum {

        /**
         * 血液吹出
         */
        STATE_BLOOD_SPARKLING(1, MulticriteriaSDKManager.getApplication().getString(R.string.state_blood_sparkling)),
        /**
         * 开始测试
         */
        STATE_START_TEST(2, MulticriteriaSDKManager.getApplication().getString(R.string.state_start_test)),
        /**
         * 连接成功
         */
        STATE_CONNECTION_SUCCESS(3, MulticriteriaSDKManager.getApplication().getString(R.string.state_connection_success)),
        /**
         * 时间设置成功
         */
        STATE_TIME_SET_SUCCESS(4, MulticriteriaSDKManager.getApplication().getString(R.string.state_time_set_success)),
        /**
         * 清理历史数据成功
         */
        STATE_CLEAN_HISTORY_DATA_SUCCESS(5, MulticriteriaSDKManager.getApplication().getString(R.string.state_clean_history_data_success)),
        /**
         * 清理历史数据失败
         */
        STATE_CLEAN_HISTORY_DATA_FAIL(6, MulticriteriaSDKManager.getApplication().getString(R.string.state_clean_history_data_fail)),
        /**
         * 关机
         */
        STATE_SHUTDOWN(8, MulticriteriaSDKManager.getApplication().getString(R.string.state_shutdown)),
        DEVICEINFO_UPDATE(9, MulticriteriaSDKManager.getApplication().getString(R.string.deviceinfo_update)),

        DEVICEINFO_SN(10, MulticriteriaSDKManager.getApplication().getString(R.string.deviceinfo_sn)),

        DEVICEINFO_UP(11, MulticriteriaSDKManager.getApplication().getString(R.string.deviceinfo_up)),

        DEVICEINFO_UPSUCCESS(12, MulticriteriaSDKManager.getApplication().getString(R.string.deviceinfo_upsuccess)),

        DEVICEINFO_UPFAIL(13, MulticriteriaSDKManager.getApplication().getString(R.string.deviceinfo_upfail)),
        DEVICEINFO_STOP_UP(14, MulticriteriaSDKManager.getApplication().getString(R.string.deviceinfo_stop_up)),
        /**
         * 无历史数据
         */
        STATE_NO_HISTORY_DATA_FAIL(15, MulticriteriaSDKManager.getApplication().getString(R.string.state_no_history_data_fail)),
        /**
         * 时间设置失败
         */
        STATE_TIME_SET_FAIL(16, MulticriteriaSDKManager.getApplication().getString(R.string.state_time_set_fail)),
        /**
         * 设备错误
         */
        STATE_DEVICE_ERROR(17, MulticriteriaSDKManager.getApplication().getString(R.string.state_device_error)),
        /**
         * 设备类型错误
         */
        DEVICE_TYPE_ERROR(18, MulticriteriaSDKManager.getApplication().getString(R.string.device_type_error)),
        TESTING_HEART_RATE(19, MulticriteriaSDKManager.getApplication().getString(R.string.testing_heart_rate)),

        STATE_SET_SUCCESS(20, MulticriteriaSDKManager.getApplication().getString(R.string.state_set_success)),
        STATE_SET_FAIL(21, MulticriteriaSDKManager.getApplication().getString(R.string.state_set_fail)),

        DEVICE_OPEN_SOUND_SUCCEEDED(22, MulticriteriaSDKManager.getApplication().getString(R.string.device_open_sound_succeeded)),
        DEVICE_CLOSE_SOUND_SUCCEEDED(23, MulticriteriaSDKManager.getApplication().getString(R.string.device_close_sound_succeeded)),
        DEVICE_COMMUNICATION_TEST(24, MulticriteriaSDKManager.getApplication().getString(R.string.device_communication_test)),
        ;

        /**
         * Status codes run from 1 to 24 with 7 unused, so status differs from ordinal:
         * STATE_SHUTDOWN has status 8 but ordinal 6, and DEVICE_COMMUNICATION_TEST has status 24
         * but ordinal 22.
         */
        public final int status;
        /**
         * statusDes is not final, and each constant exists once per process, so any assignment to
         * it is seen everywhere that constant is used.
         */
        public String statusDes;

        DetectionStateEnum(int status, String statusDes) {
            this.status = status;
            this.statusDes = statusDes;
        }

        @Override
        public String toString() {
            return "DetectionStateEnum{" +
                    "status=" + status +
                    ", statusDes='" + statusDes + '\'' +
                    '}';
        }
    }

    /**
     * 检测设备时状态
     */
    private DetectionStateEnum status;
    /**
     * 检测状态携带的额外数据，通过对应的key
     */
    private Bundle extraData = new Bundle();

    public DeviceDetectionState(DetectionStateEnum status) {
        this.status = status;
    }

    /**
     * Get  extraData
     *
     * @return extraData
     */
    public Bundle getExtraData() {
        return extraData;
    }

    /**
     * Get  status
     *
     * @return status
     */
    public DetectionStateEnum getStatus() {
        return status;
    }

    /**
     * Set  extraData
     */
    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }

    /**
     * Set  status
     */
    public void setStatus(DetectionStateEnum status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return "DeviceDetectionState{" +
                "status=" + status +
                ", extraData=" + extraData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // null is written as -1 and any other value as its ordinal, so the writing and reading
        // sides must share the same constant order; moving a constant changes which one a given
        // ordinal names.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeBundle(this.extraData);
    }

    public DeviceDetectionState() {
    }

    public DeviceDetectionState(Parcel in) {
        int tmpStatus = in.readInt();
        // Reads in the write order, int then Bundle. -1 restores null, any other value indexes
        // values(), and an ordinal out of range throws ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : DetectionStateEnum.values()[tmpStatus];
        this.extraData = in.readBundle();
    }

    public static final Parcelable.Creator<DeviceDetectionState> CREATOR = new Parcelable.Creator<DeviceDetectionState>() {
        @Override
        public DeviceDetectionState createFromParcel(Parcel source) {
            return new DeviceDetectionState(source);
        }

        @Override
        public DeviceDetectionState[] newArray(int size) {
            return new DeviceDetectionState[size];
        }
    };
}
