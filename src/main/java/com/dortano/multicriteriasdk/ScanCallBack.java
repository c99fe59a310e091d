/*
 * Callbacks for a Bluetooth scan: one call per found device, one per device together with its raw
 * scan record bytes, and one when the scan completes.
 */
package com.dortano.multicriteriasdk;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描回调
 */
public interface ScanCallBack {
    void getScanResult(BluetoothDevice device);

    void getData(BluetoothDevice device, byte[] scanRecord);

    void complete();
}
