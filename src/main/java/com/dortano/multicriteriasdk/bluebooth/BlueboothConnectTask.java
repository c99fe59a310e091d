/*
 * Runs one classic Bluetooth device's connect loop on a pool thread. Every 2 s it skips the pass
 * if a stop was requested, the device is already connected, or the device was missing from
 * ScanningForConnectManager's latest results. Otherwise it stops any running scan and subscribes
 * to a connect on rxBluetooth. On success, msgTool gets the connection, state 2 is sent to
 * SnDeviceReceiver, and received byte chunks go to msgTool.onData. A connect failure goes to
 * msgTool.onConnectFailed, and a read error or end of stream sends state 0. The connecting flag is
 * set before each attempt and cleared on failure or disconnect.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dortano.multicriteriasdk.ScanManager;
import com.dortano.multicriteriasdk.blebooth.ScanningForConnectManager;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

public class BlueboothConnectTask implements Runnable {

    public RxBluetooth rxBluetooth;

    public Context context;
    public SNDevice device;
    public UUID uuid;
    public BluetoothConnection connection;
    public BaseBoothMsgTool msgTool;

    public CompositeDisposable disposables;

    /**
     * connecting is set when an attempt starts and cleared by onConnectFailed and onDisconnected.
     * running is the loop condition. stopRequested makes each pass close the connection instead of
     * attempting.
     */
    public volatile Boolean connecting;
    public volatile Boolean running;
    public volatile boolean stopRequested;
    public int loopCount;

    public static final String TAG = "BlueboothConnectTask";

    public BlueboothConnectTask(Context context, SNDevice device, BaseBoothMsgTool msgTool) {
        this.context = context;
        this.device = device;
        this.msgTool = msgTool;
        this.rxBluetooth = new RxBluetooth(context);
        this.uuid = BaseBoothMsgTool.SERIAL_PORT_UUID;
        this.disposables = new CompositeDisposable();
        this.connecting = false;
        this.running = true;
    }

    /**
     * Also clears disposables, which disposes a connect subscription that may still be pending.
     */
    public void closeConnection() {
        if (this.connection != null) {
            this.connection.a();
        }
        this.disposables.clear();
    }

    public void onConnectFailed() {
        this.msgTool.onConnectFailed();
        this.connecting = false;

    }

    public void onDisconnected() {
        this.connecting = false;
        SnDeviceReceiver.sendConnectState(this.context, this.device, new BoothDeviceConnectState(0));
    }

    /**
     * Ends the loop at its next check of running, which can be up to one 2 s sleep later. It also
     * clears stopRequested.
     */
    public void stop() {
        closeConnection();
        this.running = false;
        stopRequested = false;
    }

    public boolean isConnected() {
        return (this.connecting && this.connection != null && this.connection.f);
    }

    /**
     * BlueboothManager.isIdle counts any task returning true as pending work, which keeps
     * ScanningForConnectManager scanning.
     */
    public boolean shouldConnect() {
        return running && !stopRequested && !isConnected();
    }

    @Override
    public void run() {
        try {
            while (this.running) {
                this.loopCount++;
                // Paces attempts to one per 2 s. An interrupt during the sleep ends the loop
                // through the catch below.
                Thread.sleep(2000);

                // While a stop is requested, any open connection is closed on every pass and no
                // attempt is made.
                if (this.stopRequested) {
                    closeConnection();
                    continue;
                }
                if (this.connecting && this.connection != null && this.connection.f) {
                    continue;
                }

                // An attempt is made only when the device appeared in the most recent scanning
                // tick; otherwise the loop waits for a later scan.
                if (!ScanningForConnectManager.getInstance().containsDevice(device.getMac())) {
                    continue;
                }

                if (ScanManager.getInstance().isScanning()) {
                    ScanManager.getInstance().stopScan();
                }

                final BluetoothDevice bluetoothDevice = this.rxBluetooth.a.getRemoteDevice(device.getMac());
                // Set before the asynchronous attempt. The clear that follows disposes the
                // previous attempt's subscription before the new one is added.
                this.connecting = true;
                this.disposables.clear();

                if (!this.running) {
                    return;
                }

                if (this.rxBluetooth.b()) {
                    LogUtils.d(TAG, "执行经典蓝牙设备连接（" + this.device.getName() + " ：" + this.device.getMac() + "）");
                    disposables.add(this.rxBluetooth.a(bluetoothDevice, this.uuid)
                            .subscribe(new Consumer<BluetoothSocket>() {
                                @Override
                                public void accept(BluetoothSocket bluetoothSocket) throws Exception {
                                    // The connection is stored before the running check so that
                                    // stop can reach it through closeConnection if the task ended
                                    // during the connect.
                                    connection = new BluetoothConnection(bluetoothSocket);
                                    if (!running) {
                                        stop();
                                        return;
                                    }
                                    LogUtils.i(TAG, "经典蓝牙设备连接成功（" + device.getName() + " ：" + device.getMac() + "）");
                                    if (connection != null) {
                                        msgTool.onConnected(connection);
                                    }
                                    // If the msgTool asks to stop after onConnected, no state is
                                    // sent, the fail count is kept and no reading starts.
                                    if (msgTool.shouldStop()) {
                                        return;
                                    }
                                    msgTool.reset();

                                    SnDeviceReceiver.sendConnectState(context, device, new BoothDeviceConnectState(2));

                                    // Reads on the computation scheduler; both a read error and
                                    // completion are handled as a disconnect, sending state 0.
                                    connection.b().
                                            observeOn(Schedulers.computation())
                                            .subscribeOn(Schedulers.computation())
                                            .subscribe(new Consumer<byte[]>() {
                                                @Override
                                                public void accept(byte[] bytes) {
                                                    LogUtils.i(TAG, "经典蓝牙设备接收到数据（" + device.getName() + " ：" + device.getMac() + "）----" + ByteUtil.bytesToHex(bytes));
                                                    msgTool.onData(bytes);
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) {
                                                    LogUtils.i(TAG, "经典蓝牙设备数据流读取失败（" + device.getName() + " ：" + device.getMac() + "）----" + throwable.toString());
                                                    onDisconnected();
                                                }
                                            }, new Action() {
                                                @Override
                                                public void run() {
                                                    onDisconnected();
                                                }
                                            });
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    throwable.printStackTrace();
                                    LogUtils.i(TAG, "经典蓝牙设备连接失败（" + device.getName() + " ：" + device.getMac() + "）----" + throwable.toString());
                                    onConnectFailed();
                                }
                            }));
                    continue;

                } else {
                    // When rxBluetooth's b() returns false, the pass counts as a failed connect.
                    // This repeats every 2 s while the device stays in the scan results.
                    onConnectFailed();

                    continue;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Interruption ends this task for good; a new task has to be started through
            // BlueboothManager.
            this.running = false;
        }

    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }
}
