package cn.ellazo.torrenix.cstore.module.chronic.common;

import com.clj.fastble.data.BleDevice;

/**
 * A screen that is told when a Bluetooth device dropped its connection.
 */
public interface Observer {
    void disConnected(BleDevice bleDevice);
}
