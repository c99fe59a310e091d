/*
 * Base Bluetooth LE adapter built on FastBle's BleManager that acts as its own connection callback
 * and drives a device from connect to data reception. connect passes through closeAndConnect and
 * setupConnection to BleManager.connect. onConnectSuccess stores gatt and bleDevice, broadcasts
 * state 2, then after 500 ms subscribes to notify and indicate on the first UUIDs the subclass
 * supplies. Each success calls onReady after 1 s, and incoming packets go to parseData. Failures
 * are retried three times before the link is torn down. The connecting flag, gatt, bleDevice,
 * serviceUuid and the retry counters are shared with RxJava worker threads.
 */
package com.dortano.multicriteriasdk.blebooth;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 默认的适配器
 * 定义基本的方式
 * 可以继承此类进行扩展
 */
public abstract class DefaultDeviceAdapter extends BleGattCallback implements DeviceAdapter<DeviceDetectionData> {
    public final String logTag = DefaultDeviceAdapter.class.getSimpleName();
    /**
     * Keys are byte values, so 0x10 is decimal 16 and 0x15 is decimal 21, not 10 and 15.
     * getErrorName returns an empty string for any byte not listed here.
     */
    public static final Map<Byte, String> ERROR_NAMES
      = new HashMap<Byte, String>(){{
        put((byte)0x00, "Er-0");
        put((byte)0x01, "Er-1");
        put((byte)0x02, "Er-2");
        put((byte)0x03, "Er-3");
        put((byte)0x04, "Er-4");
        put((byte)0x05, "Er-5");
        put((byte)0x06, "Er-6");
        put((byte)0x07, "Er-7");
        put((byte)0x08, "Er-8");
        put((byte)0x09, "Er-9");
        put((byte)0x10, "H");
        put((byte)0x15, "Er-P");
    }};
    public SNDevice device;
    public BleCenterManager bleCenterManager;
    public BoothDeviceConnectState connectState = new BoothDeviceConnectState(0);
    /**
     * Null until the first onConnectSuccess; the notify, indicate, write and MTU calls all pass it
     * to BleManager.
     */
    public BleDevice bleDevice;
    /**
     * Set in setupConnection. Cleared only by removeDevice, onConnectFail, onDisConnected and the
     * exhausted notify and indicate retry paths. While it is true, connect does nothing.
     */
    public boolean connecting = false;
    /**
     * Filled from the first service UUID by enableNotification or enableIndicate, and used by
     * every write; until one of them runs it stays empty.
     */
    public String serviceUuid = "";
    /**
     * Comes from onConnectSuccess and is closed before each reconnect; it stays null if no
     * connection has succeeded yet.
     */
    public BluetoothGatt gatt;
    /**
     * retries counts notify attempts and retries2 counts indicate attempts. Both are reset by
     * closeAndConnect, onConnectFail, onConnectSuccess and onDisConnected.
     */
    public int retries = 0, retries2 = 0;
    /**
     * Set back to true on every successful connect before the services are checked.
     */
    public boolean machineCodeNeeded = true;

    public DefaultDeviceAdapter(BleCenterManager bleCenterManager) {
        this.bleCenterManager = bleCenterManager;
    }

    public void setDevice(SNDevice device) {
        this.device = device;
    }

    /**
     * A call made while connecting is true is dropped without storing the new device, so the
     * current link is kept.
     */
    @Override
    public void connect(SNDevice device) {
        LogUtils.i(logTag, "connectThenStart: ");
        if (connecting) {
            LogUtils.i(logTag, "connectThenStart: 连接未断开");
            return;
        }
        setDevice(device);
        closeAndConnect();
    }

