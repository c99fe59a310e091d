/*
 * Keeps one process-wide list of disconnect listeners. Screens add and remove themselves, and
 * notifyObserver calls disConnected on each of them with the dropped device.
 */
package cn.ellazo.torrenix.cstore.module.chronic.common;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that a device dropped its connection.
 */
public class ObserverManager {
    private static final ObserverManager INSTANCE = new ObserverManager();
    private final List<Observer> observers = new ArrayList<>();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        // Adding the same observer twice keeps a single entry, so it is told only once.
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    public void notifyObserver(BleDevice bleDevice) {
        // The loop runs over a copy, so an observer may remove itself during the call.
        for (Observer observer : new ArrayList<>(observers)) observer.disConnected(bleDevice);
    }
}
