/*
 * Keeps one process-wide Bluetooth session that scans with the FastBle manager, connects and
 * measures through MulticriteriaSDKManager, and turns each result into JSON for a web page. Each
 * public request is answered once through a ResultCallback. Asynchronous SDK events (scan hits,
 * connection state, readings, errors) go out separately as JSON strings through the attached
 * EventEmitter, and both kinds are posted to the main looper. attach must run first, because
 * scanning, connecting, auth and the bonded list all reply -1 while no Application is held. Three
 * concurrent maps keyed by MAC share device state: the session's SNDevice objects, the device type
 * recorded at connect time, and the MACs the SDK reported as connected. Devices that reach the
 * connected state are also written to a capped history in SharedPreferences, which getBondedList
 * merges with bonded and session devices.
 */
package cn.ellazo.torrenix.cstore.module.chronic.dortano;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.SnCallBack;
import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.AuthStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dortano 蓝牙会话：持有 {@link MulticriteriaSDKManager} 与 BLE 会话设备对象，
 * 通过回调将 SDK 事件转发给 H5。
 */
public final class SinoBleSession {
    private static final String TAG = "SinoBleSession";
    /**
     * Sole instance with a private constructor, so every caller of get() shares the maps and flags
     * below.
     */
    private static final SinoBleSession INSTANCE = new SinoBleSession();
    /**
     * SharedPreferences file and key that hold the remembered-device JSON array read by
     * loadHistoryDevices and written by rememberHistoryDevice.
     */
    private static final String PREF_NAME = "sino_ble_h5_history";
    private static final String PREF_KEY_DEVICES = "devices";
    /**
     * Upper bound on the entries rememberHistoryDevice writes back, the newest connection
     * included.
     */
    private static final int HISTORY_MAX = 30;

    /**
     * Callbacks and emitted events are posted here, so the host sees them on the main thread
     * whatever thread the BLE or SDK callback ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * SNDevice per MAC string as given by the caller or the SDK, not normalized. It is filled on a
     * connect request and refreshed on connected. It is removed on disconnected, auth failure,
     * disconnect() or release().
     */
    private final Map<String, SNDevice> sessionDevices = new ConcurrentHashMap<>();
    /**
     * Device type per MAC, recorded when a connect is requested. Only release() clears it, so
     * later events and getBondedList still know the type after a device disconnects.
     */
    private final Map<String, Integer> macDeviceTypes = new ConcurrentHashMap<>();
    /**
     * MACs whose latest SDK state was connected; hasConnectedDevices and snapshotConnectedDevices
     * read only this set.
     */
    private final Set<String> connectedMacs = ConcurrentHashMap.newKeySet();
    /**
     * Type of the current or last scan, used as the deviceType of every event sent by emitError;
     * -1 when nothing has been scanned since release.
     */
    private volatile int scanDeviceType = -1;
    private volatile boolean scanning;
    private volatile boolean bleInited;
    private volatile boolean autoConnectOnScan;
    /**
     * Incremented by each startScan. A scan's finish callback compares its captured value against
     * this field, so a superseded scan neither clears scanning nor emits its finish.
     */
    private volatile int scanGeneration;
    /**
     * Number of distinct found MACs that triggers auto-connect, clamped by startScan to the range
     * 1..5.
     */
    private volatile int autoConnectMax = 1;
    /**
     * MAC to advertised name (empty when null) for the current scan. Iteration follows the
     * concurrent map's order, not discovery order.
     */
    private final Map<String, String> autoScanFound = new ConcurrentHashMap<>();
    /**
     * Set once per scan, so auto-connect runs at most once even when both onScanning and
     * onScanFinished reach their trigger.
     */
    private volatile boolean autoConnectTriggered;
    /**
     * Volatile so emitEvent reads the latest attach or detach; while it is null, events are
     * silently dropped.
     */
    private volatile EventEmitter emitter;
    private Application application;

    private SinoBleSession() {
    }

    public static SinoBleSession get() {
        return INSTANCE;
    }

    /** 绑定 JS 事件发射器并初始化 BLE */
    public void attach(Application app, EventEmitter eventEmitter) {
        // A later call replaces the application and emitter. The BLE manager is initialized only
        // by the first call whose init succeeds.
        application = app;
        emitter = eventEmitter;
        ensureBleManager();
    }

    public void detachEmitter(EventEmitter eventEmitter) {
        // Clears the emitter only if it is the one currently attached, so a late detach from an
        // older host does not silence a newer one.
        if (emitter == eventEmitter) {
            emitter = null;
        }
    }

    public void startScan(int deviceType, long timeoutMs, ResultCallback callback) {
        // Plain scan without auto-connect; the limit of 1 has no effect while autoConnect is
        // false.
        startScan(deviceType, timeoutMs, false, 1, callback);
    }

