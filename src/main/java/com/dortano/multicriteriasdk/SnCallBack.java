/*
 * Callbacks for one SNDevice. They report connection state changes, arriving detection data as
 * BaseDetectionData, and changes in detection state, each together with the device it concerns.
 */
package com.dortano.multicriteriasdk;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 设备连接状态、检测数据、检测状态回调
 */
public interface SnCallBack {
    void onDeviceStateChange(SNDevice device, BoothDeviceConnectState state);

    void onDataComing(SNDevice device, BaseDetectionData data);

    void onDetectionStateChange(SNDevice device, DeviceDetectionState state);
}
