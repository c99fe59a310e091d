/*
 * Exposes two Bluetooth vendor sessions, dortano and botang, to a web page through a JS bridge.
 * register attaches one shared event emitter to both sessions and ties them to the host lifecycle.
 * It then builds one BridgeHandler per operation and registers each one under two names. Most
 * handlers read the JS payload leniently and request runtime permissions. Scan and connect calls
 * then go through withVendor, which releases the other vendor before the requested call runs.
 * Replies are JSON strings built by pack. Events go through emitEvent, which remembers connected
 * devices in BleVendorMemory and forwards every message to JS on the UI thread.
 */
package cn.ellazo.torrenix.cstore.module.chronic.ble

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.ellazo.torrenix.cstore.module.chronic.dortano.SinoBleSession
import cn.ellazo.torrenix.cstore.plugin.permissions.EsayPermissions
import cn.ellazo.torrenix.cstore.plugin.permissions.OnPermission
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeHandler
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.CallBackFunction
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * JS 桥接：统一蓝牙设备的扫描 / 连接 / 测量（dortano + botang）。
 *
 * 注册 handler 名（h5 `setCallHandler`）：
 * - `bleEnsureAuth` / `sinoBleEnsureAuth`：授权（无 JS 入参）
 * - `bleStartScan` / `sinoBleStartScan`：入参 `{ deviceType, timeoutMs?, autoConnect?, maxConnect? }`
 * - `bleStopScan` / `sinoBleStopScan`
 * - `bleConnect` / `sinoBleConnect`：入参 `{ deviceType, mac, direct }`
 * - `bleConnectMulti` / `sinoBleConnectMulti`：入参 `{ direct, devices: [{deviceType, mac}] }`（dortano 批量连接，botang 逐台）
 * - `bleGetBondedList` / `sinoBleGetBondedList`：入参 `{ deviceType? }`
 * - `bleGetSession` / `sinoBleGetSession`：当前会话快照
 * - `bleGetLastVendor` / `sinoBleGetLastVendor`：厂商设备记忆快照
 * - `bleAutoReconnect` / `sinoBleAutoReconnect`：按上次连接厂商重连；入参 `{ maxConnect?, direct?, vendor? }`，不传 vendor 时用记忆的 lastVendor
 * - `bleDisconnect` / `sinoBleDisconnect`：入参 `{ mac? }`
 * - `bleStartMeasure` / `sinoBleStartMeasure`：入参 `{ mac }`
 * - `bleStopMeasure` / `sinoBleStopMeasure`：入参 `{ mac }`
 * - `bleRelease` / `sinoBleRelease`：释放当前持有的蓝牙资源
 *
 * 运行时只持有一个蓝牙厂商；切换厂商时先释放另一家。
 *
 * 主动推送事件（`bleEvent`）：`{ event, deviceType, mac?, payload: {} }`。
 */
object UnifiedBleJsBridge {
    /**
     * Every message passed to emitEvent is sent under this name as well, immediately after it is
     * sent under EVENT_HANDLER.
     */
    const val LEGACY_EVENT_HANDLER = "sinoBleEvent"
    const val EVENT_HANDLER = "bleEvent"

