/*
 * Static entry point that wires the SDK's managers together and routes calls to them. One of the
 * init overloads must run first. It stores the Application and hands it to the HTTP, broadcast,
 * BLE, classic, other-device and scan managers, and getString depends on it. startConnect sorts
 * devices between the classic, other and BLE managers and can start BLE scanning, while device
 * commands go to BleCenterManager. onPause and onResume flip every manager's pause flag together,
 * and finishAll tears them all down and empties the shared state map.
 */
package com.dortano.multicriteriasdk;

import android.app.Application;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.bean.StandardBodyData;
import com.dortano.multicriteriasdk.bean.TLVBean;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.ScanningForConnectManager;
import com.dortano.multicriteriasdk.bluebooth.BlueboothManager;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.PharmacyInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.network.BaseCallBack;
import com.dortano.multicriteriasdk.network.BaseDeviceCallBack;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.otherbooth.OtherBoothManager;
import com.dortano.multicriteriasdk.tool.CalculationData;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MulticriteriaSDKManager {


    private static final String TAG = MulticriteriaSDKManager.class.getSimpleName();


    /**
     * Set by every init overload and read by getApplication and getString; it stays null until one
     * of them has run.
     */
    private static Application mApplication;

    /**
     * 添加回调
     */
    public static void addSnCallBack(@NonNull SnCallBack snCallBack) {
        // Registering the receiver relies on the context that BroadCastmanager received in init,
        // so an init overload should run first.
        BroadCastmanager.getInstance().registerCallBack(snCallBack);
    }

    /**
     * 初始化
     */
    public static void init(Application application) {
        // This overload always passes true for BLE auto-connection; use the boolean overloads to
        // turn it off.
        mApplication = application;
        HttpUtils.getInstance().init(application);
        BroadCastmanager.getInstance().init(application);
        BleCenterManager.getInstance().init(application, true);
        BlueboothManager.getInstance().setContext(application);
        OtherBoothManager.getInstance().setContext(application);
        ScanManager.getInstance().init(application);
    }

    /**
     * 初始化-设置超时
     */
    public static void init(long timeout, Application application) {
        // Same steps as init(Application), with setTimeout applied after BleCenterManager.init.
        LogUtils.i(TAG, "初始化");
        mApplication = application;
        HttpUtils.getInstance().init(application);
        BroadCastmanager.getInstance().init(application);
        BleCenterManager.getInstance().init(application, true);
        BleCenterManager.getInstance().setConnectTime(timeout);
        BlueboothManager.getInstance().setContext(application);
        OtherBoothManager.getInstance().setContext(application);
        ScanManager.getInstance().init(application);
    }

    /**
     * 初始化-是否自动连接
     */
    public static void init(boolean autoConnection, Application application) {
        // Same steps as init(Application), except autoConnection is passed to BleCenterManager.init instead of
        // true.
        LogUtils.i(TAG, "初始化");
        mApplication = application;
        HttpUtils.getInstance().init(application);
        BroadCastmanager.getInstance().init(application);
        BleCenterManager.getInstance().init(application, autoConnection);
        BlueboothManager.getInstance().setContext(application);
        OtherBoothManager.getInstance().setContext(application);
        ScanManager.getInstance().init(application);
    }

    /**
     * 初始化-设置超时与是否自动连接
     */
    public static void init(long timeout, boolean autoConnection, Application application) {
        // Combines both options: autoConnection goes to BleCenterManager.init, then the timeout is set.
        LogUtils.i(TAG, "初始化");
        mApplication = application;
        HttpUtils.getInstance().init(application);
        BroadCastmanager.getInstance().init(application);
        BleCenterManager.getInstance().init(application, autoConnection);
        BleCenterManager.getInstance().setConnectTime(timeout);
        BlueboothManager.getInstance().setContext(application);
        OtherBoothManager.getInstance().setContext(application);
        ScanManager.getInstance().init(application);
    }

    /**
     * 初始化 + 鉴权
     */
    public static void initAndAuthentication(Application application, AuthStatusListener authStatusListener) {
        // Authorization starts as soon as init returns, so HttpUtils is already set up;
        // HttpUtils.authorize reports the result to authStatusListener.
        init(application);
        authentication(authStatusListener);
    }

    public static void initAndAuthentication(boolean autoConnection, Application application, AuthStatusListener authStatusListener) {
        init(autoConnection, application);
        authentication(authStatusListener);
    }public static void initAndAuthentication(long timeout, Application application, AuthStatusListener authStatusListener) {
        init(timeout, application);
        authentication(authStatusListener);
    }
    public static void initAndAuthentication(long timeout,boolean autoConnection, Application application, AuthStatusListener authStatusListener) {
        init(timeout,autoConnection, application);
        authentication(authStatusListener);
    }


    /**
     * 鉴权
     */
    public static void authentication(AuthStatusListener authStatusListener) {
        LogUtils.i(TAG, "启动鉴权app");
        // Needs HttpUtils to be initialized, which every init overload does; the
        // initAndAuthentication overloads run both in the right order.
        HttpUtils.getInstance().authorize(authStatusListener);
    }

    /**
     * 获取mApplication
     */
    public static Application getApplication() {
        return mApplication;
    }


    /**
     * 开启扫描-异步回调
     */
    public static void scanDevice(Context mContext, String deviceOrMac, boolean isBluetooth, int timeOut, ScanCallBack scanCallBack) {
        // The MAC argument is always null here, so deviceOrMac acts only as a comma-separated name
        // filter, never as an address. ScanManager multiplies timeOut by 100 to get milliseconds,
        // e.g. 50 gives 5000 ms.
        ScanManager.getInstance().startScan(mContext, isBluetooth, deviceOrMac, timeOut, null, scanCallBack);
    }

    /**
     * 停止扫描
     */
    public static void stopScan() {
        LogUtils.i(TAG, "stopScan-----");
        ScanManager.getInstance().stopScan();
    }

    /**
     * 开始连接
     */
    public static void startConnect(List<SNDevice> list) {
        // Connects without replacing the callback that is already registered.
        startConnect(list, null);
    }


    /**
     * 开始连接-传list ，按广播异步回调
     */
    public static void startConnect(List<SNDevice> list, SnCallBack snCallBack) {
        try {
            // The callback is registered before the empty-list check, so a null or empty list
            // still swaps the active callback.
            if (snCallBack != null) {
                BroadCastmanager.getInstance().registerCallBack(snCallBack);
            }
            if (list == null || list.size() == 0) {
                return;
            }
            List<SNDevice> deviceList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SNDevice device = list.get(i);
                // Classic and other devices go to their managers' tasks, the rest to BLE.
                if (BlueboothManager.getInstance().startTask(device) || OtherBoothManager.getInstance().startTask(device)) {
                    continue;
                }
                deviceList.add(device);
                LogUtils.i(TAG, "待连接的BLE设备数：" + device.getName());


            }
            LogUtils.i(TAG, "\n待连接的BLE设备数：" + deviceList.size());
            // The BLE queue call happens even when every device went elsewhere. The scan callback
            // is wired to BleCenterManager before scanning can start.
            BleCenterManager.getInstance().addDevices(deviceList);
            //开始连接
            ScanningForConnectManager.getInstance().setCallBack(BleCenterManager.getInstance());
            // When scanning is disabled the BLE devices are only queued; the flag is set through
            // the three-argument startConnect.
            if (BleCenterManager.getInstance().scanEnabled) {
                ScanningForConnectManager.getInstance().startScanning();
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "startConnect: ----error-----" + e.toString());
        }
    }

    public static void startConnect(List<SNDevice> list, boolean scanEnabled, SnCallBack snCallBack) {
        // The flag is stored on BleCenterManager, so it also applies to later two-argument
        // startConnect calls.
        BleCenterManager.getInstance().setScanEnabled(scanEnabled);
        startConnect(list, snCallBack);
    }


    /**
     * 结束连接，注销广播
     */
    public static void finishAll() {
        try {
            LogUtils.i(TAG, "注销连接");
            // The broadcast receiver is unregistered first, so broadcasts sent while the managers
            // below shut down no longer reach the callback; a later call that passes a callback
            // registers a receiver again.
            BroadCastmanager.getInstance().finish();
            BleCenterManager.getInstance().release();
            BlueboothManager.getInstance().shutdown();
            OtherBoothManager.getInstance().stop();
            ScanningForConnectManager.getInstance().stopScanning();
            ScanManager.getInstance().release();
            // Clears the shared connection-state map. An exception in any earlier step skips the
            // rest, including this clear, and is only logged.
            stateHashMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "finishAll: ----error-----" + e.toString());
        }


    }

    /**
     * 向所有蓝牙连接发送暂停
     */
    public static void onPause() {
        // Only sets pause or stop flags on four managers and closes no connection; onResume flips
        // the same four flags back.
        LogUtils.i(TAG, "暂停所有蓝牙连接");
        BleCenterManager.getInstance().setReConnectPaused(true);
        BlueboothManager.getInstance().setAllStopRequested(true);
        OtherBoothManager.getInstance().setAllRunning(false);
        ScanningForConnectManager.getInstance().setPaused(true);
    }

    /**
     * 所有蓝牙连接恢复
     */
    public static void onResume() {
        LogUtils.i(TAG, "恢复所有蓝牙连接");
        BleCenterManager.getInstance().setReConnectPaused(false);
        BlueboothManager.getInstance().setAllStopRequested(false);
        OtherBoothManager.getInstance().setAllRunning(true);
        ScanningForConnectManager.getInstance().setPaused(false);
    }


    /**
     * 断开设备连接
     */
    public static void disConectDevice(List<SNDevice> list) {
        try {
            LogUtils.i(TAG, "断开设备连接");

            if (list == null || list.size() == 0) {
                return;
            }
            // Three separate copies give each manager its own list, so a change one manager makes
            // to its list cannot affect the others.
            List<SNDevice> deviceList = new ArrayList<>();
            List<SNDevice> deviceList2 = new ArrayList<>();
            List<SNDevice> deviceList3 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SNDevice device = list.get(i);
                deviceList.add(device);
                deviceList2.add(device);
                deviceList3.add(device);

            }
            BleCenterManager.getInstance().disconnectDevices(deviceList);
            BlueboothManager.getInstance().stopTasks(deviceList2);
            OtherBoothManager.getInstance().stopDevices(deviceList3);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "startConnect: ----error-----" + e.toString());
        }
    }

    /**
     * 发送指令---拉取历史数据
     */
    @Deprecated
    public static void getHistoryOrderNumber(SNDevice snDevice, String deviceId) {
        if (snDevice == null) {
            return;
        }
        // A null or empty deviceId falls back to order number "0001"; e.g. "" sends "0001", while
        // "0042" passes unchanged.
        String orderId = TextUtils.isEmpty(deviceId) ? "0001" : deviceId;
        BleCenterManager.getInstance().fetchHistoryData(snDevice, orderId);

    }

    public static void getHistoryOrderNumber(SNDevice snDevice) {
        if (snDevice == null) {
            return;
        }
        // No order number is sent in this overload.
        BleCenterManager.getInstance().getHistoryData(snDevice);
    }

    /**
     * 发送指令---按流水号拉取历史数据
     */
    public static void getHistoryData(SNDevice snDevice, String orderId) {
        if (snDevice == null) {
            return;
        }
        // Uses the same "0001" fallback as above, forwarded to requestHistoryData.
        String orderNumber = TextUtils.isEmpty(orderId) ? "0001" : orderId;

        BleCenterManager.getInstance().requestHistoryData(snDevice, orderNumber);

    }

    public static void getHistoryData(SNDevice snDevice, String orderId, int page) {
        if (snDevice == null) {
            return;
        }
        String orderNumber = TextUtils.isEmpty(orderId) ? "0001" : orderId;
        String dataProtocolCode = snDevice.getDataProtocolCode();

        // page is forwarded as given; no range is checked here.
        BleCenterManager.getInstance().requestHistoryDataPage(snDevice, orderNumber, page);


    }

    /**
     * 发送指令---按流水号拉取设备信息
     */
    @Deprecated
    public static void getSerialNumber(SNDevice snDevice, String orderNumber) {
        if (snDevice == null) {
            return;
        }
        String orderId = TextUtils.isEmpty(orderNumber) ? "0001" : orderNumber;
        String dataProtocolCode = snDevice.getDataProtocolCode();


        // The order number, with the same "0001" fallback, is forwarded to queryHistoryData.
        BleCenterManager.getInstance().queryHistoryData(snDevice, orderId);


    }

    /**
     * 设置TLV数据
     */
    public static void setTLV(SNDevice snDeviceTime, List<TLVBean> snDeviceTLV) {


        if (snDeviceTime == null) {
            return;
        }

        try {
            String dataProtocolCode = snDeviceTime.getDataProtocolCode();
            // The TLV list is passed as given, null included; only the device is null-checked.
            BleCenterManager.getInstance().setDeviceList(snDeviceTime, snDeviceTLV);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "exeCmd: ----error-----" + e.toString());

        }

    }


    /**
     * 发送指令---校准设备时间
     */
    public static void setDeviceTime(SNDevice snDeviceTime, long timeMillis) {
        if (snDeviceTime == null) {
            return;
        }

        // timeMillis is passed through unchanged, with no range check here.
        BleCenterManager.getInstance().setDeviceTime(snDeviceTime, timeMillis);

    }

    /**
     * 发送指令---开机声音开关
     */
    public static void setVoiceSwitch(SNDevice vdevice, boolean switchStatus) {

        if (vdevice == null) {
            return;
        }
        String dataProtocolCode = vdevice.getDataProtocolCode();
        // Only devices with protocol code sino_standard_ble_01 get the flag. Any other device, or
        // a null code, is ignored without notice.
        if ("sino_standard_ble_01".equals(dataProtocolCode)) {
            BleCenterManager.getInstance().setDeviceFlag(vdevice, switchStatus);
        }
    }

    /**
     * 执行指令
     */
    public static void exeCmd(SNDevice device, Object obj) {
        if (device == null) {
            return;
        }
        try {
            String dataProtocolCode = device.getDataProtocolCode();
            BleCenterManager.getInstance().exeCmd(device, obj);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "exeCmd: ----error-----" + e.toString());
        }
    }

    /**
     * 读取tlv数据
     */
    public static void readTLV(SNDevice snDeviceTime) {
        if (snDeviceTime == null) {
            return;
        }
        try {
            // Reading TLV data is delegated to BleCenterManager.resetDevice.
            BleCenterManager.getInstance().resetDevice(snDeviceTime);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "exeCmd: ----error-----" + e.toString());
        }
    }

    /**
     * 开始升级
     */
    public static void startUpgrade(SNDevice device, File file) {
        try {
            // This log runs before the null check, so a null device is logged too.
            Log.d(TAG, "startUpgrade" + device);
            if (device == null || file == null) {
                return;
            }
            String macAddress = device.getDataProtocolCode();
            LogUtils.d(TAG, "startUpgrade" + macAddress);
            // The variable holds the protocol code, not an address. Only pch_50_ble devices are
            // upgraded and others return silently; a null code throws inside the try and is only
            // logged.
            if (macAddress.equals("pch_50_ble")) {
                BleCenterManager.getInstance().startUpgrade(device, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "startUpgrade: ----error-----" + e.toString());
        }
    }

    /**
     * 停止升级
     */
    public static void stopUpgrade(SNDevice device) {
        if (device == null) {
            return;
        }
        try {
            String macAddress = device.getDataProtocolCode();
            // Unlike startUpgrade, stopping is forwarded for any protocol code.
            BleCenterManager.getInstance().stopUpgrade(device);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "stopUpgrade: ----error-----" + e.toString());
        }
    }

    /**
     * 开始测量
     */
    public static void startMeasuring(SNDevice device) {
        if (device == null) {
            return;
        }
        try {
            String macAddress = device.getDataProtocolCode();
            // Forwarded for any protocol; exceptions from BleCenterManager are caught and only
            // logged.
            BleCenterManager.getInstance().startMeasuring(device);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "exeCmd: ----error-----" + e.toString());
        }
    }

    /**
     * 结束测量
     */
    public static void stopMeasuring(SNDevice device) {
        if (device == null) {
            return;
        }
        try {
            String macAddress = device.getDataProtocolCode();
            BleCenterManager.getInstance().stopMeasuring(device);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "stopUpgrade: ----error-----" + e.toString());
        }
    }

    /**
     * 获取标准人体数据
     */
    public static void getStandardBodyData(StandardBodyData standardBodyData, BaseCallBack standardCallBack) {

        // No null check; both arguments go straight to HttpUtils.
        HttpUtils.getInstance().getStandardBodyData(standardBodyData, standardCallBack);

    }


    /**
     * Public shared state keyed by String; within this class only finishAll empties it.
     */
    public static Map<String, BoothDeviceConnectState> stateHashMap = new HashMap<>();


    /**
     * 数据解析计算所用工具
     */
    public static CalculationData getCalculationData() {
        return CalculationData.getInstance();
    }

    /**
     * 代理商数据
     */
    public static void setAgencyInfo(PharmacyInfo pharmacyInfo) {
        Constants.agencyInfo = pharmacyInfo;
    }

    /**
     * 获取string资源
     *
     * @param resId  资源id
     * @param params 参数
     * @return 字符串
     */
    public static String getString(@StringRes int resId, Object... params) {
        // Returns an empty string before any init call instead of throwing; params fill the
        // resource's format arguments.
        return mApplication != null ? mApplication.getString(resId, params) : "";
    }

    /**
     * 获取版本信息
     */
    public static void getVersionInfo(SNDevice device) {
        if (device == null) {
            return;
        }
        try {

            BleCenterManager.getInstance().getVersionInfo(device);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "getVersionInfo: ----error-----" + e.toString());
        }
    }

    public static void communicationsTest(SNDevice device) {
        if (device == null) {
            return;
        }

        // Unlike most commands here, no try/catch wraps this call, so exceptions reach the caller.
        BleCenterManager.getInstance().communicationsTest(device);
    }

    /**
     * 设置日志
     */
    public static void setLogHandler(LogUtils.LogListener logListener) {
        // Replaces the static listener field in LogUtils; a null value is stored as is.
        LogUtils.mLogListener = logListener;
    }

    /**
     * 按扫描结果（mac 为键）查询设备列表
     */
    public static void getDeviceList(HashMap<String, ScanResult> scanResults, BaseDeviceCallBack baseDeviceCallBack) {
        HttpUtils.getDeviceList(scanResults, baseDeviceCallBack);
    }

    /**
     * 查询设备产品信息
     */
    public static void getDeviceProductInfoList(List<String> productCodeList, BaseCallBack baseCallBack) {
        HttpUtils.getDeviceProductInfoList(productCodeList, baseCallBack);
    }

    /**
     * 获取错误码的详细解释
     * @param mac 触发错误码的设备 mac
     * @param indicatorCode 指标，HI/LO 错误码时随请求发送
     */
    public static void getErrorCodeDetails(String mac, String error_code, String indicatorCode, BaseCallBack baseCallBack) {
        // The argument order changes: HttpUtils takes the error code, the indicator code and then
        // the MAC.
        HttpUtils.getErrorLibList(error_code, indicatorCode, mac, baseCallBack);
    }
}
