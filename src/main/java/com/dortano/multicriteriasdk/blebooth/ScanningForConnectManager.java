/*
 * Runs a repeating scan loop that supports reconnecting. startScanning subscribes to an RxJava
 * interval, and each tick in onScanTick first decides whether to scan at all and then whether to
 * run a BLE or a classic scan through ScanManager. Devices found are stored in scannedDevices as
 * MAC to name. Connect tasks query that map through containsDevice before they attempt a connect.
 * The map is logged and cleared at the start of each scanning tick, so it holds only the latest
 * scan's results. Every scan result, data packet and completion is forwarded first to
 * secondaryCallBack and then to callBack. stopScanning halts both the scan and the interval and
 * resets the fields, so a later startScanning builds a fresh loop.
 */
package com.dortano.multicriteriasdk.blebooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.ScanCallBack;
import com.dortano.multicriteriasdk.ScanManager;
import com.dortano.multicriteriasdk.bluebooth.BlueboothManager;
import com.dortano.multicriteriasdk.otherbooth.OtherBoothManager;
import com.dortano.multicriteriasdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 用于管理重连时的扫描逻辑，需要重连时的扫描逻辑可调用此类。
 */
public class ScanningForConnectManager {

    private ScanningForConnectManager() {
    }

    public static class SingletonHolder {
        public static ScanningForConnectManager instance;

        private SingletonHolder() {
        }
    }

