package cn.ellazo.torrenix.cstore.manager;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Reads the Botang HbA1c meters and the Yuwell blood-pressure, glucose and oxygen meters over a
 * FastBle connection: it turns on the device's measurement characteristic and decodes each value
 * the device sends.
 * <ul>
 * <li>Yuwell YE650D: Bluetooth blood-pressure profile (service 1810, measurement 2A35, indicated):
 * flags, systolic, diastolic and mean as SFLOAT (mmHg, or kPa with flag bit 0), an optional time
 * stamp (bit 1) and pulse rate (bit 2).</li>
 * <li>Yuwell 305B: glucose profile (service 1808, measurement 2A18, notified): flags, sequence,
 * base time, optional time offset (bit 0), concentration SFLOAT (bit 1) in kg/L, or mol/L with
 * bit 2; shown in mmol/L.</li>
 * <li>Yuwell YX310: pulse-oximeter profile (service 1822, continuous measurement 2A5F, notified):
 * flags, SpO2 and pulse rate as SFLOAT.</li>
 * <li>Botang A1C EZ 2.0 / M12 (service FFE0, characteristic FFE1, notified): result frame
 * AA, length, 21, HbA1c in tenths of % (two bytes, high first), checksum (sum of the bytes before
 * it, low byte). Other frames are status frames and carry no reading.</li>
 * </ul>
 */
public class CSBTDeviceDataManager {
    public enum DeviceType {
        BOTANGPING_A1C_EZ_2_0, BOTANGPING_A1C_M12, YUWELL_BP_YE650D, YUWELL_BG_305B, YUWELL_BO_YX310
    }

    private static final String BASE = "-0000-1000-8000-00805f9b34fb";
    private static final CSBTDeviceDataManager INSTANCE = new CSBTDeviceDataManager();

    public static CSBTDeviceDataManager getInstance() {
        return INSTANCE;
    }

    public static String serviceUuid(DeviceType type) {
        switch (type) {
            case YUWELL_BP_YE650D:
                return "00001810" + BASE;
            case YUWELL_BG_305B:
                return "00001808" + BASE;
            case YUWELL_BO_YX310:
                return "00001822" + BASE;
            default:
                return "0000ffe0" + BASE;
        }
    }

    public static String characteristicUuid(DeviceType type) {
        switch (type) {
            case YUWELL_BP_YE650D:
                return "00002a35" + BASE;
            case YUWELL_BG_305B:
                return "00002a18" + BASE;
            case YUWELL_BO_YX310:
                return "00002a5f" + BASE;
            default:
                return "0000ffe1" + BASE;
        }
    }

    /** Turns the device's measurement on; each decoded reading goes to callback.onDataComing. */
    public void startConnect(BleDevice device, final DeviceType type, final CSBTCallback callback) {
        if (device == null || type == null) {
            callback.onNotifyFailure(new BleException(102, type == null ? "不支持的设备类型" : "设备未连接") {
            });
            return;
        }
        if (type == DeviceType.YUWELL_BP_YE650D) {
            BleManager.getInstance().indicate(device, serviceUuid(type), characteristicUuid(type), new BleIndicateCallback() {
                @Override
                public void onIndicateSuccess() {
                    callback.onNotifySuccess();
                }

                @Override
                public void onIndicateFailure(BleException exception) {
                    callback.onNotifyFailure(exception);
                }

                @Override
                public void onCharacteristicChanged(byte[] data) {
                    deliver(type, data, callback);
                }
            });
            return;
        }
        BleManager.getInstance().notify(device, serviceUuid(type), characteristicUuid(type), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                callback.onNotifySuccess();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                callback.onNotifyFailure(exception);
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                deliver(type, data, callback);
            }
        });
    }

    private static void deliver(DeviceType type, byte[] data, CSBTCallback callback) {
        CSBTDeviceDetectionData reading = decode(type, data);
        if (reading != null) callback.onDataComing(reading);
    }

    /** The reading the bytes hold, or null for a frame without one. */
    public static CSBTDeviceDetectionData decode(DeviceType type, byte[] b) {
        if (b == null || b.length == 0) return null;
        CSBTDeviceDetectionData out = new CSBTDeviceDetectionData(type);
        switch (type) {
            case YUWELL_BP_YE650D: {
                if (b.length < 7) return null;
                float factor = (b[0] & 0x01) != 0 ? 7.50062f : 1f;
                int offset = 7 + ((b[0] & 0x02) != 0 ? 7 : 0);
                int pulse = (b[0] & 0x04) != 0 && b.length >= offset + 2 ? Math.round(sfloat(b, offset)) : -1;
                return out.with(new BPDataBean(Math.round(sfloat(b, 1) * factor), Math.round(sfloat(b, 3) * factor), pulse));
            }
            case YUWELL_BG_305B: {
                if ((b[0] & 0x02) == 0) return null;
                int offset = 10 + ((b[0] & 0x01) != 0 ? 2 : 0);
                if (b.length < offset + 2) return null;
                float value = sfloat(b, offset);
                float mmol = (b[0] & 0x04) != 0 ? value * 1000f : value * 100000f / 18f;
                return out.with(new CSBTDeviceDetectionData.HbA1cDataBean(mmol));
            }
            case YUWELL_BO_YX310:
                if (b.length < 5) return null;
                return out.with(new BODataBean(Math.round(sfloat(b, 1)), Math.round(sfloat(b, 3))));
            default: {
                if (b.length < 6 || (b[0] & 0xFF) != 0xAA || b[2] != 0x21) return null;
                int sum = 0;
                for (int i = 0; i < 5; i++) sum += b[i] & 0xFF;
                if ((sum & 0xFF) != (b[5] & 0xFF)) return null;
                int tenths = ((b[3] & 0xFF) << 8) | (b[4] & 0xFF);
                return out.with(new CSBTDeviceDetectionData.HbA1cDataBean(tenths / 10f));
            }
        }
    }

    /** IEEE 11073 16-bit float: 12-bit mantissa and 4-bit exponent, both signed, low byte first. */
    static float sfloat(byte[] b, int offset) {
        int raw = (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8);
        int mantissa = raw & 0x0FFF;
        int exponent = raw >> 12;
        if (mantissa >= 0x0800) mantissa -= 0x1000;
        if (exponent >= 0x8) exponent -= 0x10;
        return (float) (mantissa * Math.pow(10, exponent));
    }
}
