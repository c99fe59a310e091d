/*
 * Parcelable value describing a device's connection state as one of four ints plus a localized
 * text. getDesc looks the text up in the app's string resources, through MulticriteriaSDKManager's
 * application, each time it runs and stores it in desc, which is the value writeToParcel sends.
 * toString calls getDesc, so it needs that application too.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BoothDeviceConnectState implements Parcelable {

    /**
     * Values 0 to 3 form the set allowed by BoothDeviceConnectStateEnum.
     */
    public static final int DEVICE_STATE_DISCONNECTED= 0;
    public static final int DEVICE_STATE_CONNECTING= 1;
    public static final int DEVICE_STATE_CONNECTED= 2;
    public static final int DEVICE_STATE_DISCONNECTING= 3;

    /**
     * 说明设备的当前连接情况
     */
    @BoothDeviceConnectStateEnum
    private int mState;
    /**
     * 说明设备连接状态的文字描述
     */
    private String desc;

    public BoothDeviceConnectState(@BoothDeviceConnectStateEnum int mState) {
        this.mState = mState;
    }

    /**
     * Get  desc
     *
     * @return desc
     */
    public String getDesc() {
        // Any int outside 0 to 3 falls to default and reads as disconnected; for example, new
        // BoothDeviceConnectState(7).getDesc() returns the disconnected text while getmState()
        // still returns 7.
        switch (mState){
            case DEVICE_STATE_DISCONNECTED:
                desc= MulticriteriaSDKManager.getApplication().getString(R.string.device_state_disconnected);
                break;
            case DEVICE_STATE_CONNECTING:
                desc= MulticriteriaSDKManager.getApplication().getString(R.string.device_state_connecting);
                break;
            case DEVICE_STATE_CONNECTED:
                desc= MulticriteriaSDKManager.getApplication().getString(R.string.device_state_connected);
                break;
            case DEVICE_STATE_DISCONNECTING:
                desc= MulticriteriaSDKManager.getApplication().getString(R.string.device_state_disconnecting);
                break;
            default:
                desc= MulticriteriaSDKManager.getApplication().getString(R.string.device_state_disconnected);
                break;
        }
        return desc;
    }

    /**
     * Get  mState
     *
     * @return mState
     */
    @BoothDeviceConnectStateEnum
    public int getmState() {
        return mState;
    }

    @Override
    public String toString() {
        return "BoothDeviceConnectState{" +
                "mState=" + mState +
                ", desc='" + getDesc() + '\'' +
                '}';
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, int then string, must match the read order in the Parcel constructor.
        // desc holds only what the last getDesc call stored, or null if getDesc has not run.
        dest.writeInt(this.mState);
        dest.writeString(this.desc);
    }

    public BoothDeviceConnectState(Parcel in) {
        this.mState = in.readInt();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<BoothDeviceConnectState> CREATOR = new Parcelable.Creator<BoothDeviceConnectState>() {
        @Override
        public BoothDeviceConnectState createFromParcel(Parcel source) {
            return new BoothDeviceConnectState(source);
        }

        @Override
        public BoothDeviceConnectState[] newArray(int size) {
            return new BoothDeviceConnectState[size];
        }
    };

    /**
     * SOURCE retention means the allowed set is checked by lint at build time only; at run time
     * any int is accepted.
     */
    @IntDef({DEVICE_STATE_DISCONNECTED, DEVICE_STATE_CONNECTING, DEVICE_STATE_CONNECTED, DEVICE_STATE_DISCONNECTING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BoothDeviceConnectStateEnum {
    }
}
