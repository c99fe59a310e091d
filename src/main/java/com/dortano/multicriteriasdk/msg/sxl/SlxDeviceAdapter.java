/*
 * Decodes glucose and lipid-panel results from framed BLE packets and broadcasts them. parseData
 * only feeds notified bytes into an SN_ReceiveLib built around this adapter. onPacketReceived
 * takes a whole frame, checks the machine code and reads the frame timestamp. It then maps each
 * ten-byte record to an indicator by its project type and sends one combined result through
 * SnDeviceReceiver. formatResult turns a record's flag, value and decimal fields into display
 * text.
 */
package com.dortano.multicriteriasdk.msg.sxl;

import android.text.TextUtils;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.SampleType;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SN_ReceiveLib;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.UUID;

public class SlxDeviceAdapter extends DefaultDeviceAdapter {
    public final static String TAG = "SlxDeviceAdapter";
    public SNDevice device;
    public SN_ReceiveLib receiveLib;

    public SlxDeviceAdapter(BleCenterManager core, SNDevice device) {
        super(core);
        this.device = device;
        receiveLib = new SN_ReceiveLib(this);
    }

    @Override
    public DeviceDetectionData parseData(UUID serviceUUID, byte[] value) {
        // Bytes are handed to receiveLib one at a time, in order. This method always returns null;
        // this adapter broadcasts its results from onPacketReceived instead.
        for (int i = 0; i < value.length; i++) {
            receiveLib.feedByte(value[i]);
        }
        return null;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void exeCmd(Object command) {
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(command.toString()));
    }

