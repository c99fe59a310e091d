/*
 * Holds the UUID strings of the meters' GATT service, its write and notify characteristics and the
 * client configuration descriptor, and sends frames to the write characteristic. sendMessage looks
 * up the service and then the characteristic on the connected BluetoothGatt. It then loads the
 * bytes into the characteristic and starts the write.
 */
package cn.ellazo.torrenix.cstore.module.chronic.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * The legacy meters' GATT service and its write and notify characteristics.
 */
public class SampleGattAttributes {
    public static final String GATT_SERVICE_PRIMARY = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_WRITEABLE = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /** Writes the bytes to the meter's write characteristic; false when it is not there. */
    @SuppressLint("MissingPermission")
    public static boolean sendMessage(BluetoothGatt gatt, byte[] data) {
        if (gatt == null || data == null) return false;
        BluetoothGattService service = gatt.getService(UUID.fromString(GATT_SERVICE_PRIMARY));
        if (service == null) return false;
        BluetoothGattCharacteristic write = service.getCharacteristic(UUID.fromString(CHARACTERISTIC_WRITEABLE));
        if (write == null) return false;
        write.setValue(data);
        // True only means the write was started. The outcome arrives later through the GATT
        // callback.
        return gatt.writeCharacteristic(write);
    }
}
