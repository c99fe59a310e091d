/*
 * Static lookup tables for integer device types: which are supported, which vendor handles each,
 * which need a start-measure trigger, which scan-name filter BOTANG scans use, and how BOTANG
 * types map to the data manager's device types. BleVendorMemory and BotangBleSession check
 * isSupported together with vendorOf before they store or connect a device.
 */
package cn.ellazo.torrenix.cstore.module.chronic.ble;

import cn.ellazo.torrenix.cstore.manager.CSBTDeviceDataManager;

/**
 * BLE 设备目录：deviceType 的支持判断、厂商归属、扫描名过滤及 BOTANG 设备类型映射。
 */
public final class BleCatalog {
    public static final int DEVICE_BOTANG_A1C_M12 = 8;
    public static final int DEVICE_BOTANG_A1C_EZ2 = 71;

    private BleCatalog() {}

    public enum Vendor {
        DORTANO,
        BOTANG
    }

    /** BOTANG 设备扫描名过滤 */
    public static String[] botangScanNameFilters() {
        // Builds a fresh array on each call, so no caller can change a shared copy.
        return new String[] { "HbA1c" };
    }

    /**
     * Every type other than the two BOTANG constants maps to DORTANO, unsupported ones included,
     * so callers pair this with isSupported.
     */
    public static Vendor vendorOf(int deviceType) {
        if (deviceType == DEVICE_BOTANG_A1C_M12 || deviceType == DEVICE_BOTANG_A1C_EZ2) {
            return Vendor.BOTANG;
        }
        return Vendor.DORTANO;
    }

    /**
     * The supported set is 7, 8, 13, 50, 51, 52 and 71. Of these, 8 and 71 are the two BOTANG
     * constants, and vendorOf maps the rest to DORTANO.
     */
    public static boolean isSupported(int deviceType) {
        switch (deviceType) {
            case 7:
            case 8:
            case 13:
            case 50:
            case 51:
            case 52:
            case DEVICE_BOTANG_A1C_EZ2:
                return true;
            default:
                return false;
        }
    }

    /** 是否需要触发“开始测量” */
    public static boolean needsStartMeasure(int deviceType) {
        return deviceType == 7 || deviceType == 52;
    }

    /** deviceType → CSBTDeviceDataManager 设备类型（BOTANG 设备） */
    public static CSBTDeviceDataManager.DeviceType toBotangDeviceType(int deviceType) {
        // Any type other than 71 falls through to M12, non-BOTANG types included. BotangBleSession
        // only reaches this after its vendorOf check in connect.
        switch (deviceType) {
            case DEVICE_BOTANG_A1C_EZ2:
                return CSBTDeviceDataManager.DeviceType.BOTANGPING_A1C_EZ_2_0;
            case DEVICE_BOTANG_A1C_M12:
            default:
                return CSBTDeviceDataManager.DeviceType.BOTANGPING_A1C_M12;
        }
    }
}
