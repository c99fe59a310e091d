/*
 * Starts device scans, either BLE through FastBle's BleManager or classic discovery through
 * RxBluetooth, and reports matches to a ScanCallBack. Both paths filter by comma-separated,
 * case-insensitive name fragments or by an exact address. Both turn timeOut into milliseconds by
 * multiplying it by 100. The scanning flag and scanDisposable are shared between the scan
 * callbacks and stopScan, which cancels whichever scan is active. isScanning reports true while
 * any of three sources is busy.
 */
package com.dortano.multicriteriasdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dortano.multicriteriasdk.bluebooth.RxBluetooth;
import com.dortano.multicriteriasdk.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScanManager {
    public static final String LOG_TAG = ScanManager.class.getSimpleName();
    /**
     * Set when a BLE scan starts and cleared by stopScan; while it is false the BLE callbacks drop
     * results and the finish event.
     */
    public boolean scanning = false;
    /**
     * Created by init and replaced by each classic scan; it stays null before init.
     */
    public RxBluetooth rxBluetooth;
    public Context context;
    /**
     * Subscription of the current classic scan; null when none was started or after stopScan.
     */
    public Disposable scanDisposable;

    public static ScanManager getInstance() {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new ScanManager();
        }
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        this.context = context;
        rxBluetooth = new RxBluetooth(context);
    }

    public boolean isScanning() {
        // Any of three sources counts: a live classic subscription, ongoing classic discovery, or
        // a FastBle scan in progress.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            LogUtils.d(LOG_TAG, "isScaning: " + true);
            return true;
        }
        if (rxBluetooth != null && rxBluetooth.isDiscovering()){
            LogUtils.d(LOG_TAG, "isScaning: " + true);
            return true;
        }
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING){
            LogUtils.d(LOG_TAG, "isScaning: " + true);
            return true;
        }
        return false;
    }

    public void stopScan() {
        if (scanDisposable != null) {
            if (!scanDisposable.isDisposed()) {
                scanDisposable.dispose();
            }
            // Discovery is cancelled here only when a classic subscription existed; the BLE scan
            // is checked separately below.
            if (rxBluetooth != null && rxBluetooth.isDiscovering()) {
                rxBluetooth.cancelDiscovery();
            }
            scanDisposable = null;
        }
        // Clearing the flag makes the BLE callbacks ignore any result still delivered after this
        // point.
        scanning = false;
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
    }

    public void release() {
        stopScan();
    }

    public void startScan(Context context, boolean bluetooth, String deviceOrMac, int timeOut, String mac, ScanCallBack scanCallBack) {
        if (bluetooth) {
            startBleScan(context, deviceOrMac, timeOut, mac, scanCallBack);
        } else {
            startClassicScan(context, deviceOrMac, timeOut, mac, scanCallBack);
        }
    }

    public final void startBleScan(Context context, String deviceOrMac, int timeOut, String macAddress, ScanCallBack scanCallBack) {
        LogUtils.d(LOG_TAG, "Start scanBleDevice: name = " + deviceOrMac);

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(timeOut * 100)              // 扫描超时
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // Set whatever the success value is, so a failed start still lets later callbacks
                // through.
                scanning = true;
            }

            @Override
            public void onScanning(BleDevice result) {
                if (!scanning) return;
                String deviceName = result.getDevice().getName();
                String address = result.getDevice().getAddress();
                // Unnamed devices are dropped before any filtering, even when only an address is
                // being matched.
                if (TextUtils.isEmpty(deviceName)) {
                    return;
                }
                // A name filter takes precedence, so macAddress is ignored when deviceOrMac is
                // set. Each comma-separated fragment is trimmed and matched as a case-insensitive
                // substring, e.g. "bp, Scale" accepts "MyScale-01".
                if (!TextUtils.isEmpty(deviceOrMac)) {//过滤名称
                    if (!TextUtils.isEmpty(deviceName)) {
                        String[] names = deviceOrMac.split(",");
                        boolean isEmpty = true;
                        for (String item2 : names) {
                            String item = item2.trim();
                            if (deviceName.toLowerCase().contains(item.toLowerCase())) {
                                isEmpty = false;
                                break;
                            }
                        }
                        if (isEmpty) return;
                    } else {
                        return;
                    }
                } else if (!TextUtils.isEmpty(macAddress) && !macAddress.equals(address)) {
                    return;
                }

                // Each accepted device triggers both callbacks, with the raw scan record first.
                scanCallBack.getData(result.getDevice(), result.getScanRecord());
                scanCallBack.getScanResult(result.getDevice());
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (!scanning) return;
                // complete is called only when the scan ended with no devices; when some were
                // found, no completion callback follows.
                if (scanResultList == null || scanResultList.size() == 0) {
                    //未扫描到
                    scanCallBack.complete();
                }
            }
        });
    }

    public final void startClassicScan(Context context, String name, int timeOut, String mac, ScanCallBack scanCallBack) {
        // A previous classic subscription is disposed before the new one starts, and a new
        // RxBluetooth replaces the one made by init.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        rxBluetooth = new RxBluetooth(context);

        boolean start_discovery = rxBluetooth.startDiscovery();
        // If discovery fails to start, only a log line is written and scanCallBack receives
        // nothing, not even complete.
        if (!start_discovery) {
            LogUtils.i(LOG_TAG, " startDiscovery error");
        } else {
            scanDisposable = rxBluetooth.observeDevices()
                    .filter(new Predicate<BluetoothDevice>() {
                        @Override
                        public boolean test(BluetoothDevice bluetoothDevice) throws Exception {
                            String deviceName = bluetoothDevice.getName();
                            // Here the address filter wins over the name filter, the reverse of
                            // the BLE path. Fragments are not trimmed, so in "a, b" the second
                            // fragment keeps its leading space.
                            if (!TextUtils.isEmpty(mac)) {
                                return mac.equals(bluetoothDevice.getAddress());
                            } else if (!TextUtils.isEmpty(deviceName)) {
                                if (!TextUtils.isEmpty(name)) {//过滤名称
                                    String[] names = name.split(",");
                                    boolean match = false;
                                    for (String item : names) {
                                        if (deviceName.toLowerCase().contains(item.toLowerCase())) {
                                            match = true;
                                            break;
                                        }
                                    }

                                    return match;
                                }

                                return true;
                            } else {
                                return false;
                            }

                        }
                    })
                    .distinct(new Function<BluetoothDevice, String>() {
                        @Override
                        public String apply(BluetoothDevice bluetoothDevice) throws Exception {
                            return bluetoothDevice.getAddress();
                        }
                    })
                    .timeout(timeOut * 100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BluetoothDevice>() {
                                   @Override
                                   public void accept(BluetoothDevice bluetoothDevice) throws Exception {
                                       LogUtils.d("ScanUnBleDevice 扫描到带名称的设备----" + bluetoothDevice.getAddress() + " : " + bluetoothDevice.getName());

                                       scanCallBack.getScanResult(bluetoothDevice);
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    LogUtils.d(LOG_TAG, "scanDevice: throwable" + throwable.toString());
                                    // Any error, the timeout included, cancels discovery and
                                    // reports completion, so after a successful start the scan
                                    // ends with complete either way.
                                    rxBluetooth.cancelDiscovery();
                                    scanCallBack.complete();
                                }
                            }
                            , new Action() {
                                @Override
                                public void run() throws Exception {
                                    LogUtils.d(LOG_TAG, "ScanUnBleDevice 扫描任务结束");
                                    rxBluetooth.cancelDiscovery();
                                    scanCallBack.complete();
                                }
                            });
        }

    }


    public static class SingletonHolder {
        public static ScanManager instance;

        private SingletonHolder() {
        }
    }

}