    public void startScan(int deviceType, long timeoutMs, boolean autoConnect, int maxConnect,
                          ResultCallback callback) {
        if (application == null) {
            reply(callback, -1, "session not attached", null);
            return;
        }
        // Checks run in order and each one fails with its own reply, before any scan state is
        // touched.
        if (!SinoDeviceTypes.isSupportedByNewSdk(deviceType)) {
            reply(callback, -2, "deviceType not supported", null);
            return;
        }
        String[] names = SinoDeviceTypes.getScanNameFilters(deviceType);
        // A type with an empty name-filter list is rejected, because the scan rule below matches
        // only by device name.
        if (names.length == 0) {
            reply(callback, -2, "unknown deviceType", null);
            return;
        }
        ensureBleManager();
        // Cancels any running scan and resets autoConnectOnScan before the new settings are
        // stored, so the old scan cannot auto-connect with the new values.
        stopScanInternal();
        scanDeviceType = deviceType;
        autoConnectOnScan = autoConnect;
        // Example: maxConnect 8 becomes 5, 3 stays 3, and 0 or a negative value becomes 1.
        autoConnectMax = maxConnect > 0 ? Math.min(maxConnect, 5) : 1;
        autoConnectTriggered = false;
        autoScanFound.clear();
        // Captured by the callback below; a later startScan moves scanGeneration on and makes this
        // scan's finish callback stale.
        final int gen = ++scanGeneration;
        // A zero or negative timeout falls back to 30 seconds.
        long timeoutMillis = timeoutMs <= 0 ? 30_000 : timeoutMs;
        // Only devices whose advertised names match the type's filters are reported, and the scan
        // ends by itself after the timeout.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, names)
                .setScanTimeOut(timeoutMillis)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // Set before scan() so that a failed start reported in onScanStarted can clear it again.
        scanning = true;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // A failed start is reported only as an error event with code -3, because the
                // callback receives ok regardless.
                if (!success) {
                    scanning = false;
                    emitError(-3, "scan start failed", null);
                }
            }