    @Override
    public void disconnect() {
        LogUtils.d(logTag, "disconnect: ");
        // Any exception from the library call is caught here and never reaches the caller.
        try {
            BleManager.getInstance().disconnect(bleDevice);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStartConnect() {
    }

    /**
     * Hook run on the single scheduler 1 s after notify or indicate succeeds. If the subclass
     * supplies both kinds of UUID, it runs once for each.
     */
    public void onReady() {
    }

    /**
     * Default no-op command methods; a subclass overrides only the ones its device supports.
     */
    @Override
    public void setDeviceTime(long millis) {
    }

    @Override
    public void requestHistoryData(String param) {
    }

    @Override
    public void getHistoryData() {
    }

    @Override
    public void stopUpgrade() {
    }

    @Override
    public void resetDevice() {
    }

    @Override
    public void communicationsTest() {
    }

    @Override
    public void startMeasuring() {
    }

    @Override
    public void stopMeasuring() {
    }

    @Override
    public void getVersionInfo() {
    }

    @Override
    public void fetchHistoryData(String param) {
    }

    @Override
    public void queryHistoryData(String param) {
    }

    @Override
    public void requestHistoryDataPage(String key, int pageSize) {
    }

    @Override
    public void setDeviceList(List<DeviceDetectionData> list) {
    }

    @Override
    public void setDeviceFlag(boolean enabled) {
    }

    @Override
    public void removeDevice() {
        disconnect();
        // Cleared at once, unlike the callback paths, which clear it only after closing gatt. A
        // connect made right after this call is therefore accepted.
        connecting = false;
    }

    @Override
    public void startUpgrade(File file) {
    }

    public void onFrameReceived(byte[] serviceUuid, byte[] characteristicUuid) {
    }

    /**
     * When true, only the packet logging is suppressed; parseData is still called for every
     * packet.
     */
    public boolean isIgnoringData() {
        return false;
    }

    /**
     * 关闭旧的gatt，重置重试次数后重新连接
     */
    public final void closeAndConnect() {
        if (gatt != null) {
            // From Android 12 on, closing needs BLUETOOTH_CONNECT. Without that permission the old
            // gatt is left open and the connection still goes ahead.
            if (isAndroid12OrAbove()) {
                if (ContextCompat.checkSelfPermission(bleCenterManager.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    gatt.close();
                }
            } else {
                gatt.close();
            }
        }
        // Both counters restart so the new connection gets a full set of three retries for notify
        // and for indicate.
        retries = 0;
        retries2 = 0;
        setupConnection();
    }

    public final void setupConnection() {
        LogUtils.i(logTag, "setupConnection: 连接Ble设备：（" + device.getName() + "：" + device.getMac() + "）");
        // Set before the asynchronous connect so that a second connect call arriving meanwhile is
        // ignored. device must already have been set.
        connecting = true;
        BleManager.getInstance().connect(device.getMac(), DefaultDeviceAdapter.this);
    }

    /**
     * 开启notify，失败时最多重试3次，之后断开连接
     */
    public void enableNotification() {
        LogUtils.d(logTag, "enableNotification: ");
        // Only element 0 of each array is used; any further UUIDs are ignored.
        final UUID[] notifyUuids = getNotifyUuids();
        final UUID[] serviceUuids = getServiceUuids();
        // With no notify or service UUID it returns silently, so onReady is never reached through
        // this path.
        if (notifyUuids == null || notifyUuids.length == 0 || serviceUuids == null || serviceUuids.length == 0) return;
        serviceUuid = serviceUuids[0].toString();
        BleManager.getInstance().notify(bleDevice, serviceUuid, notifyUuids[0].toString(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                LogUtils.i(logTag, "onNotifySuccess ：通知成功（" + device.getName() + "）");
                // Schedulers.single() runs its tasks one at a time in order, so this 1 s wait also
                // delays any later task queued on that scheduler.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    Thread.sleep(1000);
                    onReady();
                }).subscribeOn(Schedulers.single()).subscribe();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                LogUtils.i(logTag, "onNotifyFailure ：设备连接错误（" + device.getName() + "）" + "  exception：" + exception.toString());
                // Each retry waits 1 s on a new thread and calls enableNotification again. With
                // the limit of 3, that gives up to four attempts before teardown.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    if (retries < 3) {
                        Thread.sleep(1000);
                        retries++;
                        enableNotification();
                    } else {
                        // After the last attempt: broadcast state 0, disconnect, wait 1 s, close
                        // gatt, and only then clear connecting.
                        retries = 0;
                        SnDeviceReceiver.sendConnectState(bleCenterManager.getContext(), device, new BoothDeviceConnectState(0));
                        if (gatt != null) {
                            if (isAndroid12OrAbove()) {
                                if (ContextCompat.checkSelfPermission(bleCenterManager.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                    gatt.disconnect();
                                }
                            } else {
                                gatt.disconnect();
                            }
                        }
                        // Disconnect first, then close 1 s later. connecting is cleared last, so a
                        // new connect is only accepted after teardown.
                        Thread.sleep(1000);
                        if (gatt != null) {
                            if (isAndroid12OrAbove()) {
                                if (ContextCompat.checkSelfPermission(bleCenterManager.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                    gatt.close();
                                }
                            } else {
                                gatt.close();
                            }
                        }
                        connecting = false;
                    }
                }).subscribeOn(Schedulers.newThread()).subscribe();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // The log line needs bleDevice, but parseData runs either way, with a null service
                // UUID. Its return value is discarded.
                if (bleDevice != null && !isIgnoringData()) {
                    LogUtils.i(logTag, "Notify ：收到来自设备（" + device.getName() + "----" + bleDevice.getName() + " ：" + bleDevice.getMac() + "）的消息 ：" + ByteUtil.bytesToHex(data));
                }
                parseData(null, data);
            }
        });
    }

    /**
     * 开启indicate，失败时最多重试3次，之后断开连接
     */
    public void enableIndicate() {
        // Mirrors enableNotification for indicate, keeping a separate counter (retries2) so the
        // failures of one do not use up the other's retries.
        final UUID[] indicateUuids = getIndicateUuids();
        final UUID[] serviceUuids = getServiceUuids();
        if (indicateUuids == null || indicateUuids.length == 0 || serviceUuids == null || serviceUuids.length == 0) return;
        serviceUuid = serviceUuids[0].toString();
        BleManager.getInstance().indicate(bleDevice, serviceUuid, indicateUuids[0].toString(), new BleIndicateCallback() {
            @Override
            public void onIndicateSuccess() {
                LogUtils.i(logTag, "onIndicateSuccess ：（" + device.getName() + "）");
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    Thread.sleep(1000);
                    onReady();
                }).subscribeOn(Schedulers.single()).subscribe();
            }

            @Override
            public void onIndicateFailure(BleException exception) {
                LogUtils.i(logTag, "onIndicateFailure ：（" + device.getName() + "）");
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    if (retries2 < 3) {
                        Thread.sleep(1000);
                        retries2++;
                        enableIndicate();
                    } else {
                        retries2 = 0;
                        SnDeviceReceiver.sendConnectState(bleCenterManager.getContext(), device, new BoothDeviceConnectState(0));
                        if (gatt != null) {
                            if (isAndroid12OrAbove()) {
                                if (ContextCompat.checkSelfPermission(bleCenterManager.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                    gatt.disconnect();
                                }
                            } else {
                                gatt.disconnect();
                            }
                        }
                        Thread.sleep(1000);
                        if (gatt != null) {
                            if (isAndroid12OrAbove()) {
                                if (ContextCompat.checkSelfPermission(bleCenterManager.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                    gatt.close();
                                }
                            } else {
                                gatt.close();
                            }
                        }
                        connecting = false;
                    }

                }).subscribeOn(Schedulers.newThread()).subscribe();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (!isIgnoringData()) {
                    LogUtils.i(logTag, "Indicate ：收到来自设备（" + device.getName() + "----" + bleDevice.getName() + " ：" + bleDevice.getMac() + "）的消息 ：" + ByteUtil.bytesToHex(data));
                }
                parseData(null, data);
            }
        });
    }

    /**
     * Writes to the service chosen during notify or indicate setup. The callbacks only log
     * success, with packet progress and the written hex, or failure.
     */
    public void writeCharacteristic(UUID uuid, byte[] data) {
        try {
            BleManager.getInstance().write(
                    bleDevice,
                    serviceUuid,
                    uuid.toString(),
                    data,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            LogUtils.d(logTag, "onWriteSuccess: current:" + current + "==total:" + total + "==justWrite:" + ByteUtil.bytesToHex(justWrite));
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            LogUtils.d(logTag, "onWriteFailure: " + exception.toString());
                        }
                    });
        } catch (Exception e) {
            LogUtils.d(logTag, "writeCharacteristic: " + e.getMessage());
        }
    }

    /**
     * The same write as the two-argument version, but the callbacks are silent; only an exception
     * thrown by the call itself is logged.
     */
    public void writeCharacteristic(UUID uuid, byte[] data, BleStep step) {
        try {
            BleManager.getInstance().write(
                    bleDevice,
                    serviceUuid,
                    uuid.toString(),
                    data,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                        }
                    });
        } catch (Exception e) {
            LogUtils.d(logTag, "writeCharacteristic: " + e.getMessage());
        }
    }

    /**
     * Logs the device name, MAC, characteristic and payload before writing; the write callbacks
     * themselves log nothing.
     */
    public void writeCharacteristicWithLog(UUID uuid, byte[] data, int flag, BleStep step) {
        LogUtils.i(logTag, "writeCharacteristic: (" + device.getName() + "----" + device.getMac() + "----" + uuid + "：" + ByteUtil.bytesToHexConcat(data));
        try {
            BleManager.getInstance().write(
                    bleDevice,
                    serviceUuid,
                    uuid.toString(),
                    data,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                        }
                    });
        } catch (Exception e) {
            LogUtils.d(logTag, "writeCharacteristic: " + e.getMessage());
        }
    }

    public void writeCharacteristicSplit(UUID uuid, byte[] data, boolean flag) {
        try {
            // This FastBle overload takes split, sendNextWhenLastSuccess and the interval between
            // packets. flag chooses whether the data is split into packets, each packet waits for
            // the previous one to succeed, and the interval is 1 ms.
            BleManager.getInstance().write(
                    bleDevice,
                    serviceUuid,
                    uuid.toString(),
                    data,
                    flag,
                    true,
                    1,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            LogUtils.d(logTag, "onWriteFailure: " + exception.toString());
                        }
                    });
        } catch (Exception e) {
            LogUtils.d(logTag, "writeCharacteristic: " + e.getMessage());
        }
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        // Retry counters reset so that the next connect starts from zero.
        retries = 0;
        retries2 = 0;
        LogUtils.i(logTag, "onConnectFail: 连接Ble设备：（" + device.getName() + "：" + device.getMac() + "）" + exception.getDescription());
        // After 2 s it closes any gatt left from an earlier successful connection, then clears
        // connecting. Connect calls during those 2 s are dropped.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            Thread.sleep(2000);
            if (gatt != null) {
                if (isAndroid12OrAbove()) {
                    if (ContextCompat.checkSelfPermission(bleCenterManager.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        gatt.close();
                    }
                } else {
                    gatt.close();
                }
            }
            connecting = false;
        }).subscribeOn(Schedulers.single()).subscribe();
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        retries = 0;
        retries2 = 0;
        // Stored first so that later teardown and retry paths close this connection's gatt.
        this.gatt = gatt;
        LogUtils.i(logTag, "onConnectSuccess Ble设备（" + device.getName() + "----" + bleDevice.getName() + "：" + bleDevice.getMac() + "）连接成功");
        this.bleDevice = bleDevice;
        machineCodeNeeded = true;
        // Any service whose UUID begins with 0000FEE7, in either case, turns the flag off;
        // otherwise it stays true from the line above.
        for (BluetoothGattService gattService : gatt.getServices()) {
            if (gattService.getUuid().toString().toUpperCase().startsWith("0000FEE7")) {
                machineCodeNeeded = false;
            }
        }
        // Only for this protocol code and only when no such service was found; other devices keep
        // their machine code.
        if ((machineCodeNeeded && "true_metrix_air_ble".equals(device.getDataProtocolCode()))) {
            device.setMachineCode("2000");
        }
        SnDeviceReceiver.sendConnectState(bleCenterManager.getContext(), device, new BoothDeviceConnectState(2));
        // After a 500 ms pause, notify and then indicate are queued on the single scheduler, so
        // their setup runs in that order.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            Thread.sleep(500);
            enableNotification();
            enableIndicate();
        }).subscribeOn(Schedulers.single()).subscribe();

        // Runs on every successful connection, not only the first.
        HttpUtils.getInstance().deleteExcessDataAsync();
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        // The parameters device and gatt shadow the fields here. this.device is the SNDevice, and
        // device is the library's BleDevice.
        LogUtils.i(logTag, "onDisConnected Ble设备（" + this.device.getName() + "----" + device.getName() + "：" + device.getMac() + "）断开连接");
        SnDeviceReceiver.sendConnectState(bleCenterManager.getContext(), this.device, new BoothDeviceConnectState(0));
        retries = 0;
        retries2 = 0;
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            Thread.sleep(1000);
            // The lambda captures the gatt parameter passed to this callback, not the field.
            if (gatt != null) {
                if (isAndroid12OrAbove()) {
                    if (ContextCompat.checkSelfPermission(bleCenterManager.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        gatt.close();
                    }
                } else {
                    gatt.close();
                }
            }
            connecting = false;
        }).subscribeOn(Schedulers.single()).subscribe();
    }

    public final boolean isAndroid12OrAbove() {
        // VERSION_CODES.S is API level 31, Android 12.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public void requestMtu() {
        // Asks for an MTU of 512; both the granted size and any failure are ignored.
        BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
            }

            @Override
            public void onMtuChanged(int mtu) {
            }
        });
    }

    /**
     * 将错误码转换为"E-0"到"E-9"，超出范围返回空串
     */
    public String getErrorCode(byte b) {
        String[] arr = new String[]{"E-0", "E-1", "E-2", "E-3", "E-4", "E-5", "E-6", "E-7", "E-8", "E-9"};
        // b & 0xff is always 0 to 255, so the first test always holds. For example, 0x03 gives
        // "E-3", while 0x0A (10) and (byte)0xFF (255) give "".
        return (b & 0xff) >=0 && (b & 0xff) < arr.length ? arr[b & 0xff]:"";
    }

    public String getErrorName(byte code) {
        // The byte is boxed to a Byte key. For example, 0x10 gives "H" and 0x0A gives "".
        return ERROR_NAMES.getOrDefault(code,"");
    }

    public ResutInfo buildSimpleResult(String value, String indicator){
        // Returns null only when value is empty and indicator is null. A null value with an
        // indicator still yields a result. The indicator is stored as the unit.
        if(TextUtils.isEmpty(value) && indicator == null) return null;
        ResutInfo result = new ResutInfo();
        result.setValue(value);
        if (indicator != null){
            result.setUnit(indicator);
        }
        return result;
    }

    public ResutInfo buildResult(String value, String indicator, String originalResult){
        // Same rule as buildSimpleResult, and it also records originalResult, which may be null.
        if(TextUtils.isEmpty(value) && indicator == null) return null;
        ResutInfo result = new ResutInfo();
        result.setValue(value);
        result.setIndicatorOriginalResult(originalResult);
        if (indicator != null){
            result.setUnit(indicator);
        }
        return result;
    }

    /**
     * 组帧："534E" + 长度 + 内容 + 校验和的低字节
     */
    public String buildFrame(String part1, String part2, String part3){
        StringBuffer sb = new StringBuffer();
        sb.append("534E");
        // The trailing "00" reserves one byte for the checksum, so the length counts the content
        // bytes plus one.
        String head2 = part1+part2+part3+"00";
        byte[] remain = ByteUtil.hexToBytes(head2);
        String lenStr = ByteUtil.intToHex2(remain.length);
        sb.append(lenStr);
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        String head = lenStr+part1+part2+part3;
        byte[] tmp = ByteUtil.hexToBytes(head);
        int sum = 0;
        // The length byte and the content bytes are summed as signed Java bytes, so values from
        // 0x80 up count as negative. The frame head 534E is not included in the sum.
        for (byte b:tmp) {
            sum += b;
        }
        // If intToHex2 yields plain hex, parts "01", "02", "" give a length of 3 and a sum of
        // 3+1+2 = 6, producing 534E03010206. Only the last two digits of a longer result are kept.
        String check = ByteUtil.intToHex2(sum);
        if (check.length() > 2){
            sb.append(check.substring(check.length() - 2));
        }else{
            sb.append(check);
        }
        // Uppercased as a whole, so lowercase hex passed in the parts comes out in upper case.
        return sb.toString().toUpperCase();
    }
}
