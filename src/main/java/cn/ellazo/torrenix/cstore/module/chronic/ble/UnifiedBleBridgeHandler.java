/*
 * A JS bridge handler that holds a context, an activity, both vendor sessions and an event sink.
 * It passes each JS call's raw data and reply callback, along with these, to
 * UnifiedBleJsBridge.autoReconnect.
 */
package cn.ellazo.torrenix.cstore.module.chronic.ble;

import android.app.Activity;
import android.content.Context;

import cn.ellazo.torrenix.cstore.module.chronic.dortano.SinoBleSession;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeHandler;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.CallBackFunction;

import kotlin.jvm.functions.Function1;

/**
 * 将 JS 调用转发到 {@link UnifiedBleJsBridge}。
 */
public final class UnifiedBleBridgeHandler implements BridgeHandler {
    public final Context context;
    public final Activity activity;
    public final SinoBleSession sinoSession;
    /**
     * A raw Function1, so its argument and result types are not checked at compile time.
     */
    public final Function1 eventSink;
    public final BotangBleSession botangSession;

    public UnifiedBleBridgeHandler(
            Context context,
            Activity activity,
            SinoBleSession sinoSession,
            Function1 eventSink,
            BotangBleSession botangSession) {
        this.context = context;
        this.activity = activity;
        this.sinoSession = sinoSession;
        this.eventSink = eventSink;
        this.botangSession = botangSession;
    }

    /**
     * Every call, whatever its data, goes to autoReconnect. This handler does no parsing or
     * checking of its own.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
        UnifiedBleJsBridge.autoReconnect(
                context,
                activity,
                sinoSession,
                eventSink,
                botangSession,
                data,
                function);
    }
}
