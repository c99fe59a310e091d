/*
 * Contract every device adapter fulfils: connection lifecycle, device commands, the UUID arrays
 * used to subscribe to notify and indicate, parseData for each incoming packet, and exeCmd for
 * commands. DefaultDeviceAdapter binds T to DeviceDetectionData, gives no-op command methods, and
 * reads only the first UUID of each array. The nested Factory stores the manager, the device and
 * its protocol code, and its subclasses build the matching adapter.
 */
package com.dortano.multicriteriasdk.blebooth;

import com.dortano.multicriteriasdk.entity.SNDevice;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 仪器对应的适配器接口
 * 需要增加一款仪器实现功能的时候需要实现此接口
 */

public interface DeviceAdapter<T> {

    void setDeviceTime(long time);

    void requestHistoryData(String countdowm);

    void getHistoryData();

    void stopUpgrade();

    void resetDevice();

    void communicationsTest();

    void startMeasuring();

    void stopMeasuring();

    void getVersionInfo();

    void fetchHistoryData(String type);

    void queryHistoryData(String message);

    void requestHistoryDataPage(String key, int pageSize);

    void setDeviceList(List<T> list);

    void setDeviceFlag(boolean enabled);

    /**
     * 获取indicate特征uuid
     */
    UUID[] getIndicateUuids();

    /**
     * 获取notify特征uuid
     */
    UUID[] getNotifyUuids();

    /**
     * 获取服务uuid
     */
    UUID[] getServiceUuids();

    /**
     * 从蓝牙接收到消息(indicate,notify)后被调用
     */
    T parseData(UUID serviceUUID, byte[] chara);

    /**
     * 连接设备
     * @param device
     */
    void connect(SNDevice device);

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 停止连接
     */
    void removeDevice();

    /**
     * 升级设备
     * @param file 包含升级数据
     */
    void startUpgrade(File file);

    /**
     * 发送命令给蓝牙设备
     * @param cmd 包含蓝牙命令的对象
     */
    void exeCmd(Object cmd);

    /**
     * Base for factories that build an adapter for one device. protocolCode is copied from the
     * device at construction and does not follow later changes to it.
     */
    abstract class Factory {

        public BleCenterManager bleCenterManager;

        public SNDevice device;

        public String protocolCode;

        public Factory(BleCenterManager bleCenterManager, SNDevice device) {
            this.bleCenterManager = bleCenterManager;
            protocolCode = device.getDataProtocolCode();
            this.device = device;
        }

        /**
         * Returns the raw DeviceAdapter type, so callers lose the data type parameter.
         */
        public abstract DeviceAdapter createAdapter();

        @Override
        public String toString() {
            // Prints "Factory{}" followed by the concrete factory class name.
            return "Factory{" +
                    "}" + this.getClass().getName();
        }
    }
}
