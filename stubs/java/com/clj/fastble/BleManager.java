/*
 * Stand-in for FastBle's BleManager (com.clj.fastble, not served). It drives Android's Bluetooth
 * API (BluetoothLeScanner, BluetoothDevice.connectGatt, BluetoothGatt) with the members the
 * project calls; callbacks are delivered on the main thread as in the library.
 */
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("MissingPermission")
public class BleManager {
    public static final int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private Context context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private ScanCallback scanCallback;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    /**
     * Stored by setOperateTimeout but never read in this stub, so notify, indicate, write and MTU
     * requests here have no time limit; FastBle uses this value as the timeout for such
     * operations.
     */
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context app) {
        if (context == null && app != null) {
            context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        }
    }

    /** Looked up on each use, as the library does through BluetoothAdapter.getDefaultAdapter(). */
    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The flag is ignored in this stub; in FastBle it switches the library's log output on or off.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(count, 0);
        reConnectInterval = Math.max(interval, 0);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time <= 0 ? 100 : time;
        return this;
    }

    public BleManager setOperateTimeout(int count) {
        operateTimeout = count;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        final BleScanRuleConfig rule = scanRule;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() != null ? result.getScanRecord().getBytes() : null, result.getTimestampNanos());
                if (!matches(rule, device)) return;
                handler.post(() -> {
                    callback.onLeScan(device);
                    if (found.put(device.getKey(), device) == null) callback.onScanning(device);
                });
            }
        };
        scanState = BleScanState.STATE_SCANNING;
        scanner.startScan(scanCallback);
        callback.onScanStarted(true);
        final ScanCallback current = scanCallback;
        handler.postDelayed(() -> {
            if (scanCallback == current) {
                stopScan(scanner);
                callback.onScanFinished(new ArrayList<>(found.values()));
            }
        }, rule.getScanTimeOut() > 0 ? rule.getScanTimeOut() : 10000);
    }

    private static boolean matches(BleScanRuleConfig rule, BleDevice device) {
        if (rule.getDeviceMac() != null && !rule.getDeviceMac().equalsIgnoreCase(device.getMac())) return false;
        String[] names = rule.getDeviceNames();
        if (names == null || names.length == 0) return true;
        String name = device.getName();
        if (name == null) return false;
        for (String n : names) {
            if (rule.isFuzzy() ? name.contains(n) : name.equals(n)) return true;
        }
        return false;
    }

    public void cancelScan() {
        if (adapter() != null && scanCallback != null) stopScan(adapter().getBluetoothLeScanner());
    }

    private void stopScan(BluetoothLeScanner scanner) {
        if (scanner != null && scanCallback != null) scanner.stopScan(scanCallback);
        scanCallback = null;
        scanState = BleScanState.STATE_IDLE;
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothDevice device = adapter() != null ? adapter().getRemoteDevice(mac) : null;
        if (device == null) {
            callback.onConnectFail(null, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        return connect(new BleDevice(device, 0, null, 0), callback);
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (adapter() == null || !adapter().isEnabled()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        Link old = links.remove(bleDevice.getKey());
        if (old != null) old.close();
        Link link = new Link(bleDevice, callback);
        links.put(bleDevice.getKey(), link);
        return link.connect(reConnectCount);
    }

    public void disconnect(BleDevice bleDevice) {
        Link link = bleDevice != null ? links.get(bleDevice.getKey()) : null;
        if (link != null) link.disconnect();
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) link.disconnect();
    }

    public void destroy() {
        cancelScan();
        for (Link link : new ArrayList<>(links.values())) link.close();
        links.clear();
    }

    public void clearCharacterCallback(BleDevice bleDevice) {
        Link link = bleDevice != null ? links.get(bleDevice.getKey()) : null;
        if (link != null) {
            link.notifies.clear();
            link.indicates.clear();
            link.writes.clear();
            link.mtuCallback = null;
        }
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        BluetoothGattCharacteristic ch = characteristic(bleDevice, serviceUuid, notifyUuid);
        if (ch == null || (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        Link link = links.get(bleDevice.getKey());
        link.notifies.put(ch.getUuid(), callback);
        if (!link.subscribe(ch, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            link.notifies.remove(ch.getUuid());
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt setCharacteristicNotification fail"));
        }
    }

    public void indicate(BleDevice bleDevice, String serviceUuid, String indicateUuid, BleIndicateCallback callback) {
        BluetoothGattCharacteristic ch = characteristic(bleDevice, serviceUuid, indicateUuid);
        if (ch == null || (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0) {
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support indicate!"));
            return;
        }
        Link link = links.get(bleDevice.getKey());
        link.indicates.put(ch.getUuid(), callback);
        if (!link.subscribe(ch, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
            link.indicates.remove(ch.getUuid());
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt setCharacteristicNotification fail"));
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        write(bleDevice, serviceUuid, writeUuid, data, true, true, 0, callback);
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        if (data == null) {
            if (callback != null) callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty"));
            return;
        }
        BluetoothGattCharacteristic ch = characteristic(bleDevice, serviceUuid, writeUuid);
        if (ch == null || (ch.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            if (callback != null) callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = split ? DEFAULT_WRITE_DATA_SPLIT_COUNT : Math.max(data.length, 1);
        for (int i = 0; i < data.length || i == 0; i += size) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        links.get(bleDevice.getKey()).writePackets(ch, packets, 0, sendNextWhenLastSuccess, intervalBetweenTwoPackage, callback);
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Link link = bleDevice != null ? links.get(bleDevice.getKey()) : null;
        if (mtu > 512 || mtu < 23 || link == null || link.gatt == null) {
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "requiredMtu should not be more than 512 or less than 23"));
            return;
        }
        link.mtuCallback = callback;
        if (!link.gatt.requestMtu(mtu)) {
            link.mtuCallback = null;
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt requestMtu fail"));
        }
    }

    private BluetoothGattCharacteristic characteristic(BleDevice bleDevice, String serviceUuid, String uuid) {
        Link link = bleDevice != null ? links.get(bleDevice.getKey()) : null;
        if (link == null || link.gatt == null || serviceUuid == null || serviceUuid.isEmpty() || uuid == null) return null;
        BluetoothGattService service = link.gatt.getService(UUID.fromString(serviceUuid));
        return service != null ? service.getCharacteristic(UUID.fromString(uuid)) : null;
    }

    /** One device's GATT connection and the callbacks registered on it. */
    private class Link extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifies = new ConcurrentHashMap<>();
        final Map<UUID, BleIndicateCallback> indicates = new ConcurrentHashMap<>();
        final Map<UUID, Runnable> writes = new ConcurrentHashMap<>();
        BleMtuChangedCallback mtuCallback;
        BluetoothGatt gatt;
        boolean connected, activeDisconnect;
        int retriesLeft;
        Runnable timeout;

        Link(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        BluetoothGatt connect(int retries) {
            retriesLeft = retries;
            callback.onStartConnect();
            gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE)
                    : bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), this);
            timeout = () -> fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            handler.postDelayed(timeout, connectOverTime);
            return gatt;
        }

        void fail(BleException e) {
            handler.removeCallbacks(timeout);
            if (gatt != null) gatt.close();
            if (retriesLeft-- > 0) {
                handler.postDelayed(() -> connect(retriesLeft), reConnectInterval);
                return;
            }
            links.remove(bleDevice.getKey(), this);
            callback.onConnectFail(bleDevice, e);
        }

        void disconnect() {
            activeDisconnect = true;
            if (gatt != null) gatt.disconnect();
        }

        void close() {
            handler.removeCallbacks(timeout);
            if (gatt != null) gatt.close();
        }

        boolean subscribe(BluetoothGattCharacteristic ch, byte[] value) {
            if (!gatt.setCharacteristicNotification(ch, true)) return false;
            BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
            if (descriptor == null) {
                handler.post(() -> subscribed(ch.getUuid()));
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS;
            }
            descriptor.setValue(value);
            return gatt.writeDescriptor(descriptor);
        }

        void subscribed(UUID uuid) {
            BleNotifyCallback n = notifies.get(uuid);
            if (n != null) n.onNotifySuccess();
            BleIndicateCallback i = indicates.get(uuid);
            if (i != null) i.onIndicateSuccess();
        }

        void writePackets(BluetoothGattCharacteristic ch, List<byte[]> packets, int index, boolean waitSuccess,
                          long interval, BleWriteCallback cb) {
            byte[] packet = packets.get(index);
            Runnable next = () -> {
                writes.remove(ch.getUuid());
                if (cb != null) cb.onWriteSuccess(index + 1, packets.size(), packet);
                if (index + 1 < packets.size()) {
                    handler.postDelayed(() -> writePackets(ch, packets, index + 1, waitSuccess, interval, cb), interval);
                }
            };
            if (waitSuccess) writes.put(ch.getUuid(), next);
            boolean ok;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ok = gatt.writeCharacteristic(ch, packet, ch.getWriteType()) == BluetoothGatt.GATT_SUCCESS;
            } else {
                ch.setValue(packet);
                ok = gatt.writeCharacteristic(ch);
            }
            if (!ok) {
                writes.remove(ch.getUuid());
                if (cb != null) cb.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
            } else if (!waitSuccess) {
                handler.post(next);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    if (!g.discoverServices()) fail(new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (!connected) {
                        fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                        return;
                    }
                    connected = false;
                    links.remove(bleDevice.getKey(), this);
                    callback.onDisConnected(activeDisconnect, bleDevice, g, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                handler.removeCallbacks(timeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onConnectSuccess(bleDevice, g, status);
                } else {
                    fail(new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> subscribed(descriptor.getCharacteristic().getUuid()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            handler.post(() -> {
                BleNotifyCallback n = notifies.get(ch.getUuid());
                if (n != null) n.onCharacteristicChanged(value);
                BleIndicateCallback i = indicates.get(ch.getUuid());
                if (i != null) i.onCharacteristicChanged(value);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            Runnable next = writes.get(ch.getUuid());
            if (next != null && status == BluetoothGatt.GATT_SUCCESS) handler.post(next);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            BleMtuChangedCallback cb = mtuCallback;
            mtuCallback = null;
            if (cb == null) return;
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onMtuChanged(mtu);
                else cb.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "GATT status " + status));
            });
        }
    }
}