    /**
     * callHandler receives a handler name and a JSON string. registerHandler is called 26 times:
     * once for each of the 13 handlers under its new name and once under its old name. The
     * lifecycle observer added here is the only cleanup path, and it runs on ON_DESTROY.
     */
    fun register(
        activity: Activity,
        lifecycle: Lifecycle,
        registerHandler: (String, BridgeHandler) -> Unit,
        callHandler: (String, String) -> Unit
    ) {
        // The private helpers below, currentActiveVendor and currentConnectedDevices, call get()
        // themselves instead of using these locals.
        val sinoSession = SinoBleSession.get()
        val botangSession = BotangBleSession.get()
        // BleVendorMemory is always given the application context, never the activity.
        val appContext = activity.applicationContext
        // The message is parsed only to detect a successful connection, and any parse error is
        // ignored. The original string is forwarded unchanged in every case. For example,
        // {"event":"state","deviceType":7,"mac":"m1","payload":{"status":"connected"}} leads to
        // remember(appContext, 7, "m1", null). Any other event or status is forwarded without
        // touching memory.
        val emitEvent: (String) -> Unit = { message ->
            // 任一厂商连接成功（payload.status == connected）时记忆该设备。
            try {
                val o = JSON.parseObject(message)
                if (o != null && "state" == o.getString("event")) {
                    val payload = o.getJSONObject("payload")
                    if (payload != null && "connected" == payload.getString("status")) {
                        // fastjson's getIntValue gives 0 when deviceType is absent, so an event
                        // without a deviceType is remembered with 0.
                        BleVendorMemory.remember(appContext, o.getIntValue("deviceType"), o.getString("mac"), null)
                    }
                }
            } catch (_: Exception) {
            }
            activity.runOnUiThread {
                callHandler(EVENT_HANDLER, message)
                callHandler(LEGACY_EVENT_HANDLER, message)
            }
        }
        // These exact emitter instances are kept so that ON_DESTROY can detach the same objects it
        // attached.
        val sinoEmitter = SinoBleSession.EventEmitter { message -> emitEvent(message) }
        val botangEmitter = BotangBleSession.EventEmitter { message -> emitEvent(message) }
        sinoSession.attach(activity.application, sinoEmitter)
        botangSession.attach(activity.application, botangEmitter)
        // Only the dortano session receives resume and pause. On destroy, both sessions are
        // released while their emitters are still attached, with botang released first. The
        // emitters are detached afterwards, and the observer then removes itself.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> sinoSession.onHostResume()
                    Lifecycle.Event.ON_PAUSE -> sinoSession.onHostPause()
                    Lifecycle.Event.ON_DESTROY -> {
                        botangSession.release(null)
                        sinoSession.release(null)
                        botangSession.detachEmitter(botangEmitter)
                        sinoSession.detachEmitter(sinoEmitter)
                        lifecycle.removeObserver(this)
                    }
                    else -> Unit
                }
            }
        })

        // The JS payload is ignored, and authorization always goes to the dortano session, even
        // for botang pages.
        val ensureAuth = BridgeHandler { _, fn ->
            sinoSession.ensureAuth { code, msg, data -> fn.onCallBack(pack(code, msg, data)) }
        }
        // With a payload such as {"deviceType":7}, this handler uses timeout 0, autoConnect true
        // and maxConnect 1. The deviceType check runs before any permission prompt.
        val startScan = BridgeHandler { data, fn ->
            val json = parse(data)
            val deviceType = json.getIntValue("deviceType")
            if (!BleCatalog.isSupported(deviceType)) {
                fn.onCallBack(pack(-2, "unknown deviceType: $deviceType", null))
                return@BridgeHandler
            }
            // A missing or non-numeric timeoutMs arrives as 0 and is passed on as it is; no
            // default is applied here.
            val timeout = json.getLongValue("timeoutMs")
            // autoConnect defaults to true only when the key is absent. A key that is present with
            // a null value reads as false.
            val autoConnect = if (json.containsKey("autoConnect")) json.getBooleanValue("autoConnect") else true
            // A missing, zero or negative maxConnect becomes 1. For example, -2 gives 1 and 4
            // stays 4. There is no upper cap here, unlike the cap of 5 in autoReconnect.
            val maxConnect = json.getIntValue("maxConnect").takeIf { it > 0 } ?: 1
            // If permission is denied, the reply is -4 and neither session is released or touched.
            requestBlePermissions(activity) { granted ->
                if (!granted) {
                    fn.onCallBack(pack(-4, "蓝牙/定位权限未授予", null))
                    return@requestBlePermissions
                }
                val vendor = BleCatalog.vendorOf(deviceType)
                // The scan starts only inside withVendor's callback, after the other vendor's
                // release has reported back. So the reply depends on that release calling back.
                withVendor(sinoSession, botangSession, emitEvent, vendor) {
                    when (BleCatalog.vendorOf(deviceType)) {
                        BleCatalog.Vendor.DORTANO ->
                            sinoSession.startScan(deviceType, timeout, autoConnect, maxConnect) { code, msg, d ->
                                fn.onCallBack(pack(code, msg, d))
                            }
                        BleCatalog.Vendor.BOTANG ->
                            botangSession.startScan(deviceType, timeout, autoConnect, maxConnect) { code, msg, d ->
                                fn.onCallBack(pack(code, msg, d))
                            }
                    }
                }
            }
        }
        // Botang is stopped without a callback, so the reply always comes from the dortano
        // session.
        val stopScan = BridgeHandler { _, fn ->
            botangSession.stopScan(null)
            // Only this callback produces the reply, with dortano's code, msg and data.
            sinoSession.stopScan { code, msg, d -> fn.onCallBack(pack(code, msg, d)) }
        }
        // A missing mac is passed on as "", and a missing direct as false. Both defaults differ
        // from autoReconnect, where direct defaults to true.
        val connect = BridgeHandler { data, fn ->
            val json = parse(data)
            val deviceType = json.getIntValue("deviceType")
            val mac = json.getString("mac") ?: ""
            val direct = json.getBooleanValue("direct")
            if (!BleCatalog.isSupported(deviceType)) {
                fn.onCallBack(pack(-2, "unknown deviceType: $deviceType", null))
                return@BridgeHandler
            }
            requestBlePermissions(activity) { granted ->
                if (!granted) {
                    fn.onCallBack(pack(-4, "蓝牙/定位权限未授予", null))
                    return@requestBlePermissions
                }
                val vendor = BleCatalog.vendorOf(deviceType)
                withVendor(sinoSession, botangSession, emitEvent, vendor) {
                    when (BleCatalog.vendorOf(deviceType)) {
                        BleCatalog.Vendor.DORTANO ->
                            sinoSession.connect(deviceType, mac, direct) { code, msg, d ->
                                fn.onCallBack(pack(code, msg, d))
                            }
                        BleCatalog.Vendor.BOTANG ->
                            botangSession.connect(deviceType, mac, direct) { code, msg, d ->
                                fn.onCallBack(pack(code, msg, d))
                            }
                    }
                }
            }
        }
        // Every entry is validated before the permission prompt. The first entry that is not
        // supported stops the call with -2. The first object entry fixes the vendor, and a later
        // entry from the other vendor stops the call with -3. In that case nothing is released or
        // connected.
        val connectMulti = BridgeHandler { data, fn ->
            val json = parse(data)
            val direct = json.getBooleanValue("direct")
            val arr = json.getJSONArray("devices")
            // A missing devices key and an empty array both reply -2, the same code used for an
            // unknown deviceType.
            if (arr == null || arr.isEmpty()) {
                fn.onCallBack(pack(-2, "devices is empty", null))
                return@BridgeHandler
            }
            val sinoTargets = mutableListOf<SinoBleSession.DeviceTarget>()
            val botangTargets = mutableListOf<Pair<Int, String>>()
            var vendor: BleCatalog.Vendor? = null
            for (i in 0 until arr.size) {
                // Entries that are not objects are skipped. If every entry is skipped, vendor
                // stays null and the call below falls back to DORTANO with an empty target list.
                val item = arr.getJSONObject(i) ?: continue
                val deviceType = item.getIntValue("deviceType")
                val mac = item.getString("mac") ?: ""
                if (!BleCatalog.isSupported(deviceType)) {
                    fn.onCallBack(pack(-2, "unknown deviceType: $deviceType", null))
                    return@BridgeHandler
                }
                val itemVendor = BleCatalog.vendorOf(deviceType)
                if (vendor == null) {
                    vendor = itemVendor
                } else if (vendor != itemVendor) {
                    // 单蓝牙互斥：一次只运行一个 SDK，不可在一次批量中混连不同厂商。
                    fn.onCallBack(pack(-3, "connectMulti 不可混连不同厂商设备，请分批连接", null))
                    return@BridgeHandler
                }
                when (itemVendor) {
                    BleCatalog.Vendor.DORTANO -> sinoTargets.add(
                        SinoBleSession.DeviceTarget(deviceType, mac)
                    )
                    BleCatalog.Vendor.BOTANG -> botangTargets.add(deviceType to mac)
                }
            }
            val targetVendor = vendor ?: BleCatalog.Vendor.DORTANO
            requestBlePermissions(activity) { granted ->
                if (!granted) {
                    fn.onCallBack(pack(-4, "蓝牙/定位权限未授予", null))
                    return@requestBlePermissions
                }
                withVendor(sinoSession, botangSession, emitEvent, targetVendor) {
                    when (targetVendor) {
                        BleCatalog.Vendor.DORTANO ->
                            sinoSession.connectMulti(sinoTargets, direct) { code, msg, d ->
                                fn.onCallBack(pack(code, msg, d))
                            }
                        // Botang connects run one by one with no callback. The reply of 0
                        // "accepted" is sent immediately, with a count of the targets requested.
                        // Results can only reach JS through the event emitter.
                        BleCatalog.Vendor.BOTANG -> {
                            botangTargets.forEach { (deviceType, mac) ->
                                botangSession.connect(deviceType, mac, direct, null)
                            }
                            // JSONObject(true) is fastjson's ordered object, so keys are
                            // serialized in insertion order. The same holds for every reply and
                            // event in this object.
                            fn.onCallBack(pack(0, "accepted", JSONObject(true).apply {
                                put("count", botangTargets.size)
                            }))
                        }
                    }
                }
            }
        }
        // A missing deviceType reads as 0 and goes to the dortano session. This handler does not
        // go through withVendor, so neither vendor is released.
        val bondedList = BridgeHandler { data, fn ->
            val json = parse(data)
            val deviceType = json.getIntValue("deviceType")
            requestBlePermissions(activity) { granted ->
                if (!granted) {
                    fn.onCallBack(pack(-4, "蓝牙/定位权限未授予", null))
                    return@requestBlePermissions
                }
                // A botang deviceType always gets an empty bonded list. A deviceType of 0 or
                // missing is sent to the dortano session.
                if (deviceType > 0 && BleCatalog.vendorOf(deviceType) == BleCatalog.Vendor.BOTANG) {
                    fn.onCallBack(pack(0, "ok", JSONObject(true).apply {
                        put("count", 0)
                        put("devices", JSONArray())
                    }))
                } else {
                    sinoSession.getBondedList(deviceType) { code, msg, d ->
                        fn.onCallBack(pack(code, msg, d))
                    }
                }
            }
        }
        // This reads state only: no permission request and no release. lastVendor falls back to ""
        // when nothing is remembered. connectedCount always equals the size of the combined
        // dortano and botang list.
        val session = BridgeHandler { _, fn ->
            val connectedDevices = currentConnectedDevices()
            fn.onCallBack(pack(0, "ok", JSONObject(true).apply {
                put("singleVendor", true)
                put("activeVendor", currentActiveVendor())
                put("connectedDevices", connectedDevices)
                put("connectedCount", connectedDevices.size)
                put("lastVendor", BleVendorMemory.getLastVendor(appContext) ?: "")
            }))
        }
        // Whatever snapshot returns is sent as data. If it returns null, pack substitutes an empty
        // object.
        val lastVendor = BridgeHandler { _, fn ->
            fn.onCallBack(pack(0, "ok", BleVendorMemory.snapshot(appContext)))
        }
        // This delegates to the @JvmStatic function below, so JS calls and other callers share one
        // implementation.
        val autoReconnect = BridgeHandler { data, fn ->
            UnifiedBleJsBridge.autoReconnect(appContext, activity, sinoSession, emitEvent, botangSession, data, fn)
        }
        // Here mac stays null when absent, unlike startMeasure and stopMeasure, which default it
        // to "".
        val disconnect = BridgeHandler { data, fn ->
            val mac = parse(data).getString("mac")
            // Both vendors receive the disconnect. Only the dortano callback produces the session
            // event and the reply.
            botangSession.disconnect(mac, null)
            // The session event is sent before the reply. Its deviceType is 0, and mac is included
            // only when it is not null or empty. connectedDevices is read when dortano calls back;
            // the botang disconnect is not awaited.
            sinoSession.disconnect(mac) { code, msg, d ->
                val connectedDevices = currentConnectedDevices()
                emitEventRaw("session", 0, mac, JSONObject(true).apply {
                    put("reason", "disconnect")
                    put("singleVendor", true)
                    put("activeVendor", currentActiveVendor())
                    put("releasedDevices", JSONArray())
                    put("connectedDevices", connectedDevices)
                    put("connectedCount", connectedDevices.size)
                }, emitEvent)
                fn.onCallBack(pack(code, msg, d))
            }
        }
        // If any botang device is connected, this replies 0 "ok" without starting anything, and
        // the mac is not used. Only when botang has no connected device does dortano handle the
        // request.
        val startMeasure = BridgeHandler { data, fn ->
            val mac = parse(data).getString("mac") ?: ""
            if (botangSession.hasConnectedDevices()) {
                fn.onCallBack(pack(0, "ok", null))
            } else {
                sinoSession.startMeasure(mac) { code, msg, d -> fn.onCallBack(pack(code, msg, d)) }
            }
        }
        val stopMeasure = BridgeHandler { data, fn ->
            val mac = parse(data).getString("mac") ?: ""
            // Same rule as startMeasure: with botang connected, dortano is not called.
            if (botangSession.hasConnectedDevices()) {
                fn.onCallBack(pack(0, "ok", null))
            } else {
                sinoSession.stopMeasure(mac) { code, msg, d -> fn.onCallBack(pack(code, msg, d)) }
            }
        }
        // The list of released devices is captured before either release. It contains dortano
        // devices first, then botang, so the events sent afterwards describe the devices as they
        // were before the release.
        val release = BridgeHandler { _, fn ->
            val released = JSONArray().apply {
                addAll(sinoSession.snapshotConnectedDevices())
                addAll(botangSession.snapshotConnectedDevices())
            }
            botangSession.release(null)
            // The event and the reply wait only for the dortano release. The botang release is
            // not awaited.
            sinoSession.release { code, msg, d ->
                emitSession(emitEvent, "release", "none", null, released)
                fn.onCallBack(pack(code, msg, d))
            }
        }

        // 统一 handler 名
        bind(registerHandler, "bleEnsureAuth", ensureAuth)
        // Each name maps to the same handler instance as its legacy name below, so both names
        // behave identically.
        bind(registerHandler, "bleStartScan", startScan)
        bind(registerHandler, "bleStopScan", stopScan)
        bind(registerHandler, "bleConnect", connect)
        bind(registerHandler, "bleConnectMulti", connectMulti)
        bind(registerHandler, "bleGetBondedList", bondedList)
        bind(registerHandler, "bleGetSession", session)
        bind(registerHandler, "bleGetLastVendor", lastVendor)
        bind(registerHandler, "bleAutoReconnect", autoReconnect)
        bind(registerHandler, "bleDisconnect", disconnect)
        bind(registerHandler, "bleStartMeasure", startMeasure)
        bind(registerHandler, "bleStopMeasure", stopMeasure)
        bind(registerHandler, "bleRelease", release)

        // 兼容旧名，转发到同一实现
        bind(registerHandler, "sinoBleEnsureAuth", ensureAuth)
        bind(registerHandler, "sinoBleStartScan", startScan)
        bind(registerHandler, "sinoBleStopScan", stopScan)
        bind(registerHandler, "sinoBleConnect", connect)
        bind(registerHandler, "sinoBleConnectMulti", connectMulti)
        bind(registerHandler, "sinoBleGetBondedList", bondedList)
        bind(registerHandler, "sinoBleGetSession", session)
        bind(registerHandler, "sinoBleGetLastVendor", lastVendor)
        bind(registerHandler, "sinoBleAutoReconnect", autoReconnect)
        bind(registerHandler, "sinoBleDisconnect", disconnect)
        bind(registerHandler, "sinoBleStartMeasure", startMeasure)
        bind(registerHandler, "sinoBleStopMeasure", stopMeasure)
        bind(registerHandler, "sinoBleRelease", release)
    }

    /** `bleAutoReconnect`：按记忆的厂商重连（UnifiedBleBridgeHandler 也由此进入）。 */
    @JvmStatic
    fun autoReconnect(
        appContext: Context,
        activity: Activity,
        sinoSession: SinoBleSession,
        emitEvent: (String) -> Unit,
        botangSession: BotangBleSession,
        data: String?,
        fn: CallBackFunction
    ) {
        // Examples: with {}, maxConnect is 3, safeMax 3 and direct true, and the vendor comes from
        // memory. With {"maxConnect":9}, safeMax is 5. A maxConnect of 0 or below falls back to 3.
        val json = parse(data)
        val maxConnect = json.getIntValue("maxConnect").takeIf { it > 0 } ?: 3
        val safeMax = maxConnect.coerceAtMost(5)
        // Here direct defaults to true when the key is absent, whereas connect and connectMulti
        // default it to false.
        val direct = if (json.containsKey("direct")) json.getBooleanValue("direct") else true
        // 不指定 vendor 时使用记忆的上次厂商。
        val vendorName = json.getString("vendor")?.takeIf { it.isNotBlank() }
            ?: BleVendorMemory.getLastVendor(appContext)
        // The reply is code 0 with msg "empty", not an error code. data repeats the reason in its
        // own msg field.
        if (vendorName.isNullOrBlank()) {
            fn.onCallBack(pack(0, "empty", JSONObject(true).apply {
                put("vendor", "")
                put("count", 0)
                put("devices", JSONArray())
                put("msg", "no last vendor")
            }))
            return
        }
        // safeMax bounds how many remembered devices are requested from memory for this vendor
        // name.
        val remembered = BleVendorMemory.getDevicesForVendor(appContext, vendorName, safeMax)
        if (remembered.isEmpty()) {
            fn.onCallBack(pack(0, "empty", JSONObject(true).apply {
                put("vendor", vendorName)
                put("count", 0)
                put("devices", remembered)
            }))
            return
        }
        // Any remembered vendor name other than "botang" is treated as dortano.
        val vendor = if ("botang" == vendorName) {
            BleCatalog.Vendor.BOTANG
        } else {
            BleCatalog.Vendor.DORTANO
        }
        // Permission is requested only after memory has yielded devices, so empty memory replies
        // without any prompt.
        requestBlePermissions(activity) { granted ->
            if (!granted) {
                fn.onCallBack(pack(-4, "蓝牙/定位权限未授予", null))
                return@requestBlePermissions
            }
            // dortano 在重连前先确保授权，授权失败也继续尝试连接。
            val doWork = {
                withVendor(sinoSession, botangSession, emitEvent, vendor) {
                    // The session event is sent before any connect starts and lists the remembered
                    // devices as pendingDevices. Its activeVendor is the remembered name string,
                    // not the result of currentActiveVendor.
                    val connectedDevices = currentConnectedDevices()
                    emitEventRaw("session", 0, null, JSONObject(true).apply {
                        put("reason", "autoReconnect")
                        put("singleVendor", true)
                        put("activeVendor", vendorName)
                        put("releasedDevices", JSONArray())
                        put("pendingDevices", remembered)
                        put("connectedDevices", connectedDevices)
                        put("connectedCount", connectedDevices.size)
                    }, emitEvent)
                    when (vendor) {
                        BleCatalog.Vendor.BOTANG -> {
                            for (i in 0 until remembered.size) {
                                val item = remembered.getJSONObject(i) ?: continue
                                val deviceType = item.getIntValue("deviceType")
                                val mac = item.getString("mac") ?: ""
                                botangSession.connect(deviceType, mac, direct, null)
                            }
                            fn.onCallBack(pack(0, "accepted", JSONObject(true).apply {
                                put("vendor", vendorName)
                                // count is remembered.size, which includes any entries skipped
                                // above because they are not objects.
                                put("count", remembered.size)
                                put("devices", remembered)
                            }))
                        }
                        BleCatalog.Vendor.DORTANO -> {
                            val sinoTargets = mutableListOf<SinoBleSession.DeviceTarget>()
                            for (i in 0 until remembered.size) {
                                val item = remembered.getJSONObject(i) ?: continue
                                sinoTargets.add(
                                    SinoBleSession.DeviceTarget(
                                        item.getIntValue("deviceType"),
                                        item.getString("mac") ?: ""
                                    )
                                )
                            }
                            // The reply keeps dortano's code and msg and nests the session's own
                            // data under "accepted". Here count is sinoTargets.size, which counts
                            // only object entries.
                            sinoSession.connectMulti(sinoTargets, direct) { code, msg, d ->
                                fn.onCallBack(pack(code, msg, JSONObject(true).apply {
                                    put("vendor", vendorName)
                                    put("count", sinoTargets.size)
                                    put("devices", remembered)
                                    put("accepted", d)
                                }))
                            }
                        }
                    }
                }
            }
            // Dortano auth runs first, but doWork runs whatever code it returns. A failed
            // auth is only logged.
            if (vendor == BleCatalog.Vendor.DORTANO) {
                sinoSession.ensureAuth { code, _, _ ->
                    if (code != 0) {
                        Log.w("UnifiedBle", "autoReconnect auth code=$code, still try connect")
                    }
                    doWork()
                }
            } else {
                doWork()
            }
        }
    }

    /**
     * The result is a plain label that also appears as activeVendor in session events.
     */
    private fun currentActiveVendor(): String {
        val sino = SinoBleSession.get()
        val botang = BotangBleSession.get()
        return when {
            // Botang is checked first and counts as active while connected or scanning. Otherwise
            // dortano is active if it holds a session, else "none".
            botang.hasConnectedDevices() || botang.isScanning() -> "botang"
            sino.hasActiveSession() -> "dortano"
            else -> "none"
        }
    }

    /**
     * The list contains dortano devices first, then botang, and no duplicates are removed.
     */
    private fun currentConnectedDevices(): JSONArray = JSONArray().apply {
        addAll(SinoBleSession.get().snapshotConnectedDevices())
        addAll(BotangBleSession.get().snapshotConnectedDevices())
    }

    /**
     * 向 JS 事件总线推送事件，不经 BridgeHandler 回包。
     */
    private fun emitEventRaw(event: String, deviceType: Int, mac: String?, payload: JSONObject?, emit: (String) -> Unit) {
        // Session events carry deviceType 0. The mac key is written only for a non-empty mac.
        val wrapper = JSONObject(true).apply {
            put("event", event)
            put("deviceType", deviceType)
            if (!mac.isNullOrEmpty()) put("mac", mac)
            put("payload", payload)
        }
        emit(wrapper.toJSONString())
    }

    /**
     * A null msg becomes "" and null data becomes {}. For example, pack(-4, "x", null) gives
     * {"code":-4,"msg":"x","data":{}}.
     */
    private fun pack(code: Int, msg: String?, data: JSONObject?): String =
        JSONObject(true).apply {
            put("code", code)
            put("msg", msg ?: "")
            put("data", data ?: JSONObject())
        }.toJSONString()

    /**
     * Null, empty, unparsable or literal-null input all yield an empty object. Handlers then read
     * fastjson defaults: 0 for numbers, false for booleans and null for strings.
     */
    private fun parse(data: String?): JSONObject {
        if (TextUtils.isEmpty(data)) return JSONObject()
        return try {
            JSON.parseObject(data) ?: JSONObject()
        } catch (_: Exception) {
            JSONObject()
        }
    }

    private fun bind(
        registerHandler: (String, BridgeHandler) -> Unit,
        name: String,
        handler: BridgeHandler
    ) = registerHandler(name, handler)

    /**
     * Each non-object entry is skipped. The per-device state events are sent before the single
     * session event. connectedDevices is read at call time, after any release that preceded it.
     */
    private fun emitSession(
        emit: (String) -> Unit,
        reason: String,
        activeVendor: String,
        releasedVendor: String?,
        releasedDevices: JSONArray
    ) {
        for (i in 0 until releasedDevices.size) {
            val item = releasedDevices.getJSONObject(i) ?: continue
            emitEventRaw("state", item.getIntValue("deviceType"), item.getString("mac"), JSONObject(true).apply {
                put("status", "disconnected")
                put("reason", reason)
            }, emit)
        }
        val connectedDevices = currentConnectedDevices()
        emitEventRaw("session", 0, null, JSONObject(true).apply {
            put("reason", reason)
            put("singleVendor", true)
            put("activeVendor", activeVendor)
            if (!releasedVendor.isNullOrEmpty()) put("releasedVendor", releasedVendor)
            put("releasedDevices", releasedDevices)
            put("connectedDevices", connectedDevices)
            put("connectedCount", connectedDevices.size)
        }, emit)
    }

    /** 释放另一家厂商资源后回调 onReady。 */
    private fun withVendor(
        sinoSession: SinoBleSession,
        botangSession: BotangBleSession,
        emit: (String) -> Unit,
        vendor: BleCatalog.Vendor,
        onReady: () -> Unit
    ) {
        when (vendor) {
            BleCatalog.Vendor.DORTANO -> {
                // The snapshot is taken before the release. Because had also counts scanning, a
                // botang session that was only scanning still produces a vendorSwitch event, with
                // an empty releasedDevices list.
                val released = botangSession.snapshotConnectedDevices()
                val had = botangSession.hasConnectedDevices() || botangSession.isScanning()
                botangSession.release { _, _, _ ->
                    if (had) emitSession(emit, "vendorSwitch", "dortano", "botang", released)
                    onReady()
                }
            }
            BleCatalog.Vendor.BOTANG -> {
                // Dortano reports its managed devices here, not only connected ones, so pending
                // connections are also announced as released.
                val released = sinoSession.snapshotManagedDevices()
                // Only hasActiveSession decides whether the vendorSwitch event is sent; the
                // managed-device list may be empty.
                val had = sinoSession.hasActiveSession()
                sinoSession.release { _, _, _ ->
                    if (had) emitSession(emit, "vendorSwitch", "botang", "dortano", released)
                    onReady()
                }
            }
        }
    }

    /**
     * done receives isAll, so a partial grant counts as denied.
     */
    private fun requestBlePermissions(activity: Activity, done: (Boolean) -> Unit) {
        val listener = object : OnPermission {
            override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                done(isAll)
            }

            override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                done(false)
            }
        }
        // From Android 12 (S), Bluetooth scan and connect need their own runtime permissions.
        // Earlier versions request fine location only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            EsayPermissions.with(activity)
                .permission(
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_ADVERTISE"
                )
                .request(listener)
        } else {
            EsayPermissions.with(activity).permission("android.permission.ACCESS_FINE_LOCATION").request(listener)
        }
    }
}