            @Override
            public void onScanning(BleDevice result) {
                // Results without a MAC are dropped before they can count toward auto-connect.
                if (result == null || TextUtils.isEmpty(result.getMac())) {
                    return;
                }
                String mac = result.getMac();
                // Repeated sightings of one MAC overwrite the same key, so the size checked below
                // counts distinct devices.
                autoScanFound.put(mac, result.getName() == null ? "" : result.getName());
                JSONObject payload = new JSONObject(true);
                payload.put("name", result.getName());
                payload.put("mac", mac);
                payload.put("rssi", result.getRssi());
                emitEvent("scan", deviceType, mac, payload);
                // Example: with autoConnectMax 2, the first device only emits a scan event and the
                // second distinct device triggers the connect.
                if (autoConnectOnScan && !autoConnectTriggered && autoScanFound.size() >= autoConnectMax) {
                    triggerAutoConnect(deviceType);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // A finish from a superseded scan is ignored entirely.
                if (gen != scanGeneration) return;
                scanning = false;
                JSONObject payload = new JSONObject(true);
                payload.put("finished", true);
                // count is the size of FastBle's final result list, which can differ from the size
                // of autoScanFound.
                payload.put("count", scanResultList == null ? 0 : scanResultList.size());
                emitEvent("scan", deviceType, null, payload);
                // If the threshold was never reached, whatever was found is connected when the
                // scan ends; nothing happens when nothing was found.
                if (autoConnectOnScan && !autoConnectTriggered && !autoScanFound.isEmpty()) {
                    triggerAutoConnect(deviceType);
                }
            }
        });
        // Replies ok as soon as the scan is requested. Start failure, hits and the end of the scan
        // arrive later as events.
        reply(callback, 0, "ok", null);
    }

    /**
     * Stops the scan and connects up to autoConnectMax found devices with autoReconnect on and no
     * callback, so outcomes come back only as state events.
     */
    private void triggerAutoConnect(int deviceType) {
        if (autoConnectTriggered) {
            return;
        }
        autoConnectTriggered = true;
        // stopScanInternal also clears autoConnectOnScan, so later scan callbacks cannot enter
        // auto-connect again.
        stopScanInternal();
        List<DeviceTarget> targets = new ArrayList<>();
        int i = 0;
        // Takes the first autoConnectMax keys in map iteration order, so when more devices are
        // found than the limit, the choice is tied to neither signal strength nor discovery order.
        for (String mac : autoScanFound.keySet()) {
            if (i >= autoConnectMax) {
                break;
            }
            // MACs are trimmed and upper-cased here, so the session maps receive the normalized
            // form for auto-connected devices.
            targets.add(new DeviceTarget(deviceType, normalizeMac(mac)));
            i++;
        }
        JSONObject payload = new JSONObject(true);
        payload.put("autoConnect", true);
        payload.put("count", targets.size());
        // Tells the page that auto-connect started and for how many devices, before their
        // connecting events.
        emitEvent("scan", deviceType, null, payload);
        connectMulti(targets, true, null);
    }

    public void stopScan(ResultCallback callback) {
        // Cancels scanning only, leaves connections alone and always answers ok.
        stopScanInternal();
        reply(callback, 0, "ok", null);
    }

    public void connect(int deviceType, String mac, boolean autoReconnect, ResultCallback callback) {
        // Single-device wrapper; the MAC is passed through exactly as given.
        List<DeviceTarget> targets = new ArrayList<>();
        targets.add(new DeviceTarget(deviceType, mac));
        connectMulti(targets, autoReconnect, callback);
    }

    /**
     * Validates every target, registers it in the session, makes sure the SDK is authenticated,
     * then starts connecting. The callback's "accepted" means the connect was started or auth is
     * pending; the real outcomes arrive as state events.
     */
    public void connectMulti(List<DeviceTarget> targets, boolean autoReconnect, ResultCallback callback) {
        if (application == null) {
            reply(callback, -1, "session not attached", null);
            return;
        }
        if (targets == null || targets.isEmpty()) {
            reply(callback, -2, "devices is empty", null);
            return;
        }
        // The scan is stopped before validation, so even a rejected request ends scanning.
        stopScanInternal();
        final List<SNDevice> devices = new ArrayList<>();
        JSONObject reqPayload = new JSONObject(true);
        JSONArray macs = new JSONArray();
        // Validation is all-or-nothing: the first bad target replies -2 and returns before any map
        // or event is touched, so earlier valid targets are not registered either.
        for (DeviceTarget target : targets) {
            if (target == null || TextUtils.isEmpty(target.mac)) {
                reply(callback, -2, "mac is empty", null);
                return;
            }
            if (!SinoDeviceTypes.isSupportedByNewSdk(target.deviceType)) {
                reply(callback, -2, "deviceType not supported: " + target.deviceType, null);
                return;
            }
            SNDevice snDevice;
            try {
                snDevice = SinoDeviceTypes.createSnDevice(target.deviceType, target.mac);
            } catch (Exception e) {
                // A failure from createSnDevice becomes -2 carrying the exception's message.
                reply(callback, -2, e.getMessage(), null);
                return;
            }
            devices.add(snDevice);
            macs.add(target.mac);
        }
        // devices and targets share indexes here, because each target added exactly one device in
        // the loop above.
        for (int i = 0; i < devices.size(); i++) {
            DeviceTarget target = targets.get(i);
            // Registration happens before auth so the auth-failure handler below can find each
            // device's type by MAC.
            sessionDevices.put(target.mac, devices.get(i));
            macDeviceTypes.put(target.mac, target.deviceType);
            JSONObject connectingEvt = new JSONObject(true);
            connectingEvt.put("status", "connecting");
            // Each target gets a connecting event before auth, so the page sees connecting even
            // when auth then fails.
            emitEvent("state", target.deviceType, target.mac, connectingEvt);
        }
        reqPayload.put("macs", macs);
        reqPayload.put("count", devices.size());
        try {
            // When auth is not valid, the SDK is initialized and authenticated first and
            // connecting continues in the listener; otherwise connecting starts at once.
            if (!isAuthValidSafe()) {
                MulticriteriaSDKManager.initAndAuthentication(application, new AuthStatusListener() {
                    @Override
                    public void onAuthStatus(AuthStatus authStatus) {
                        // A null status or any code other than 10000 counts as failure. Each
                        // device is then removed from the session and gets a failed state event
                        // with reason auth, followed by one error event.
                        if (authStatus == null || authStatus.getCode() != 10000) {
                            for (SNDevice device : devices) {
                                String mac = device.getMac();
                                if (!TextUtils.isEmpty(mac)) {
                                    sessionDevices.remove(mac);
                                    connectedMacs.remove(mac);
                                }
                                // Type is looked up by the SDK device's MAC; -1 when that MAC was
                                // never registered.
                                int deviceType = macDeviceTypes.containsKey(mac)
                                        ? macDeviceTypes.get(mac)
                                        : -1;
                                JSONObject payload = new JSONObject(true);
                                payload.put("status", "failed");
                                payload.put("reason", "auth");
                                if (authStatus != null) {
                                    payload.put("sinoCode", authStatus.getCode());
                                }
                                emitEvent("state", deviceType, mac, payload);
                            }
                            // The SDK code is used both as the error code and as sinoCode, or -1
                            // with no sinoCode when status is null. The event carries the last
                            // scan's device type, not the devices' types.
                            emitError(authStatus != null ? authStatus.getCode() : -1,
                                    "鉴权失败", authStatus != null ? authStatus.getCode() : null);
                            return;
                        }
                        doStartConnect(devices, autoReconnect);
                    }
                });
            } else {
                doStartConnect(devices, autoReconnect);
            }
            // Sent right after initAndAuthentication returns, without waiting for its listener.
            reply(callback, 0, "accepted", reqPayload);
        } catch (Exception e) {
            // Exceptions from auth or startConnect are reported as -1 with their message, and the
            // devices stay registered in the session maps.
            reply(callback, -1, e.getMessage(), null);
        }
    }

    public void disconnect(String mac, ResultCallback callback) {
        // A null or empty MAC disconnects every session device and clears the session; otherwise
        // only that MAC is dropped.
        List<SNDevice> toDisconnect = new ArrayList<>();
        if (TextUtils.isEmpty(mac)) {
            toDisconnect.addAll(sessionDevices.values());
            sessionDevices.clear();
            connectedMacs.clear();
        } else {
            // Removal uses the exact MAC string, so it has to match the form stored at connect
            // time.
            connectedMacs.remove(mac);
            SNDevice device = sessionDevices.remove(mac);
            if (device != null) {
                toDisconnect.add(device);
            } else {
                // If the device has already left the session, an SNDevice is rebuilt from its
                // remembered type so the SDK is still told to disconnect; creation errors are
                // ignored.
                try {
                    Integer deviceType = macDeviceTypes.get(mac);
                    if (deviceType != null) {
                        toDisconnect.add(SinoDeviceTypes.createSnDevice(deviceType, mac));
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // The SDK is called only when there is a device to disconnect; SDK errors are logged, and
        // the reply is ok in every case.
        if (!toDisconnect.isEmpty()) {
            try {
                MulticriteriaSDKManager.disConectDevice(toDisconnect);
            } catch (Throwable e) {
                Log.w(TAG, "disconnect", e);
            }
        }
        reply(callback, 0, "ok", null);
    }

    public boolean hasActiveSession() {
        // True while scanning or while any device is registered, including one that is still
        // connecting.
        return scanning || !sessionDevices.isEmpty();
    }

    public boolean hasConnectedDevices() {
        // Counts only devices the SDK has reported as connected.
        return !connectedMacs.isEmpty();
    }

    public void ensureAuth(ResultCallback callback) {
        if (application == null) {
            reply(callback, -1, "session not attached", null);
            return;
        }
        // Answers ok with valid true at once when auth is already valid; otherwise it runs SDK
        // init and auth and answers from the listener.
        if (isAuthValidSafe()) {
            JSONObject payload = new JSONObject(true);
            payload.put("valid", true);
            reply(callback, 0, "ok", payload);
            return;
        }
        MulticriteriaSDKManager.initAndAuthentication(application, new AuthStatusListener() {
            @Override
            public void onAuthStatus(AuthStatus authStatus) {
                if (authStatus != null && authStatus.getCode() == 10000) {
                    JSONObject okPayload = new JSONObject(true);
                    okPayload.put("valid", true);
                    reply(callback, 0, "ok", okPayload);
                } else {
                    JSONObject errPayload = new JSONObject(true);
                    if (authStatus != null) {
                        errPayload.put("sinoCode", authStatus.getCode());
                        errPayload.put("sinoMsg", authStatus.getMsg());
                    }
                    // On failure the SDK code becomes the reply code (-1 when status is null),
                    // with the SDK message or a fixed failure text, and the SDK code and message
                    // in the data.
                    reply(callback, authStatus != null ? authStatus.getCode() : -1,
                            authStatus != null && authStatus.getMsg() != null ? authStatus.getMsg() : "鉴权失败",
                            errPayload);
                }
            }
        });
    }

    /**
     * 已配对设备 + H5 已记住的设备 + 当前会话设备。
     */
    public void getBondedList(int filterDeviceType, ResultCallback callback) {
        // Builds one list keyed by normalized MAC in three passes: remembered history first, then
        // bonded system devices that look supported, then every MAC with a recorded type. Later
        // passes fill gaps and set flags on entries from earlier passes.
        if (application == null) {
            reply(callback, -1, "session not attached", null);
            return;
        }
        // Insertion order puts history entries (newest first) ahead of bonded additions and
        // session additions.
        LinkedHashMap<String, JSONObject> merged = new LinkedHashMap<>();
        for (JSONObject item : loadHistoryDevices()) {
            if (item == null) {
                continue;
            }
            String mac = item.getString("mac");
            if (TextUtils.isEmpty(mac)) {
                continue;
            }
            int dt = item.getIntValue("deviceType");
            // A filter above 0 drops history entries of another type; entries whose type is
            // missing or zero are kept under any filter.
            if (filterDeviceType > 0 && dt > 0 && dt != filterDeviceType) {
                continue;
            }
            // History entries start unbonded; the bonded pass may flip that flag.
            item.put("source", "history");
            item.put("bonded", false);
            merged.put(normalizeMac(mac), item);
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                Set<BluetoothDevice> bonded = adapter.getBondedDevices();
                if (bonded != null) {
                    for (BluetoothDevice device : bonded) {
                        if (device == null || TextUtils.isEmpty(device.getAddress())) {
                            continue;
                        }
                        String name = null;
                        try {
                            // Reading the name can throw SecurityException when the Bluetooth
                            // permission is missing; the device is then handled with a null name.
                            name = device.getName();
                        } catch (SecurityException ignored) {
                        }
                        Integer dtFromName = guessDeviceTypeByName(name);
                        // With a filter, a bonded device is kept if its guessed type equals the
                        // filter or its name matches the filter's scan names; in the second case
                        // the filter becomes its type. Example: filter 13 and name "SLX120-A" is
                        // kept with type 13.
                        if (filterDeviceType > 0) {
                            if (dtFromName == null || dtFromName != filterDeviceType) {
                                if (!nameMatchesFilters(name, filterDeviceType)) {
                                    continue;
                                }
                                dtFromName = filterDeviceType;
                            }
                        } else if (dtFromName == null && !looksLikeDortano(name)) {
                            continue;
                        }
                        String mac = device.getAddress();
                        String key = normalizeMac(mac);
                        JSONObject entry = merged.get(key);
                        if (entry == null) {
                            entry = new JSONObject(true);
                            entry.put("mac", mac);
                            entry.put("name", name);
                            // Type 0 marks a bonded device whose type could not be guessed, and
                            // lastConnectTime 0 means no connection has been recorded for it.
                            entry.put("deviceType", dtFromName != null ? dtFromName : 0);
                            entry.put("lastConnectTime", 0);
                            merged.put(key, entry);
                        } else {
                            if (TextUtils.isEmpty(entry.getString("name")) && !TextUtils.isEmpty(name)) {
                                entry.put("name", name);
                            }
                            // Only gaps are filled: a remembered name or a positive type is never
                            // overwritten.
                            if (entry.getIntValue("deviceType") <= 0 && dtFromName != null) {
                                entry.put("deviceType", dtFromName);
                            }
                        }
                        entry.put("bonded", true);
                        // Entries that came from history keep that source; only entries created in
                        // this pass get source bonded.
                        if (!"history".equals(entry.getString("source")) && !"session".equals(entry.getString("source"))) {
                            entry.put("source", "bonded");
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            // A missing permission or any adapter failure is logged, and the list then carries
            // only history and session devices.
            Log.w(TAG, "getBondedDevices permission", e);
        } catch (Throwable e) {
            Log.w(TAG, "getBondedDevices", e);
        }
        // Every MAC registered since the last release is listed, including disconnected ones;
        // sessionDevices supplies a name only while the device is still in the session.
        for (Map.Entry<String, Integer> e : macDeviceTypes.entrySet()) {
            String mac = e.getKey();
            int dt = e.getValue() == null ? 0 : e.getValue();
            // In this pass a filter also drops entries of type 0, unlike the history pass.
            if (filterDeviceType > 0 && dt != filterDeviceType) {
                continue;
            }
            String key = normalizeMac(mac);
            JSONObject entry = merged.get(key);
            SNDevice session = sessionDevices.get(mac);
            String name = session != null ? session.getName() : null;
            if (entry == null) {
                entry = new JSONObject(true);
                entry.put("mac", mac);
                entry.put("name", name);
                entry.put("deviceType", dt);
                // Entries known only from the session get the current time as lastConnectTime.
                entry.put("lastConnectTime", System.currentTimeMillis());
                entry.put("bonded", false);
                merged.put(key, entry);
            } else {
                if (TextUtils.isEmpty(entry.getString("name")) && !TextUtils.isEmpty(name)) {
                    entry.put("name", name);
                }
                if (entry.getIntValue("deviceType") <= 0 && dt > 0) {
                    entry.put("deviceType", dt);
                }
            }
            // Session source overrides history or bonded, and inSession marks these entries.
            entry.put("source", "session");
            entry.put("inSession", true);
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : merged.values()) {
            list.add(item);
        }
        JSONObject payload = new JSONObject(true);
        payload.put("devices", list);
        payload.put("count", list.size());
        reply(callback, 0, "ok", payload);
    }

    public void startMeasure(String mac, ResultCallback callback) {
        // Only devices currently in sessionDevices can be measured, matched by the exact MAC
        // string; readings then arrive as data events from the callback set up in doStartConnect.
        SNDevice device = findDevice(mac);
        if (device == null) {
            reply(callback, -2, "device not in session", null);
            return;
        }
        try {
            MulticriteriaSDKManager.startMeasuring(device);
            reply(callback, 0, "ok", null);
        } catch (Throwable e) {
            reply(callback, -1, e.getMessage(), null);
        }
    }

    public void stopMeasure(String mac, ResultCallback callback) {
        // Mirrors startMeasure; SDK failures become -1 with the exception's message.
        SNDevice device = findDevice(mac);
        if (device == null) {
            reply(callback, -2, "device not in session", null);
            return;
        }
        try {
            MulticriteriaSDKManager.stopMeasuring(device);
            reply(callback, 0, "ok", null);
        } catch (Throwable e) {
            reply(callback, -1, e.getMessage(), null);
        }
    }

    public void release(ResultCallback callback) {
        // Stops scanning, disconnects all session devices and forgets every MAC and type. The
        // emitter, the BLE init flag and the remembered history are kept.
        stopScanInternal();
        if (!sessionDevices.isEmpty()) {
            try {
                MulticriteriaSDKManager.disConectDevice(new ArrayList<SNDevice>(sessionDevices.values()));
            } catch (Throwable e) {
                Log.w(TAG, "release disconnect", e);
            }
        }
        // The maps are cleared even when the SDK disconnect threw.
        sessionDevices.clear();
        connectedMacs.clear();
        macDeviceTypes.clear();
        scanDeviceType = -1;
        reply(callback, 0, "ok", null);
    }

    public void onHostResume() {
        // Forwards the host's resume to the SDK; errors are logged, not thrown.
        try {
            MulticriteriaSDKManager.onResume();
        } catch (Throwable e) {
            Log.w(TAG, "onResume", e);
        }
    }

    public void onHostPause() {
        // Forwards the host's pause to the SDK; errors are logged, not thrown.
        try {
            MulticriteriaSDKManager.onPause();
        } catch (Throwable e) {
            Log.w(TAG, "onPause", e);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Lists only SDK-confirmed connected MACs, with type 0 when none was recorded and a name only
     * while the session holds the device.
     */
    public JSONArray snapshotConnectedDevices() {
        JSONArray arr = new JSONArray();
        for (String mac : connectedMacs) {
            Integer dt = macDeviceTypes.get(mac);
            JSONObject item = new JSONObject(true);
            item.put("mac", mac);
            item.put("deviceType", dt == null ? 0 : dt);
            item.put("vendor", "dortano");
            SNDevice d = sessionDevices.get(mac);
            if (d != null && !TextUtils.isEmpty(d.getName())) {
                item.put("name", d.getName());
            }
            arr.add(item);
        }
        return arr;
    }

    /**
     * Lists MACs with a recorded type that are still in the session or connected, so devices still
     * connecting are included and released or disconnected ones are not.
     */
    public JSONArray snapshotManagedDevices() {
        JSONArray arr = new JSONArray();
        for (Map.Entry<String, Integer> e : macDeviceTypes.entrySet()) {
            String mac = e.getKey();
            if (!sessionDevices.containsKey(mac) && !connectedMacs.contains(mac)) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("mac", mac);
            item.put("deviceType", e.getValue() == null ? 0 : e.getValue());
            item.put("vendor", "dortano");
            SNDevice d = sessionDevices.get(mac);
            if (d != null && !TextUtils.isEmpty(d.getName())) {
                item.put("name", d.getName());
            }
            arr.add(item);
        }
        return arr;
    }

    /**
     * Hands the devices to the SDK, passing the inverse of autoReconnect as its flag, and turns
     * the SDK callbacks into events.
     */
    private void doStartConnect(final List<SNDevice> devices, boolean autoReconnect) {
        MulticriteriaSDKManager.startConnect(devices, !autoReconnect, new SnCallBack() {
            @Override
            public void onDataComing(SNDevice snDevice, BaseDetectionData data) {
                String mac = snDevice != null ? snDevice.getMac() : null;
                // -1 when the SDK reports a MAC that was never registered here.
                int deviceType = mac != null && macDeviceTypes.containsKey(mac)
                        ? macDeviceTypes.get(mac)
                        : -1;
                // Detection data with code "02" is sent as an error event with code -10 instead of
                // as data, using the device's message or a fixed text.
                if (data != null && "02".equals(data.getCode())) {
                    JSONObject errPayload = new JSONObject(true);
                    errPayload.put("code", -10);
                    errPayload.put("msg", TextUtils.isEmpty(data.getMsg()) ? "设备返回错误" : data.getMsg());
                    emitEvent("error", deviceType, mac, errPayload);
                    return;
                }
                // Any other data goes through SinoDetectionMapper; a null mapping emits nothing.
                JSONObject payload = SinoDetectionMapper.mapRealtime(data);
                if (payload != null) {
                    emitEvent("data", deviceType, mac, payload);
                }
            }

            @Override
            public void onDetectionStateChange(SNDevice snDevice, DeviceDetectionState deviceDetectionState) {
            }

            @Override
            public void onDeviceStateChange(SNDevice snDevice, BoothDeviceConnectState connectState) {
                String mac = snDevice != null ? snDevice.getMac() : null;
                int deviceType = mac != null && macDeviceTypes.containsKey(mac)
                        ? macDeviceTypes.get(mac)
                        : -1;
                JSONObject payload = new JSONObject(true);
                // A null state emits no event.
                if (connectState == null) {
                    return;
                }
                // States other than the two handled below emit nothing.
                switch (connectState.getmState()) {
                    case 2: // connected
                        if (!TextUtils.isEmpty(mac)) {
                            connectedMacs.add(mac);
                            if (snDevice != null) {
                                // The SDK's own SNDevice replaces the stored one, so later measure
                                // calls use the instance the SDK reported.
                                sessionDevices.put(mac, snDevice);
                            }
                        }
                        payload.put("status", "connected");
                        emitEvent("state", deviceType, mac, payload);
                        // Each connection moves this device to the front of the remembered
                        // history.
                        rememberHistoryDevice(mac, snDevice != null ? snDevice.getName() : null, deviceType);
                        try {
                            // The device clock is set to the phone's current time; failures are
                            // ignored so the connected event still stands.
                            MulticriteriaSDKManager.setDeviceTime(snDevice, System.currentTimeMillis());
                        } catch (Throwable ignored) {
                        }
                        break;
                    case 0: // disconnected
                        if (!TextUtils.isEmpty(mac)) {
                            connectedMacs.remove(mac);
                            // A disconnected device leaves the session but keeps its type in
                            // macDeviceTypes.
                            sessionDevices.remove(mac);
                        }
                        payload.put("status", "disconnected");
                        emitEvent("state", deviceType, mac, payload);
                        break;
                    default:
                        break;
                }
            }
        });
        try {
            // The SDK's onResume is called right after starting the connect, the same call the
            // host makes on resume.
            MulticriteriaSDKManager.onResume();
        } catch (Throwable ignored) {
        }
    }

    private void stopScanInternal() {
        try {
            // Cancels when either the flag or FastBle's own state says a scan is running, then
            // clears both scanning and auto-connect; cancel errors are only logged.
            if (scanning || BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                BleManager.getInstance().cancelScan();
            }
        } catch (Throwable e) {
            Log.w(TAG, "stopScan", e);
        }
        scanning = false;
        autoConnectOnScan = false;
    }

    /**
     * Sets up FastBle once with its reconnect, connect-timeout and operation-timeout settings. A
     * failed init leaves bleInited false, so the next attach or startScan tries again.
     */
    private void ensureBleManager() {
        if (bleInited || application == null) {
            return;
        }
        try {
            BleManager.getInstance().init(application);
            BleManager.getInstance().enableLog(true)
                    .setReConnectCount(1, 5000)
                    .setConnectOverTime(10000)
                    .setOperateTimeout(5000);
            bleInited = true;
        } catch (Throwable e) {
            Log.w(TAG, "BleManager init", e);
        }
    }

    private SNDevice findDevice(String mac) {
        // Lookup by the exact MAC string; a null or empty MAC gives null.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        return sessionDevices.get(mac);
    }

    /**
     * Writes the history with this device first, followed by older entries minus any with no MAC
     * or the same normalized MAC, up to HISTORY_MAX in total. Example: with 30 stored and a new
     * MAC, the result holds the new entry plus the 29 most recent old ones.
     */
    private void rememberHistoryDevice(String mac, String name, int deviceType) {
        if (application == null || TextUtils.isEmpty(mac)) {
            return;
        }
        try {
            List<JSONObject> items = loadHistoryDevices();
            String normalized = normalizeMac(mac);
            JSONObject newItem = new JSONObject(true);
            newItem.put("mac", mac);
            newItem.put("name", name);
            newItem.put("deviceType", deviceType);
            newItem.put("lastConnectTime", System.currentTimeMillis());
            List<JSONObject> merged = new ArrayList<>();
            merged.add(newItem);
            for (JSONObject item : items) {
                if (item == null) {
                    continue;
                }
                String itemMac = item.getString("mac");
                if (TextUtils.isEmpty(itemMac) || normalized.equals(normalizeMac(itemMac))) {
                    // A name stored earlier is kept when this connection reports none.
                    if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(item.getString("name"))) {
                        newItem.put("name", item.getString("name"));
                    }
                    continue;
                }
                merged.add(item);
                if (merged.size() >= HISTORY_MAX) {
                    break;
                }
            }
            // apply() writes asynchronously; if anything before it throws, the error is logged and
            // the stored history stays as it was.
            application.getSharedPreferences(PREF_NAME, Application.MODE_PRIVATE)
                    .edit()
                    .putString(PREF_KEY_DEVICES, JSON.toJSONString(merged))
                    .apply();
        } catch (Throwable e) {
            Log.w(TAG, "rememberHistoryDevice", e);
        }
    }

    /**
     * Parses the stored JSON array and skips null entries. A missing key reads as an empty array,
     * and a parse failure is logged and gives an empty list.
     */
    private List<JSONObject> loadHistoryDevices() {
        List<JSONObject> items = new ArrayList<>();
        if (application == null) {
            return items;
        }
        try {
            String raw = application.getSharedPreferences(PREF_NAME, Application.MODE_PRIVATE)
                    .getString(PREF_KEY_DEVICES, "[]");
            JSONArray arr = JSON.parseArray(raw);
            if (arr == null) {
                return items;
            }
            for (int i = 0; i < arr.size(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                if (obj != null) {
                    items.add(obj);
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "loadHistoryDevices", e);
        }
        return items;
    }

    private static String normalizeMac(String mac) {
        // Only trims and upper-cases, for use as merge keys; separators are left as they are.
        // Example: " aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF".
        return mac == null ? "" : mac.trim().toUpperCase();
    }

    private static boolean isAuthValidSafe() {
        // Any throwable from the SDK check counts as not valid, so callers fall back to the full
        // init and auth.
        try {
            return AuthUtils.isAuthValid();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Integer guessDeviceTypeByName(String name) {
        // Matching is a case-insensitive substring test; a null or empty name gives null.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String upper = name.toUpperCase();
        // The first match wins, so the order of these checks matters. For example, "DORTANO SLX"
        // gives 13, because SLX is tested before DORTANO.
        if (upper.contains("CLINKBLOOD")) {
            return 7;
        }
        if (upper.contains("SN-CE") || upper.contains("SN-CD")
                || upper.contains("S22") || upper.contains("S21")) {
            return 52;
        }
        if (upper.contains("SLX120") || upper.contains("SLX")) {
            return 13;
        }
        if (upper.contains("PCH50") || upper.contains("PCH")) {
            return 51;
        }
        if (upper.contains("UG11") || upper.contains("DORTANO")
                || upper.contains("BDE_WEIXIN") || upper.contains("SN-4C")) {
            return 50;
        }
        return null;
    }

    private static boolean looksLikeDortano(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Tries the guessed type first, then each listed type's scan-name filters.
        return guessDeviceTypeByName(name) != null
                || nameMatchesFilters(name, 50)
                || nameMatchesFilters(name, 7)
                || nameMatchesFilters(name, 52)
                || nameMatchesFilters(name, 13)
                || nameMatchesFilters(name, 51);
    }

    private static boolean nameMatchesFilters(String name, int deviceType) {
        // Case-insensitive substring test against each non-empty filter; an empty filter list
        // gives false.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String filter : SinoDeviceTypes.getScanNameFilters(deviceType)) {
            if (!TextUtils.isEmpty(filter) && name.toUpperCase().contains(filter.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    private void emitError(int code, String msg, Integer sinoCode) {
        // Errors carry scanDeviceType and no MAC.
        JSONObject payload = new JSONObject(true);
        payload.put("code", code);
        payload.put("msg", msg);
        if (sinoCode != null) {
            payload.put("sinoCode", sinoCode);
        }
        emitEvent("error", scanDeviceType, null, payload);
    }

    private void emitEvent(final String event, final int deviceType, final String mac, JSONObject payload) {
        // Reads the emitter once, so a detach between the check and the post cannot lead to a call
        // on null; the event still goes to the emitter read here.
        final EventEmitter e = emitter;
        if (e == null) {
            return;
        }
        // Body shape is event, deviceType, mac only when non-empty, and payload (an empty object
        // when null), serialized on the main thread.
        final JSONObject body = new JSONObject(true);
        body.put("event", event);
        body.put("deviceType", deviceType);
        if (!TextUtils.isEmpty(mac)) {
            body.put("mac", mac);
        }
        body.put("payload", payload == null ? new JSONObject() : payload);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                e.emit(body.toJSONString());
            }
        });
    }

    private void reply(final ResultCallback callback, final int code, final String msg, final JSONObject data) {
        // A null callback is allowed and simply skipped; otherwise the result is always delivered
        // on the main thread.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, msg, data);
            }
        });
    }

    /**
     * Receives each event as one JSON string built by emitEvent.
     */
    public interface EventEmitter {
        void emit(String eventJson);
    }

    /**
     * Code 0 means success, -1 and -2 are local errors, and SDK auth failure codes are passed
     * through unchanged.
     */
    public interface ResultCallback {
        void onResult(int code, String msg, JSONObject data);
    }

    /**
     * Type and MAC pair for a connect request; nothing is checked here, because connectMulti
     * validates each target.
     */
    public static final class DeviceTarget {
        public final int deviceType;
        public final String mac;

        public DeviceTarget(int deviceType, String mac) {
            this.deviceType = deviceType;
            this.mac = mac;
        }
    }

}