    @Override
    public void onFrameReceived(byte[] gatDescription, byte[] rawAdvertisementData) {
        String hexStr = ByteUtil.bytesToHexString(gatDescription);
        // Hex characters 2 to 5 are frame bytes 1 and 2. A mismatch with the device's machine
        // code, or an empty code, broadcasts DEVICE_TYPE_ERROR, and parsing still goes on below.
        String mCode = hexStr.substring(2, 6);
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(mCode)) {
            LogUtils.d("（" + hexStr + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
        }
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        IndicatorResultsInfo info = new IndicatorResultsInfo();
        // Byte 3 picks the frame kind: 0x04 is sent as real-time data and 0x0E as retroactive
        // data. Any other command, or a frame under 11 bytes, produces no broadcast.
        int cmd = gatDescription[3];
        if ((cmd == 0x04 || cmd == 0x0E) && gatDescription.length >= 11) {
            // Bytes 4 to 9 hold the measurement time, with the year stored as an offset from 2000;
            // this one time stamps every record in the frame.
            int year = (gatDescription[4] & 0xff) + 2000;
            int month = (gatDescription[5] & 0xff);
            int day = (gatDescription[6] & 0xff);
            int hour = (gatDescription[7] & 0xff);
            int minute = (gatDescription[8] & 0xff);
            int second = (gatDescription[9] & 0xff);
            // Byte 10 claims a record count, capped by the number of whole records after the
            // 11-byte header. For example, a 31-byte frame claiming 3 gives (31 - 11) / 10 = 2, so
            // arraycopy stays in bounds.
            int num = Math.min(gatDescription[10] & 0xff, (gatDescription.length - 11) / 10);
            if (cmd == 0x04) {
                baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
            } else {
                baseDetectionData.setCode(DataStatus.RETROACTIVEDAA.getCode());
                baseDetectionData.setMsg(DataStatus.RETROACTIVEDAA.getDesc());
            }
            deviceDetectionData.setTestTime(TimerHelper.getStartDate(year, month, day, hour, minute, second));
            byte[] entityByte = new byte[10];
            for (int i = 0; i < num; i++) {
                System.arraycopy(gatDescription, 11 + i * 10, entityByte, 0, 10);
                // Bytes 0 and 1 give the project type. Bytes 2 and 3 go to formatResult as value
                // and decimal, the high nibble of byte 4 as bit, and the top two bits of byte 8 as
                // the flag.
                int temp1 = ByteUtil.toUnsignedShortLe(entityByte[1], entityByte[0]);
                int temp2 = (entityByte[4] & 0xF0) >> 4;
                int temp3 = entityByte[2] & 0x000000FF;
                int temp4 = entityByte[3] & 0x000000FF;
                String value = formatResult((entityByte[8] & 0xC0) >> 6, temp3, temp4, temp1, temp2);
                // A unit byte of 0 gives mmol/L, 1 gives mg/dL, and any other value leaves the
                // unit null.
                int unit = entityByte[5];
                String unitString = null;
                if (unit == 0) {
                    unitString = "mmol/L";
                } else if (unit == 1) {
                    unitString = "mg/dL";
                }
                // The type is reset on every record, so the last record decides it: GUL if that
                // record was glucose, otherwise LIP.
                deviceDetectionData.setType(ProjectType.LIP.getName());
                // Project types 1, 2 and anything above 9 are skipped. A later record of the same
                // type overwrites the earlier one in info.
                switch (temp1) {
                    case 0://血糖
                        // Limit readings are swapped for the high and low glucose strings. Putting
                        // the literal first in equals also copes with a null value.
                        if (unit == 0) {
                            if (">33.3".equals(value)) {
                                value = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
                            }
                            if ("<1.1".equals(value)) {
                                value = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
                            }
                        } else if (unit == 1) {
                            if (">600".equals(value)) {
                                value = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
                            }
                            if ("<20".equals(value)) {
                                value = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
                            }
                        }
                        info.setGLU(buildSimpleResult(value, unitString));
                        // The low nibble of byte 4 sets the glucose sample type: 0 gives 0001, 1
                        // gives 0002, and other values leave it unset.
                        if ((entityByte[4] & 0x0F) == 0) {
                            deviceDetectionData.setSampleType(new SampleType("0001").getDesc());
                        } else if ((entityByte[4] & 0x0F) == 1) {
                            deviceDetectionData.setSampleType(new SampleType("0002").getDesc());
                        }
                        deviceDetectionData.setType(ProjectType.GUL.getName());
                        break;
                    case 3://胆固醇
                        info.setCHOL(buildSimpleResult(value, unitString));
                        break;
                    case 4://高密度脂蛋白胆固醇 HDLC
                        info.setHDLC(buildSimpleResult(value, unitString));
                        break;
                    case 5://甘油三脂 TG
                        info.setTG(buildSimpleResult(value, unitString));
                        break;
                    case 6://低密度脂蛋白胆固醇 LDLC
                        info.setLDLC(buildSimpleResult(value, unitString));
                        break;
                    case 7://非高密度脂蛋白胆固醇
                        info.setNONHDLC(buildSimpleResult(value, unitString));
                        break;
                    case 8://总胆固醇/高密度脂蛋白胆固醇
                        info.setTCHDLC(buildSimpleResult(value, unitString));
                        break;
                    case 9://低密度脂蛋白胆固醇/高密度脂蛋白胆固醇
                        info.setLDLCHDLC(buildSimpleResult(value, unitString));
                        break;
                }
            }
            deviceDetectionData.setResult(info);
            baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
            // All records share one result and one broadcast, which carries rawAdvertisementData
            // as hex rather than the frame.
            SnDeviceReceiver.sendDeviceData(MulticriteriaSDKManager.getApplication(), device, ByteUtil.bytesToHexString(rawAdvertisementData), baseDetectionData);
        }
    }

    /**
     * A flag of 1 prefixes ">", 2 prefixes "<", and 3 gives the bare formatted value. A flag of 0
     * gives "----" for project types 6 to 9 and null otherwise.
     */
    public final String formatResult(int type, int value, int decimal, int projectType, int bit) {
        //（ > < ） 00：空  01：>  02：<  03： 空
        if (type == 0) {
            if (6 <= projectType && projectType <= 9) {
                return "----";
            }
        } else if (type == 1) {
            return ">" + SN_ReceiveLib.formatValue(value, decimal, bit);
        } else if (type == 2) {
            return "<" + SN_ReceiveLib.formatValue(value, decimal, bit);
        } else if (type == 3) {
            return SN_ReceiveLib.formatValue(value, decimal, bit);
        }
        return null;
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }
}
