/*
 * Sets the name, type and patient fields once in initData and starts scanning straight away. Each
 * device is appended as a tappable row as it is found. A tap stops the scan and branches on
 * deviceType: the legacy meter types go to the bound-service entry with just the MAC. Every other
 * type is connected through FastBle first. The connected device is handed to the next screen only
 * on success. A failed connection stays on this screen with a toast.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.module.chronic.common.ObserverManager;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicItemBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicPatientInfoListBean;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The meters found for a device intro: scans through FastBle for the deviceName it is given and
 * lists what it finds. A picked legacy GATT meter (deviceType 1 blood pressure, 2 glucose) opens
 * the entry that binds BluetoothLeService; any other is connected here and opens the Bluetooth
 * entry with it, which hears through ObserverManager when the link drops. The patient is the one
 * the member page posted.
 */
@Route(path = "/ncds/devices")
public class ChronicDevicesActivity extends BaseActivity<BasePresenter> {
    private String deviceName;
    private int deviceType;
    private String patientId;
    private LinearLayout list;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both values come from the Bundle handed to initData. A missing name reads as "", which
        // becomes the scan filter and title; a missing type reads as 0.
        deviceName = savedInstanceState.getString("deviceName", "");
        deviceType = savedInstanceState.getInt("deviceType");
        // The member page's sticky event is read, not removed. With none posted, patientId stays
        // null and is passed on as null.
        ChronicPatientInfoListBean.ContentBean patient = EventBus.getDefault().getStickyEvent(ChronicPatientInfoListBean.ContentBean.class);
        patientId = patient == null ? null : String.valueOf(patient.id);
        setTitle(deviceName);
        list = ChronicPlainList.show(this);
        ChronicPlainList.add(list, "正在搜索 " + deviceName);
        BleManager.getInstance().init(getApplication());
        // In FastBle the first argument turns on fuzzy name matching, so devices whose name
        // contains deviceName are reported too.
        BleManager.getInstance().initScanRule(new BleScanRuleConfig.Builder().setDeviceName(true, deviceName).build());
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // A scan that did not start only shows a toast; the "searching" row stays as the
                // sole row.
                if (!success) showToast("请打开蓝牙后重试");
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // A row is added as each device is reported, before the scan ends. Each row's tap
                // opens that device.
                ChronicPlainList.add(list, bleDevice.getName() + "  " + bleDevice.getMac()).setOnClickListener(v -> open(bleDevice));
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // The empty-result row is added only while the activity is still usable, since the
                // scan can finish after the screen has gone.
                if (scanResultList.isEmpty() && isActivityEnable()) ChronicPlainList.add(list, "未搜索到设备");
            }
        });
    }

    private void open(BleDevice device) {
        // The scan is stopped before anything else, so no new rows appear and no scan runs during
        // the connection that may follow.
        BleManager.getInstance().cancelScan();
        if (deviceType == Constant.BPMTEST || deviceType == Constant.BGMTEST) {
            // The entry item reuses deviceType as both type and detectItem; the title picks blood
            // pressure for BPMTEST and glucose otherwise.
            ChronicItemBean.ItemBean item = new ChronicItemBean.ItemBean();
            item.type = deviceType;
            item.detectItem = deviceType;
            item.title = deviceType == Constant.BPMTEST ? "实时血压数据录入" : "实时血糖数据录入";
            getRouter().showBPInputActivity(patientId, true, device.getMac(), item, true);
            return;
        }
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                showToast("连接失败，请重试");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Opened only after a successful connection, with the connected device as
                // "key_data" and deviceType as "testType".
                getRouter().build("/ncds/bluetoothinput").withParcelable("key_data", bleDevice).withString("patientId", patientId)
                        .withInt("testType", deviceType).navigation();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Observers are told about every disconnect, whether this app or the device ended
                // the link.
                ObserverManager.getInstance().notifyObserver(bleDevice);
            }
        });
    }
}