    /**
     * Returns the shared instance, creating it on first call; all scan state lives on this one
     * object.
     */
    public static ScanningForConnectManager getInstance() {

        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new ScanningForConnectManager();
        }
        return SingletonHolder.instance;
    }

    public ScanCallBack callBack;//这个参数用于外部接收本类搜索到的设备

    public void setCallBack(ScanCallBack callBack) {
        this.callBack = callBack;
    }

    public ScanCallBack secondaryCallBack;//附加的扫描回调，先于callBack收到通知

    /**
     * MAC address to device name, filled by the scan callback in onScanTick and emptied at the
     * start of each scanning tick.
     */
    public final Map scannedDevices = Collections.synchronizedMap(new HashMap());
    public Observable<Long> scanObservable;
    public Disposable scanDisposable;
    /**
     * False while an interval loop is running. startScanning returns early in that case; the error
     * and completion handlers and stopScanning set it back to true.
     */
    public boolean idle = true;

    public void startScanning() {
        if (!idle) {
            return;
        }
        // A new loop is built only when none exists or the previous subscription is disposed, so
        // repeated calls do not stack timers.
        if (this.scanObservable == null || this.scanDisposable == null || this.scanDisposable.isDisposed()) {
            // Emits 0, 1, 2, … with the first tick after 1 ms and then every 10000 ms. Ticks are
            // handled on the single-thread scheduler, so one onScanTick finishes before the next
            // starts.
            this.scanObservable = Observable.interval(1, 10000, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(Schedulers.single());
            this.scanDisposable = this.scanObservable
                    .subscribe(this::onScanTick,
                            error -> {
                                // idle is reset before the 2 s pause, so the recursive
                                // startScanning passes its idle guard and subscribes a fresh
                                // interval.
                                this.idle = true;
                                Thread.sleep(2000);
                                startScanning();
                            },
                            () -> this.idle = true);
            this.idle = false;
        }

    }

    /**
     * While true, every tick returns at once without scanning or clearing results; the interval
     * itself keeps running.
     */
    public boolean paused = false;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void onScanTick(long index) {
        if (this.paused) {
            return;
        }

        boolean idleBLE = BlueboothManager.getInstance().isIdle();
        boolean checkBle;
        final boolean checkBle2;
        // checkBle2 is true only when BlueboothManager reports no task wanting to connect and
        // OtherBoothManager also reports idle.
        if (idleBLE && OtherBoothManager.getInstance().isIdle()) {
            checkBle2 = true;//没有需要连接的设备或都连接成功，即全部闲置
        } else {
            checkBle2 = false;
        }

        // Here checkBle means there is nothing to connect at all. Such a tick returns before the
        // clear below, so the previous scan results stay in scannedDevices.
        if (BleCenterManager.getInstance().isReConnectMapEmpty() && checkBle2) {
            checkBle = true;//设备连接任务全没有
        } else {
            checkBle = false;
        }

        if (checkBle) {
            return;//暂无任何需要连接的设备，即空闲状态
        }
        // checkBle is reused to choose the mode, with true meaning a classic scan. With classic
        // tasks pending and no BLE reconnects, every tick is classic. With both pending, ticks 0,
        // 3, 6… are BLE and the rest classic. With only BLE reconnects pending (checkBle2 true),
        // every tick is BLE.
        if ((BleCenterManager.getInstance().isReConnectMapEmpty() || index % 3 != 0) && !checkBle2) {
            checkBle = true;//仍有未闲置的连接任务，且无BLE待连接设备或非每第三次扫描，开启经典蓝牙扫描
        } else {
            checkBle = false;
        }

        //日志
        StringBuilder builder = new StringBuilder();
        // The key-set view of a synchronizedMap must be iterated while holding the map's lock, or
        // a scan callback could modify it mid-loop.
        synchronized (this.scannedDevices) {
            Set<String> keySet = this.scannedDevices.keySet();
            for (String mac : keySet) {
                builder.append(" {").append(mac).append("：").append((String) this.scannedDevices.get(mac)).append("}, ");
            }
        }
        LogUtils.i("ScanningForConnectManager", "扫描开始，扫描模式：" + (checkBle ? "经典蓝牙" : "Ble") + "上次扫描结果：" + builder.toString());
        // Clearing here means a device counts as present only once this tick's scan finds it
        // again, so containsDevice can briefly return false for a device in range.
        this.scannedDevices.clear();


        // Passes !checkBle, so the flag is true on ticks logged as Ble and false on ticks logged
        // as classic.
        ScanManager.getInstance().startScan(MulticriteriaSDKManager.getApplication(), !checkBle, "", 50, "", new ScanCallBack() {
            @Override
            public void getScanResult(BluetoothDevice bluetoothDevice) {
                // Results without a device or an address are dropped, since the map is keyed by
                // address; neither callback sees them.
                if (bluetoothDevice == null || TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                    return;
                }
                //储存扫描到的设备
                ScanningForConnectManager.this.scannedDevices.put(bluetoothDevice.getAddress(), bluetoothDevice.getName());
                //调用两个callback的getScanResult方法
                if (ScanningForConnectManager.this.secondaryCallBack != null) {
                    ScanningForConnectManager.this.secondaryCallBack.getScanResult(bluetoothDevice);
                }
                if (ScanningForConnectManager.this.callBack != null) {
                    ScanningForConnectManager.this.callBack.getScanResult(bluetoothDevice);
                }
            }

            @Override
            public void getData(BluetoothDevice bluetoothDevice, byte[] data) {
                if (ScanningForConnectManager.this.secondaryCallBack != null) {
                    ScanningForConnectManager.this.secondaryCallBack.getData(bluetoothDevice, data);
                }
                if (ScanningForConnectManager.this.callBack != null) {
                    ScanningForConnectManager.this.callBack.getData(bluetoothDevice, data);
                }
            }

            @Override
            public void complete() {
                if (ScanningForConnectManager.this.secondaryCallBack != null) {
                    ScanningForConnectManager.this.secondaryCallBack.complete();
                }
                if (ScanningForConnectManager.this.callBack != null) {
                    ScanningForConnectManager.this.callBack.complete();
                }
            }
        });
    }

    /**
     * Stops any running scan as well as the interval, then nulls the loop fields and sets idle,
     * even if no loop was running.
     */
    public void stopScanning() {
        if (ScanManager.getInstance().isScanning()) {
            ScanManager.getInstance().stopScan();
        }
        if (this.scanDisposable != null && !this.scanDisposable.isDisposed()) {
            this.scanDisposable.dispose();
        }
        this.idle = true;
        this.scanDisposable = null;
        this.scanObservable = null;
    }

    /**
     * 列表中是否有目标设备
     */
    public boolean containsDevice(String mac) {
        // Reflects only the latest scanning tick; BlueboothConnectTask polls this before each
        // connect attempt.
        return this.scannedDevices.containsKey(mac);
    }

}
