/*
 * Keeps an older entry point callable by forwarding BLE bridge registration unchanged to
 * UnifiedBleJsBridge.
 */
package cn.ellazo.torrenix.cstore.module.chronic.dortano

import android.app.Activity
import androidx.lifecycle.Lifecycle
import cn.ellazo.torrenix.cstore.module.chronic.ble.UnifiedBleJsBridge
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeHandler

/**
 * 已废弃：保留作为兼容入口，请改用 [UnifiedBleJsBridge]。
 */
@Deprecated("Use UnifiedBleJsBridge")
object SinoBleJsBridge {
    const val EVENT_HANDLER = "sinoBleEvent"

    fun register(
        activity: Activity,
        lifecycle: Lifecycle,
        registerHandler: (String, BridgeHandler) -> Unit,
        callHandler: (String, String) -> Unit,
    ) {
        // All four arguments pass through in the same order, so behaviour is whatever
        // UnifiedBleJsBridge.register does.
        UnifiedBleJsBridge.register(activity, lifecycle, registerHandler, callHandler)
    }
}
