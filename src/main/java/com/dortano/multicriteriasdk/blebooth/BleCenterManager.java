/*
 * Coordinates the SDK's BLE devices: callers register SNDevice lists, each device gets a
 * DeviceAdapter keyed by MAC, and each per-device command is routed to that adapter or logged as
 * missing. Registering starts an RxJava interval timer that calls reConnect every connectTime
 * milliseconds. Each tick copies the registered devices, drops those Android already reports as
 * GATT-connected (sending state 2 for them through SnDeviceReceiver), and tries to connect one
 * remaining device. With scanning enabled, that candidate comes from scannedDevices, which
 * getScanResult fills when ScanManager reports a matching MAC; otherwise devices are tried in
 * rotating order. init must run before anything else because it creates the device maps, and
 * release or stopReConnect take the timer and state down.
 */
package com.dortano.multicriteriasdk.blebooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.ScanCallBack;
import com.dortano.multicriteriasdk.ScanManager;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.BleDeviceFactory;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BleCenterManager implements ScanCallBack {
    public static final String TAG = "BleCenterManager";

    /**
     * Registered devices keyed by MAC string; with scanning off, insertion order is the order in
     * which reConnectDevice tries them. Writers lock on the map object itself.
     */
    public LinkedHashMap connectDevices;
    /**
     * MAC string to DeviceAdapter; every per-device command looks up its adapter here and only
     * logs when the entry is absent.
     */
    public HashMap deviceAdapters;
    public BluetoothAdapter bluetoothAdapter;

    public static class SingletonHolder {
        public static BleCenterManager instance;

        private SingletonHolder() {}
    }

    /**
     * True while no interval subscription is running; startConnectThread subscribes only when it
     * is true, then clears it, and stopReConnect and the error handler set it back.
     */
    public boolean connectIdle = true;

    /**
     * Per-tick copy of connectDevices made in reConnect; after a tick it holds only devices the
     * system did not list as GATT-connected. Null until the first tick with Bluetooth on.
     */
    public Map reConnectDevices;
    /**
     * When true, reConnect returns at once on every tick, but the timer keeps running.
     */
    public boolean reConnectPaused = false;
    /**
     * MACs seen by the scanner that belong to devices awaiting reconnection; with scanning on,
     * reConnect takes candidates only from here.
     */
    public final Map scannedDevices = Collections.synchronizedMap(new HashMap());
    /**
     * Selects the candidate source in reConnect: scan results when true, the rotating registered
     * list when false. It also lets reconnectDevice stop a running scan.
     */
    public boolean scanEnabled = true;
    /**
     * Timer period in milliseconds; a new value applies only when startConnectThread next
     * subscribes.
     */
    public long connectTime = 3000;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static BleCenterManager getInstance() {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new BleCenterManager();
        }
        return SingletonHolder.instance;
    }

    public Context context;

    /**
     * Must run before any other call: it stores the context used for system services and state
     * broadcasts, initializes BleManager with logging off, optionally turns Bluetooth on, and
     * creates fresh, empty device maps.
     */
    public void init(Application context, boolean enableBluetooth) {
        this.context = context;
        bluetoothAdapter = getBluetoothAdapter(context);
        BleManager.getInstance().init(context);
        BleManager.getInstance().enableLog(false);

        if (enableBluetooth) {
            openBluetooth();
        }
        resetDeviceMaps();
    }

    public void setReConnectPaused(boolean reConnectPaused) {
        this.reConnectPaused = reConnectPaused;
    }

    /**
     * The adapter may be null on hardware without Bluetooth, which isBluetoothEnabled and
     * openBluetooth both allow for.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    public Context getContext() {
        return this.context;
    }

    public void resetDeviceMaps() {
        deviceAdapters = new HashMap<>();
        connectDevices = new LinkedHashMap<>();
    }

    /**
     * Returns at once when no devices are registered, so BleManager is left running in that case.
     * Otherwise it clears adapters, shared connection states and the registry, stops the reconnect
     * timer, then disconnects every BleManager connection and destroys BleManager.
     */
    public void release() {
        if (connectDevices.size() == 0) return;
        LogUtils.d(TAG, "finish: 关闭所有ble连接");
        deviceAdapters.clear();
        removeAllDevices();
        MulticriteriaSDKManager.stateHashMap.clear();
        synchronized (connectDevices) {
            connectDevices.clear();
        }
        stopReConnect();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    public void getScanResult(BluetoothDevice device) {
        // Reads the field once so the check and the loop use the same map even if the next tick
        // assigns a new snapshot.
        Map snapshot = reConnectDevices;
        // Scan results are ignored until the first reconnect tick has built a snapshot, and
        // whenever scanning is disabled.
        if (snapshot == null || !scanEnabled) return;
        Set entrySet = snapshot.keySet();
        synchronized (snapshot) {
            for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                SNDevice device1 = (SNDevice) snapshot.get(key);
                // Matches by exact MAC string; a result without an address never matches.
                if (!TextUtils.isEmpty(device.getAddress()) && device.getAddress().equals(device1.getMac())) {
                    LogUtils.i(TAG, "---reConnect--搜索到ble设备加入能搜索到的待连接ble设备列表---=" + device.toString() + "; " + device1.getName());
                    // Only the first sighting is stored, so repeated scan results for the same
                    // device keep a single entry.
                    if (scannedDevices.get(device1.getMac()) == null) {
                        LogUtils.i(TAG, "scanDevices.put: " + device1.getMac());
                        scannedDevices.put(device1.getMac(), device1);
                    }
                }
            }
        }
    }


    @Override
    public void getData(BluetoothDevice device, byte[] data) {
    }

    @Override
    public void complete() {
        LogUtils.i(TAG, "---reConnect----搜索完成 ，能搜索到的待连接ble设备数目---=" + scannedDevices.size());
    }

    /**
     * Like the other per-device commands below, looks up the adapter by the device's MAC, only
     * logs when none exists, and catches and logs any exception the adapter throws.
     */
    public void getVersionInfo(SNDevice device) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "getVersionInfo ----------=" + device.toSimpleString());
            try {
                adapter.getVersionInfo();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "getVersionInfo: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "getVersionInfo no adapter error...");
        }
    }

    /**
     * Stops an active scan before connecting only when scanning is enabled; with scanning
     * disabled, a running scan is left alone.
     */
    public final void reconnectDevice(SNDevice device) {
        DeviceAdapter adapter = this.getAdapter2(device);
        if (adapter != null) {
            if (ScanManager.getInstance().isScanning()) {
                LogUtils.d(TAG, "reconnectDevice----" + device.toSimpleString() + "  ble蓝牙连接，终止扫描");
                if (scanEnabled) {
                    ScanManager.getInstance().stopScan();
                }
            }
            adapter.connect(device);
        } else {
            LogUtils.i(TAG, "reconnectDevice no adapter error..." + device.toSimpleString());
        }
    }

    /**
     * Does nothing when no timer subscription exists; otherwise it empties the pending map, marks
     * the loop idle and disposes the subscription, so a later startConnectThread can subscribe
     * again.
     */
    public void stopReConnect() {
        if (connectDisposable == null) return;
        // the map is only created once a reconnect tick ran with Bluetooth on
        if (reConnectDevices != null) {
            reConnectDevices.clear();
        }
        connectIdle = true;
        connectDisposable.dispose();
        connectDisposable = null;
        connectObservable = null;
    }

    public final void removeDevice(SNDevice device) {
        DeviceAdapter adapter = this.getAdapter2(device);
        if (adapter != null) {
            adapter.removeDevice();
        } else {
            LogUtils.i(TAG, "removeDevices no adapter error...");
        }
    }

    public void removeAllDevices() {
        synchronized (connectDevices) {
            Set entrySet = connectDevices.keySet();
            for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                SNDevice device = (SNDevice) connectDevices.get(key);
                removeDevice(device);
            }
        }
    }

    public void stopMeasuring(SNDevice device) {
        DeviceAdapter adapter = this.getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "stopMeasuring ----------=" + device.toSimpleString());
            try {
                adapter.stopMeasuring();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "stopMeasuring: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "stopMeasuring no adapter error...");
        }
    }

    public void stopUpgrade(SNDevice device) {
        DeviceAdapter adapter = this.getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "stopUpgrade ----------=" + device.toSimpleString());
            try {
                adapter.stopUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "stopUpgrade: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "stopUpgrade no adapter error...");
        }
    }

    /**
     * Unregistered devices are skipped. A found device is disconnected through its adapter first,
     * and only then is its adapter dropped, since disconnectDevice needs the adapter to still be
     * present.
     */
    public void disconnectDevices(List deviceList) {
        for (Iterator iterator = deviceList.iterator(); iterator.hasNext(); ) {
            SNDevice device = (SNDevice) iterator.next();
            LogUtils.d(TAG, "disconnectDevice ------要移除的：" + device.toSimpleString());
            SNDevice snDevice = (SNDevice) connectDevices.get(device.getMac());
            if (snDevice != null) {
                LogUtils.d(TAG, "disconnectDevice ----已经移除：" + snDevice.toSimpleString());
                disconnectDevice(snDevice);
                synchronized (connectDevices) {
                    connectDevices.remove(device.getMac());//从已连接ble列表中移除
                }
                removeAdapter(snDevice);
            }
        }

        // Once nothing is registered the timer stops; addDevices starts it again.
        if (connectDevices.size() == 0) stopReConnect();
    }

    public final DeviceAdapter getAdapter2(SNDevice device) {
        return (DeviceAdapter) deviceAdapters.get(device.getMac());
    }

    public void resetDevice(SNDevice device) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) adapter.resetDevice();
    }

    /**
     * Unlike startMeasuring and similar commands, exceptions from the adapter are not caught here
     * and reach the caller; the same holds for the history request methods below.
     */
    public void getHistoryData(SNDevice device) {
        DeviceAdapter adapter = this.getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "getHistoryData ----------=" + device.toSimpleString());
            adapter.getHistoryData();
        } else {
            LogUtils.i(TAG, "getHistoryData no adapter error...");
        }
    }

    public final void disconnectDevice(SNDevice device) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "disconnectDevice ----------=" + device.toSimpleString());
            adapter.disconnect();
        } else {
            LogUtils.i(TAG, "disconnectDevice no adapter error...");
        }
    }

    /**
     * Does nothing if Bluetooth is already on or no adapter exists; on Android 12 and later, it
     * enables only when BLUETOOTH_CONNECT is granted and otherwise returns silently.
     */
    public final void openBluetooth() {
        LogUtils.d(TAG, "openBluetooth: ");
        if (!isBluetoothEnabled() && bluetoothAdapter != null) {
            if (isAndroid12OrAbove()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothAdapter.enable();
                }
            } else {
                bluetoothAdapter.enable();
            }
        }
    }

    public void startMeasuring(SNDevice device) {
        DeviceAdapter adapter = this.getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "startMeasuring ----------=" + device.toSimpleString());
            try {
                adapter.startMeasuring();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "startMeasuring: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "startMeasuring no adapter error...");
        }
    }

    /**
     * A null or empty list does nothing and starts no timer. A repeated MAC replaces the stored
     * SNDevice but keeps its earlier place in the rotation, and an existing adapter is kept.
     */
    public void addDevices(List deviceList) {
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }

        for (Iterator iterator = deviceList.iterator(); iterator.hasNext(); ) {
            SNDevice device = (SNDevice) iterator.next();
            synchronized (connectDevices) {
                connectDevices.put(device.getMac(), device);
            }
            this.createAdapter(device);
        }

        startConnectThread();
    }

    /**
     * A snapshot that was never built counts as empty.
     */
    public boolean isReConnectMapEmpty() {
        return reConnectDevices == null || reConnectDevices.size() == 0;
    }

    public final void removeAdapter(SNDevice device) {
        deviceAdapters.remove(device.getMac());
    }

    public Observable connectObservable;
    public Disposable connectDisposable;

    public final void startConnectThread() {
        LogUtils.d(TAG, "connectThread: Ble设备连接启动");
        if (connectDevices == null || connectDevices.size() == 0) {
            return;
        }
        if (connectIdle) {
            // Besides the idle flag, this prevents a second subscription while an earlier one is
            // still live.
            if (connectObservable != null && connectDisposable != null && !connectDisposable.isDisposed()) {
                return;
            }

            // First tick after 1 ms, then one every connectTime ms on an io thread; observing on
            // the single scheduler makes each reConnect run on one thread, in order. With the
            // default 3000, ticks come at about 1, 3001 and 6001 ms.
            connectObservable = Observable.interval(1L, connectTime, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(Schedulers.single());
            connectDisposable = connectObservable.subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws CloneNotSupportedException {
                    reConnect(aLong);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws InterruptedException {
                    // The failed subscription has ended, so after a 2 s pause the flag is reset
                    // and a new one is made, which again requires registered devices.
                    Thread.sleep(2000);
                    connectIdle = true;
                    startConnectThread();
                    LogUtils.i(TAG, "连接----connectThread---onError----------=" + throwable.toString());
                }
            }, new Action() {
                @Override
                public void run() {
                    connectIdle = true;
                    LogUtils.i(TAG, "连接----connectThread-------------");
                }
            });
            connectIdle = false;
        }
    }

    public final boolean isBluetoothEnabled() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * VERSION_CODES.S is API level 31, from which BLUETOOTH_CONNECT is a runtime permission.
     */
    public final boolean isAndroid12OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public final void reConnect(Long aLong) throws CloneNotSupportedException {
        if (reConnectPaused) {
            return;
        }
        boolean openedBluetooth = isBluetoothEnabled();
        // With Bluetooth off, all BleManager connections are dropped (errors ignored), each
        // registered device is sent state 0, removeDevice is called on each adapter, and the tick
        // ends without attempting a connection.
        if (!openedBluetooth) {
            try {
                BleManager.getInstance().disconnectAllDevice();
            } catch (Exception e) {

            }
            synchronized (connectDevices) {
                Iterator iterator = connectDevices.keySet().iterator();
                while (iterator.hasNext()) {
                    String mac = (String) iterator.next();
                    SNDevice device1 = (SNDevice) connectDevices.get(mac);
                    BoothDeviceConnectState state = new BoothDeviceConnectState(0);
                    SnDeviceReceiver.sendConnectState(context, device1, state);
                }
            }
            removeAllDevices();
            LogUtils.d(TAG, "reConnect: bluetooth is close");
            return;
        }
        synchronized (connectDevices) {
            // Copies the registry under its lock so this tick works on a stable snapshot while
            // addDevices or disconnectDevices change the original; cloning the LinkedHashMap keeps
            // registry order.
            reConnectDevices = Collections.synchronizedMap((HashMap) connectDevices.clone());
        }
        if (reConnectDevices.size() == 0) {
            LogUtils.d(TAG, "reConnect: -----没有需要连接的ble设备-----");
            return;
        }
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (btManager == null) {
            return;
        }
        boolean auth = false;
        if (isAndroid12OrAbove()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                auth = true;
            }
        } else {
            auth = true;
        }
        // Without BLUETOOTH_CONNECT on Android 12 and later, the connected-device query is skipped
        // and no connection is attempted this tick.
        if (!auth) return;

        List deviceList = btManager.getConnectedDevices(BluetoothProfile.GATT);

        LogUtils.d(TAG, "reConnect----已经连接的ble设备数目为(包括非sdk连接)----" + deviceList.size());
        Map<String, BoothDeviceConnectState> deviceMap = MulticriteriaSDKManager.stateHashMap;
        // Each device the system reports as GATT-connected, including those connected outside this
        // SDK, leaves the snapshot; a registered one whose stored state is missing or not 2 gets
        // state 2 sent and stored, so the state is sent once per change rather than on every tick.
        for (Iterator iterator = deviceList.iterator(); iterator.hasNext(); ) {

            BluetoothDevice device = (BluetoothDevice) iterator.next();
            SNDevice device1 = (SNDevice) reConnectDevices.get(device.getAddress());
            reConnectDevices.remove(device.getAddress());

            BoothDeviceConnectState connectState = deviceMap.get(device.getAddress());

            if ((connectState == null || connectState.getmState() != 2) && device1 != null) {
                BoothDeviceConnectState state = new BoothDeviceConnectState(2);
                SnDeviceReceiver.sendConnectState(context, device1, state);
                BoothDeviceConnectState s = new BoothDeviceConnectState(2);
                MulticriteriaSDKManager.stateHashMap.put(device.getAddress(), s);
            }
        }

        // What remains are registered devices with no GATT connection; if none remain, nothing is
        // attempted.
        if (reConnectDevices.size() == 0) return;
        LogUtils.i(TAG, "reConnect-----是否开启扫描-----" + scanEnabled);
        // With scanning on, a connection is tried only after a scan has seen a pending device;
        // otherwise this tick just waits.
        if (scanEnabled) {
            if (scannedDevices.size() > 0) {
                LogUtils.i(TAG, "reConnect----待连接Ble设备数：" + reConnectDevices.size() + " ----已搜索到ble设备数：" + scannedDevices.size());
                this.reConnectDevice(scannedDevices);
            }

        } else if (reConnectDevices.size() > 0) {
            LogUtils.i(TAG, "reConnect----待连接Ble设备数：" + reConnectDevices.size());
            this.reConnectDevice(reConnectDevices);
        }
    }

    /**
     * Tries exactly one device per call, the first key of the given map. With scanning off and all
     * of A, B, C unconnected, this tick tries A and moves it behind C, so the next ticks try B,
     * then C, then A again.
     */
    public final void reConnectDevice(Map reConnectMap) {
        if (reConnectMap.size() <= 0) {
            return;
        }
        // With scanning on, the map is scannedDevices, backed by a HashMap, so the first key
        // follows hash order, not sighting order.
        Object[] keys = reConnectMap.keySet().toArray(new String[0]);
        String savedMac = (String) keys[0];
        SNDevice device = (SNDevice) reConnectMap.get(savedMac);
        if (device != null) {
            LogUtils.i(TAG, "reConnect----待连接Ble：" + device.getName() + "===" + savedMac);
            this.reconnectDevice(device);
        }
        if (scanEnabled) {
            // The tried device is attempted again only after a later scan reports it while it is
            // still pending.
            scannedDevices.remove(savedMac);
        } else {
            // move the device to the end so the next tick tries another one
            synchronized (connectDevices) {
                Object current = connectDevices.remove(savedMac);
                if (current != null) connectDevices.put(savedMac, current);
            }
        }
    }

    /**
     * Only builds an adapter when the MAC has none yet; a null result or any exception leaves the
     * device without one, so later commands for it only log.
     */
    public final void createAdapter(SNDevice device) {
        try {
            DeviceAdapter adapter = getAdapter2(device);
            if (adapter == null) {
                adapter = BleDeviceFactory.create(this, device).createAdapter();
                if (adapter != null) {
                    putAdapter(device, adapter);
                }
            }
        } catch (Exception e) {

        }
    }

    public final void putAdapter(SNDevice device, DeviceAdapter adapter) {
        this.deviceAdapters.put(device.getMac(), adapter);
    }

    /**
     * Catches only EasyBleException; other exceptions from the adapter reach the caller.
     */
    public void exeCmd(SNDevice device, Object step) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "exeCmd ----------=" + device.toSimpleString());
            try {
                adapter.exeCmd(step);
            } catch (EasyBleException e) {
                e.printStackTrace();
                LogUtils.d(TAG, "exeCmd: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "exeCmd no adapter error...");
        }
    }

    public void setDeviceTime(SNDevice device, long currentTime) {
        DeviceAdapter adapter = this.getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "setDeviceTime ----------=" + device.toSimpleString());
            try {
                adapter.setDeviceTime(currentTime);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "setDeviceTime: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "setDeviceTime no adapter error...");
        }
    }

    public void communicationsTest(SNDevice device) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "communicationsTest ----------=" + device.toSimpleString());
            try {
                adapter.communicationsTest();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "communicationsTest: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "communicationsTest no adapter error...");
        }
    }

    public void startUpgrade(SNDevice device, File pathName) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "startUpgrade ----------=" + device.toSimpleString());
            try {
                adapter.startUpgrade(pathName);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "startUpgrade: " + e.toString());
            }
        } else {
            LogUtils.i(TAG, "startUpgrade no adapter error...");
        }
    }

    public void requestHistoryData(SNDevice device, String serialNumber) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "getHistoryData ----------=" + device.toSimpleString());
            adapter.requestHistoryData(serialNumber);
        } else {
            LogUtils.i(TAG, "getHistoryData no adapter error...");
        }
    }

    public void fetchHistoryData(SNDevice device, String serialNumber) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "getHistoryData ----------=" + device.toSimpleString());
            adapter.fetchHistoryData(serialNumber);
        } else {
            LogUtils.i(TAG, "getHistoryData no adapter error...");
        }
    }

    public void queryHistoryData(SNDevice device, String serialNumber) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "getHistoryData ----------=" + device.toSimpleString());
            adapter.queryHistoryData(serialNumber);
        } else {
            LogUtils.i(TAG, "getHistoryData no adapter error...");
        }
    }

    public void requestHistoryDataPage(SNDevice device, String serialNumber, int totalPage) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            LogUtils.d(TAG, "getHistoryData ----------=" + device.toSimpleString());
            adapter.requestHistoryDataPage(serialNumber, totalPage);
        } else {
            LogUtils.i(TAG, "getHistoryData no adapter error...");
        }
    }

    /**
     * Read on every tick and scan result, so a change applies from the next tick.
     */
    public void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }

    /**
     * Values of 3000 or less are ignored: 2000 keeps the current period, 5000 replaces it.
     */
    public void setConnectTime(long connectTime) {
        if (connectTime > 3000) {
            this.connectTime = connectTime;
        }
        LogUtils.i(TAG, "-----setConnectTime-----" + this.connectTime);
    }

    public void setDeviceFlag(SNDevice device, boolean flag) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            adapter.setDeviceFlag(flag);
        }
    }

    public void setDeviceList(SNDevice device, List deviceList) {
        DeviceAdapter adapter = getAdapter2(device);
        if (adapter != null) {
            adapter.setDeviceList(deviceList);
        }
    }
}
