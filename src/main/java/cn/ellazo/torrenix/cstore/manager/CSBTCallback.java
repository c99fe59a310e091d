package cn.ellazo.torrenix.cstore.manager;

import com.clj.fastble.exception.BleException;

/**
 * What CSBTDeviceDataManager tells its caller: the notify is on or failed, and each reading.
 */
public interface CSBTCallback {
    void onDataComing(CSBTDeviceDetectionData data);

    void onNotifyFailure(BleException exception);

    void onNotifySuccess();
}
