/*
 * Keeps one process-wide list of form screens and relays each cell change to all of them in
 * registration order. A screen stays in the list, and keeps receiving changes, until it is
 * unregistered.
 */
package cn.ellazo.torrenix.cstore.module.chronic.util;

import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a cell's change to the form screens that are registered (the open ones).
 */
public class ListenerManager {
    private static final ListenerManager INSTANCE = new ListenerManager();
    private final List<IListener> listeners = new ArrayList<>();

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(IListener listener) {
        // A listener registered twice is held once, so it is notified once per broadcast.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterListener(IListener listener) {
        listeners.remove(listener);
    }

    public void sendBroadCast(int parentPosition, int childPosition, String content) {
        // Iterates over a copy, so a listener can unregister itself or another during the
        // broadcast without a ConcurrentModificationException.
        for (IListener listener : new ArrayList<>(listeners)) {
            listener.notifyDataChanged(parentPosition, childPosition, content);
        }
    }

    public void sendBroadCast(int parentPosition, int childPosition, String content,
                              List<FormModel.BodyBean.GroupBean.CellOptionsBean> cellOptions, String value) {
        for (IListener listener : new ArrayList<>(listeners)) {
            listener.notifyDataChanged(parentPosition, childPosition, content, cellOptions, value);
        }
    }
}
