/*
 * Scans for, connects to, receives notifications from and disconnects BOTANG-vendor BLE devices
 * through the BleManager singleton, as one process-wide instance. attach must run first to supply
 * the Application and the event emitter. startScan fills the scanned map, and connect links a MAC
 * to a device; once the link is up, connect hands the device to CSBTDeviceDataManager, which
 * delivers HbA1c readings. Connected devices live in sessionDevices and their types in
 * macDeviceTypes, both keyed by normalized MAC, and all events and replies are delivered on the
 * main looper.
 */
package cn.ellazo.torrenix.cstore.module.chronic.ble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.ellazo.torrenix.cstore.manager.CSBTCallback;
import cn.ellazo.torrenix.cstore.manager.CSBTDeviceDataManager;
import cn.ellazo.torrenix.cstore.manager.CSBTDeviceDetectionData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BOTANGPING 设备 BLE 会话（BleManager）。
 *
 * 事件格式（通过 EventEmitter 推送）：
 * <pre>
 *   {"event":"scan"|"state"|"data"|"error","deviceType":..,"mac":"","payload":{...}}
 * </pre>
 */
public final class BotangBleSession {
    private static final String TAG = "BotangBleSession";
    private static final BotangBleSession INSTANCE = new BotangBleSession();

    public interface EventEmitter {
        void emit(String eventJson);
    }

    public interface ResultCallback {
        void onResult(int code, String msg, JSONObject data);
    }

    /**
     * Every emit and reply is posted to this handler, so listeners run on the main thread in
     * posting order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When this is null, events are dropped without error.
     */
    private volatile EventEmitter emitter;

    private Application application;
    /**
     * Set only after a successful init, so a failed init is retried on the next ensureBleManager
     * call.
     */
    private volatile boolean bleInited;

    private volatile boolean scanning;
    /**
     * Incremented on each startScan. Each scan callback captures the value, so a finish from an
     * earlier scan is ignored.
     */
    private volatile int scanGeneration;
    private volatile boolean autoConnect;
    private volatile int scanDeviceType = -1;
    /**
     * startScan clamps this to 1..5. It sets both how many found devices trigger auto-connect and
     * how many MACs auto-connect connects.
     */
    private volatile int maxConnect = 1;
    private volatile boolean autoConnectTriggered;

    /**
     * Holds devices seen in the current scan, keyed by normalized MAC. Each startScan and release
     * clears it.
     */
    private final Map<String, BleDevice> scanned = new ConcurrentHashMap<>();
    // key: MAC(normalized) -> BleDevice
    private final Map<String, BleDevice> sessionDevices = new ConcurrentHashMap<>();
    /**
     * connect records a MAC's type before the link succeeds, and the entry stays even if the link
     * fails. snapshotConnectedDevices reads it only for MACs still in sessionDevices, and only
     * release clears it.
     */
    private final Map<String, Integer> macDeviceTypes = new ConcurrentHashMap<>();

    private BotangBleSession() {}

    public static BotangBleSession get() {
        return INSTANCE;
    }

    /**
     * Can be called again to replace the emitter. BleManager init runs only once.
     */
    public void attach(Application application, EventEmitter emitter) {
        this.application = application;
        this.emitter = emitter;
        ensureBleManager();
    }

    /**
     * Clears the emitter only if it is still the given one, so a late detach from an earlier owner
     * cannot remove an emitter attached since.
     */
    public void detachEmitter(EventEmitter e) {
        if (this.emitter == e) {
            this.emitter = null;
        }
    }

    private void ensureBleManager() {
        if (bleInited || application == null) return;
        try {
            BleManager.getInstance().init(application);
            BleManager.getInstance()
                    .enableLog(true)
                    .setReConnectCount(1, 5000)
                    .setConnectOverTime(15000)
                    .setOperateTimeout(10000);
            bleInited = true;
        } catch (Throwable t) {
            Log.w(TAG, "BleManager init", t);
        }
    }

