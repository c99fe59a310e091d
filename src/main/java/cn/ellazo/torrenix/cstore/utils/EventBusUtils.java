/*
 * All four methods use the one process-wide default EventBus, so an object registered here
 * receives every Event posted through sendEvent from anywhere in the app.
 */
package cn.ellazo.torrenix.cstore.utils;

import cn.ellazo.torrenix.cstore.module.app.bean.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app events on the default EventBus.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // The isRegistered check turns a repeated register of the same subscriber, e.g. from every
        // onStart, into a no-op.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }

    public static void sendEvent(int code) {
        sendEvent(new Event(code));
    }
}
