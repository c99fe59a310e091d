/*
 * Maps integer device type codes to SDK SNDevice descriptors and to BLE scan name filters.
 * createSnDevice validates the MAC and type, then fills in protocol code, machine code, display
 * name and name prefix for one of five types. getScanNameFilters returns the advertised names
 * accepted for those same five types. DEVICE_HXJ is declared but rejected by createSnDevice and
 * given no filters.
 */
package cn.ellazo.torrenix.cstore.module.chronic.dortano;

import android.text.TextUtils;

import com.dortano.multicriteriasdk.entity.SNDevice;

public final class SinoDeviceTypes {
    public static final int DEVICE_BLOOD_PRESSURE_YK = 7;
    public static final int DEVICE_BP_S22 = 52;
    public static final int DEVICE_PCH_50_BLE = 51;
    public static final int DEVICE_UG_11_CODE = 50;

    public static final int DEVICE_HXJ = 18;

    public static final int DEVICE_SLX = 13;

    private SinoDeviceTypes() {
    }

    /**
     * This excludes only DEVICE_HXJ and is true for every other int, including types that
     * createSnDevice then rejects in its default branch, so true here does not promise a device
     * can be built.
     */
    public static boolean isSupportedByNewSdk(int deviceType) {
        return deviceType != DEVICE_HXJ;
    }

    /**
     * This never returns null: an empty or null mac, DEVICE_HXJ, or any type outside the five
     * cases throws IllegalArgumentException.
     */
    public static SNDevice createSnDevice(int deviceType, String mac) {
        if (TextUtils.isEmpty(mac)) {
            throw new IllegalArgumentException("mac is empty");
        }
        if (!isSupportedByNewSdk(deviceType)) {
            throw new IllegalArgumentException("deviceType not supported by new SDK: " + deviceType);
        }
        SNDevice device = new SNDevice();
        device.setMac(mac);
        switch (deviceType) {
            case DEVICE_BP_S22:
                device.setDataProtocolCode("S21_test_BPG_ble");
                device.setMachineCode("-");
                device.setName("S22 Air");
                device.setBleNamePrefix("SN-CE");
                // Only the S22 and YK entries call setOpenProcessData(true); the other three leave
                // whatever the SNDevice default is.
                device.setOpenProcessData(true);
                return device;
            case DEVICE_BLOOD_PRESSURE_YK:
                device.setDataProtocolCode("one_test_BPG_ble");
                device.setMachineCode("-");
                device.setName("BA-803");
                device.setBleNamePrefix("ClinkBlood");
                device.setOpenProcessData(true);
                return device;
            case DEVICE_SLX:
                device.setDataProtocolCode("slx_120_ble");
                device.setMachineCode("0018");
                device.setName("SLX-120");
                device.setBleNamePrefix("SLX120");
                return device;
            case DEVICE_PCH_50_BLE:
                device.setDataProtocolCode("pch_50_ble");
                device.setMachineCode("0029");
                device.setName("PCH-50");
                device.setBleNamePrefix("PCH50");
                return device;
            case DEVICE_UG_11_CODE:
                device.setDataProtocolCode("ug_11_ble");
                device.setMachineCode("0024");
                device.setName("UG-11 Code");
                device.setBleNamePrefix("Dortano");
                return device;
            default:
                throw new IllegalArgumentException("unknown sino deviceType: " + deviceType);
        }
    }

    /**
     * Each type's first filter equals the bleNamePrefix that createSnDevice sets; extra entries
     * accept other advertised names. Unknown types, including DEVICE_HXJ, get an empty array
     * instead of an exception, so callers must handle zero filters.
     */
    public static String[] getScanNameFilters(int deviceType) {
        switch (deviceType) {
            case DEVICE_PCH_50_BLE:
                return new String[]{"PCH50"};
            case DEVICE_UG_11_CODE:
                return new String[]{"Dortano", "BDE_WEIXIN_TTM", "UG11Code", "UG11 Code", "SN-4C"};
            case DEVICE_BP_S22:
                return new String[]{"SN-CE", "SN-CD", "S22", "S21"};
            case DEVICE_BLOOD_PRESSURE_YK:
                return new String[]{"ClinkBlood"};
            case DEVICE_SLX:
                return new String[]{"SLX120"};
            default:
                return new String[0];
        }
    }
}