    /**
     * The mac key is omitted when empty and payload defaults to {}. The emitter is captured now,
     * so an event posted before a detach is still delivered.
     */
    private void emitEvent(String event, int deviceType, String mac, JSONObject payload) {
        EventEmitter e = emitter;
        if (e == null) return;
        JSONObject envelope = new JSONObject(true);
        envelope.put("event", event);
        envelope.put("deviceType", deviceType);
        if (!TextUtils.isEmpty(mac)) {
            envelope.put("mac", mac);
        }
        envelope.put("payload", payload != null ? payload : new JSONObject());
        final String json = envelope.toJSONString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                e.emit(json);
            }
        });
    }

    /**
     * A null callback is ignored. Codes in this class are 0 for success and -2 for rejected input.
     */
    private void reply(ResultCallback rcb, int code, String msg, JSONObject data) {
        if (rcb == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rcb.onResult(code, msg, data);
            }
        });
    }

    public boolean hasActiveSession() {
        return scanning || !sessionDevices.isEmpty();
    }

    public boolean hasConnectedDevices() {
        return !sessionDevices.isEmpty();
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Each entry carries the recorded type (0 if absent) and the device name when there is one.
     * Order follows the map, not connection time.
     */
    public JSONArray snapshotConnectedDevices() {
        JSONArray arr = new JSONArray();
        for (Map.Entry<String, Integer> e : macDeviceTypes.entrySet()) {
            String mac = e.getKey();
            if (!sessionDevices.containsKey(mac)) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("mac", mac);
            o.put("deviceType", e.getValue() != null ? e.getValue() : 0);
            o.put("vendor", "botang");
            BleDevice d = sessionDevices.get(mac);
            if (d != null && !TextUtils.isEmpty(d.getName())) {
                o.put("name", d.getName());
            }
            arr.add(o);
        }
        return arr;
    }

    private static String normalizeMac(String mac) {
        return mac == null ? "" : mac.trim().toUpperCase();
    }

    private static JSONObject errPayload(int code, String msg) {
        JSONObject p = new JSONObject(true);
        p.put("code", code);
        p.put("msg", msg);
        return p;
    }

    /**
     * Unsupported or non-BOTANG types get -2. Otherwise any running scan is cancelled and scan
     * state is reset, and the reply 0 means only that the scan was requested; a failed start
     * arrives later as an error event with code -5.
     */
    public void startScan(int deviceType, long timeoutMs, boolean auto, int max, ResultCallback rcb) {
        if (!BleCatalog.isSupported(deviceType)
                || BleCatalog.vendorOf(deviceType) != BleCatalog.Vendor.BOTANG) {
            reply(rcb, -2, "deviceType not supported for botang", null);
            return;
        }
        ensureBleManager();
        stopScanInternal();
        scanned.clear();
        scanDeviceType = deviceType;
        autoConnect = auto;
        maxConnect = Math.max(1, Math.min(max, 5));
        autoConnectTriggered = false;
        // For example, after two startScan calls gen is 2, so a finish callback from the first
        // scan returns early.
        final int gen = ++scanGeneration;
        // A zero or negative timeout means 30 000 ms.
        long to = timeoutMs <= 0 ? 30_000L : timeoutMs;

        BleScanRuleConfig config = new BleScanRuleConfig.Builder()
                .setDeviceName(true, BleCatalog.botangScanNameFilters())
                .setScanTimeOut(to)
                .build();
        BleManager.getInstance().initScanRule(config);

        // Set before the scan is requested so a failed start in onScanStarted can reset it.
        scanning = true;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (!success) {
                    scanning = false;
                    emitEvent("error", deviceType, null, errPayload(-5, "scan start failed"));
                }
            }

            @Override
            public void onScanning(BleDevice device) {
                if (device == null || TextUtils.isEmpty(device.getMac())) return;
                String mac = normalizeMac(device.getMac());
                scanned.put(mac, device);
                JSONObject payload = new JSONObject(true);
                payload.put("name", device.getName());
                payload.put("mac", mac);
                payload.put("rssi", device.getRssi());
                emitEvent("scan", deviceType, mac, payload);
                // With max 2, the second distinct MAC starts auto-connect before the timeout.
                // Repeat sightings of one MAC overwrite its entry and do not raise the count.
                if (autoConnect && !autoConnectTriggered && scanned.size() >= maxConnect) {
                    triggerAutoConnect(deviceType);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (gen != scanGeneration) return;
                scanning = false;
                JSONObject payload = new JSONObject(true);
                payload.put("finished", true);
                payload.put("count", scanned.size());
                emitEvent("scan", deviceType, null, payload);
                // Covers scans that found fewer devices than maxConnect before the timeout, so
                // auto-connect still runs on whatever was seen.
                if (autoConnect && !autoConnectTriggered && !scanned.isEmpty()) {
                    triggerAutoConnect(deviceType);
                }
            }
        });

        reply(rcb, 0, "scanning", null);
    }

    /**
     * The flag makes this run once per scan. It stops the scan, takes up to maxConnect scanned
     * MACs not already connected, reports the count as a scan event, then connects each MAC with
     * no callback.
     */
    private void triggerAutoConnect(int deviceType) {
        if (autoConnectTriggered) return;
        autoConnectTriggered = true;
        stopScanInternal();
        List<String> macs = new ArrayList<>();
        for (String mac : scanned.keySet()) {
            if (sessionDevices.containsKey(mac)) continue;
            macs.add(mac);
            if (macs.size() >= maxConnect) break;
        }
        JSONObject p = new JSONObject(true);
        p.put("autoConnect", true);
        p.put("count", macs.size());
        emitEvent("scan", deviceType, null, p);
        for (String mac : macs) {
            connect(deviceType, mac, true, null);
        }
    }

    public void stopScan(ResultCallback rcb) {
        stopScanInternal();
        reply(rcb, 0, "ok", null);
    }

    /**
     * Cancels when either this session or BleManager reports a scan in progress. The flag is
     * cleared even if cancelScan throws.
     */
    private void stopScanInternal() {
        try {
            if (scanning || BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                BleManager.getInstance().cancelScan();
            }
        } catch (Throwable t) {
            Log.w(TAG, "stopScan", t);
        }
        scanning = false;
    }

    /**
     * After the type and MAC checks, stops scanning, emits "connecting", then connects through the
     * scanned BleDevice if one exists or else by MAC string. The reply "accepted" comes before the
     * outcome, which arrives as a failed, connected or disconnected state event.
     */
    public void connect(int deviceType, String mac, boolean auto, ResultCallback rcb) {
        if (!BleCatalog.isSupported(deviceType)
                || BleCatalog.vendorOf(deviceType) != BleCatalog.Vendor.BOTANG) {
            reply(rcb, -2, "deviceType not supported for botang", null);
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            reply(rcb, -2, "mac is empty", null);
            return;
        }
        ensureBleManager();
        stopScanInternal();
        final String normalized = normalizeMac(mac);
        BleDevice device = scanned.get(normalized);

        JSONObject payload = new JSONObject(true);
        payload.put("status", "connecting");
        emitEvent("state", deviceType, normalized, payload);
        // Recorded before the link exists, and the entry stays if the connect fails.
        macDeviceTypes.put(normalized, deviceType);

        BleGattCallback callback = new BleGattCallback() {
            @Override
            public void onStartConnect() {}

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                JSONObject p = new JSONObject(true);
                p.put("status", "failed");
                p.put("reason", exception == null ? "connect" : exception.getDescription());
                emitEvent("state", deviceType, normalized, p);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Stores the BleDevice the callback received, keyed by the normalized MAC captured
                // when connect was called.
                sessionDevices.put(normalized, bleDevice);
                JSONObject p = new JSONObject(true);
                p.put("status", "connected");
                emitEvent("state", deviceType, normalized, p);
                // 延迟开启 Notify
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips notify if the device disconnected, or was removed by disconnect,
                        // during the 600 ms delay.
                        if (!sessionDevices.containsKey(normalized)) {
                            return;
                        }
                        startNotify(bleDevice, deviceType, normalized, true);
                    }
                }, 600L);
            }

            @Override
            public void onDisConnected(boolean isActive, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Removing the MAC here stops pending notify starts and retries, since each one
                // checks sessionDevices first.
                sessionDevices.remove(normalized);
                JSONObject p = new JSONObject(true);
                p.put("status", "disconnected");
                p.put("active", isActive);
                emitEvent("state", deviceType, normalized, p);
            }
        };

        if (device != null) {
            BleManager.getInstance().connect(device, callback);
        } else {
            BleManager.getInstance().connect(normalized, callback);
        }
        reply(rcb, 0, "accepted", null);
    }

    /**
     * Hands the connected device to CSBTDeviceDataManager with the mapped BOTANG type;
     * onDataComing turns its readings into data events. allowRetry permits one retry after a
     * notify timeout.
     */
    private void startNotify(BleDevice bleDevice, int deviceType, String mac, boolean allowRetry) {
        if (bleDevice == null) {
            return;
        }
        CSBTDeviceDataManager.DeviceType btType = BleCatalog.toBotangDeviceType(deviceType);
        CSBTDeviceDataManager.getInstance().startConnect(bleDevice, btType,
                new CSBTCallback() {
                    @Override
                    public void onDataComing(CSBTDeviceDetectionData data) {
                        // Drops readings with no HbA1c bean or an empty value.
                        if (data == null || data.getHbA1cDataBean() == null) return;
                        String v = data.getHbA1cDataBean().getStrValue();
                        if (TextUtils.isEmpty(v)) return;

                        // Passes the value string through unchanged with unit %, e.g. a reading
                        // "6.5" gives fields {glycosylatedHemoglobin:"6.5"}.
                        JSONObject fields = new JSONObject(true);
                        fields.put("glycosylatedHemoglobin", v);
                        JSONObject units = new JSONObject(true);
                        units.put("glycosylatedHemoglobin", "%");

                        JSONObject payload = new JSONObject(true);
                        payload.put("rawType", "HbA1c");
                        payload.put("sampleType", "糖化");
                        payload.put("fields", fields);
                        payload.put("units", units);
                        emitEvent("data", deviceType, mac, payload);
                    }

                    @Override
                    public void onNotifySuccess() {
                        Log.i(TAG, "notify ok " + mac);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        String detail = exception == null ? "notify fail" : exception.getDescription();
                        // Treats a failure as a timeout when the lowercased description contains
                        // "timeout".
                        boolean timeout = detail != null && detail.toLowerCase().contains("timeout");
                        // On a first timeout with the device still connected, retries after 800 ms
                        // with allowRetry false, so notify is tried at most twice. A second
                        // timeout falls through to the error below.
                        if (timeout && allowRetry && sessionDevices.containsKey(mac)) {
                            Log.w(TAG, "notify timeout, retry once: " + mac);
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!sessionDevices.containsKey(mac)) {
                                        return;
                                    }
                                    startNotify(bleDevice, deviceType, mac, false);
                                }
                            }, 800L);
                            return;
                        }
                        if (timeout) {
                            // Replaces the library text with a user-facing hint to move closer and
                            // confirm the device is powered on.
                            detail = "开启Notify超时，请靠近设备并确认已开机后重试";
                        }
                        // Failures other than timeouts keep their description, and every failure
                        // here uses code -10.
                        emitEvent("error", deviceType, mac, errPayload(-10, detail));
                    }
                });
    }

    /**
     * An empty or null MAC disconnects every connected device and clears the map. Otherwise only
     * the normalized MAC is removed, and disconnected if present. Either way the reply is 0, and
     * macDeviceTypes is left as is.
     */
    public void disconnect(String mac, ResultCallback rcb) {
        if (TextUtils.isEmpty(mac)) {
            // disconnect all
            List<BleDevice> all = new ArrayList<>(sessionDevices.values());
            // The values are copied before the loop and each disconnect has its own catch, so one
            // failure does not skip the rest.
            for (BleDevice d : all) {
                try {
                    BleManager.getInstance().disconnect(d);
                } catch (Throwable t) {
                    Log.w(TAG, "disconnect", t);
                }
            }
            sessionDevices.clear();
        } else {
            String m = normalizeMac(mac);
            BleDevice d = sessionDevices.remove(m);
            if (d != null) {
                try {
                    BleManager.getInstance().disconnect(d);
                } catch (Throwable t) {
                    Log.w(TAG, "disconnect", t);
                }
            }
        }
        reply(rcb, 0, "ok", null);
    }

    /**
     * Stops the scan, disconnects everything, then forgets scanned devices, recorded types and the
     * scan type. The emitter and the BleManager init stay in place.
     */
    public void release(ResultCallback rcb) {
        stopScanInternal();
        disconnect(null, null);
        scanned.clear();
        macDeviceTypes.clear();
        scanDeviceType = -1;
        reply(rcb, 0, "ok", null);
    }
}
