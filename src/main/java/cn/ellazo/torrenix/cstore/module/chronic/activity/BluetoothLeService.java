/*
 * Keeps at most one BluetoothGatt at a time; clients call initialize() and then connect(address).
 * Every result reaches listeners only as broadcasts. The order is connected, then services
 * discovered once notifications are set up, then one data broadcast per notified frame. The GATT
 * callback drives that sequence: a connection starts discovery, and discovery enables the notify
 * characteristic. Unbinding closes the GATT. The connection therefore lives only as long as some
 * client stays bound.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.ellazo.torrenix.cstore.module.chronic.bluetooth.SampleGattAttributes;

import java.util.UUID;

/**
 * Holds the GATT connection to a legacy meter for the entry screen that binds it, turns on the
 * meter's notify characteristic and broadcasts the connection changes and each notified frame.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_NOTIFY_DATA = "com.example.bluetooth.le.EXTRA_NOTIFY_DATA";

    /**
     * Handed to every bound client; its getService() returns this same instance to callers in the
     * same process.
     */
    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private String address;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The GATT is closed when clients unbind, so no connection outlives the screen that bound
        // the service.
        close();
        return super.onUnbind(intent);
    }

    /** False when the phone has no Bluetooth. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // No BluetoothManager leaves adapter null. connect() then refuses every address.
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public boolean connect(String address) {
        // Requires a successful initialize() and a well-formed address; a malformed one fails
        // checkBluetoothAddress and nothing is attempted.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) return false;
        // Same address with a GATT still held: that object reconnects. Any other case closes the
        // old GATT first, so only one is ever held.
        if (gatt != null && address.equals(this.address)) return gatt.connect();
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect is false, so this is a direct connection attempt rather than a background
        // wait for the device.
        gatt = device.connectGatt(this, false, callback);
        // The address is recorded even when connectGatt returns null, and false is returned then.
        this.address = address;
        return gatt != null;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void close() {
        if (gatt != null) gatt.close();
        // The address is kept. A later connect to the same address finds gatt null and opens a
        // fresh connection.
        gatt = null;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Discovery starts only after the connected broadcast; onServicesDiscovered follows
            // when it completes.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // A failed discovery broadcasts nothing, so listeners never see services discovered
            // for that attempt.
            if (status != BluetoothGatt.GATT_SUCCESS) return;
            BluetoothGattService service = g.getService(UUID.fromString(SampleGattAttributes.GATT_SERVICE_PRIMARY));
            BluetoothGattCharacteristic notify = service == null ? null
                    : service.getCharacteristic(UUID.fromString(SampleGattAttributes.CHARACTERISTIC_NOTIFY));
            if (notify != null) {
                // Turning on notification locally is not enough for a BLE device. Writing
                // ENABLE_NOTIFICATION_VALUE to the client config descriptor is what asks the meter
                // to send.
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor config = notify.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(config);
                }
            }
            // Sent even when the service or the notify characteristic was not found, so listeners
            // cannot take this broadcast to mean data will arrive.
            sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The raw frame bytes travel as a byte array extra, unparsed.
            sendBroadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_NOTIFY_DATA, characteristic.getValue()));
        }
    };
}
