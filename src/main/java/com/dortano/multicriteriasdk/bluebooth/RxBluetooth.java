/*
 * Classic Bluetooth helper. It finds nearby devices by listening to discovery broadcasts and opens
 * RFCOMM sockets for a service UUID. Field a may be null when no BluetoothManager is available.
 * Every method guards against that and reports false instead. observeDevices only emits while
 * discovery is running, so a caller starts discovery separately with startDiscovery(). The socket
 * from a(device, uuid) is then typically wrapped by BluetoothConnection.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * 经典蓝牙：发现设备与建立 RFCOMM 连接
 * Field a is the adapter, b() tells whether Bluetooth is on, a(device, uuid) connects.
 */
@SuppressLint("MissingPermission")
public class RxBluetooth {
    public final BluetoothAdapter a;
    public final Context context;

    public RxBluetooth(Context context) {
        // Only the application context is kept, so a registered receiver does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        a = manager != null ? manager.getAdapter() : null;
    }

    public boolean b() {
        return a != null && a.isEnabled();
    }

    public boolean isDiscovering() {
        return a != null && a.isDiscovering();
    }

    public boolean startDiscovery() {
        // Discovery is started only when the adapter exists and Bluetooth is on. Otherwise the
        // result is false and nothing is requested.
        return b() && a.startDiscovery();
    }

    public boolean cancelDiscovery() {
        return a != null && a.cancelDiscovery();
    }

    /** Devices found by discovery, until the subscription is disposed. */
    public Observable<BluetoothDevice> observeDevices() {
        // The receiver is registered on subscribe and removed through setCancellable on dispose.
        // The stream never completes on its own, and each subscription registers its own receiver.
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Broadcasts that carry no device are dropped rather than emitted as null,
                    // which Observable would reject.
                    if (device != null) emitter.onNext(device);
                }
            };
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            emitter.setCancellable(() -> context.unregisterReceiver(receiver));
        });
    }

    /** Connects an RFCOMM socket to the service uuid on an io thread. */
    public Single<BluetoothSocket> a(BluetoothDevice device, UUID uuid) {
        // fromCallable defers the work. Each subscription creates and connects a new socket, and
        // nothing happens before subscribe.
        return Single.fromCallable(() -> {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
            try {
                socket.connect();
            } catch (Exception e) {
                try {
                    // When connect fails, the socket is closed before the error is rethrown. The
                    // Single then ends with that error and no open socket is left behind.
                    socket.close();
                } catch (Exception ignored) {
                }
                throw e;
            }
            return socket;
        }).subscribeOn(Schedulers.io());
    }
}
