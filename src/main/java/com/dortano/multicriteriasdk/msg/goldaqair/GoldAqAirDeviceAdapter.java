/*
 * Turns notifications from a Bluetooth LE glucose meter into SDK broadcasts, and sends the meter
 * hex commands. parseData pushes each received byte into the SN_ReceiveLib created with this
 * adapter. onFrameReceived takes a whole frame, checks the frame's machine code against the
 * device, and dispatches on the command byte cmd[3]: real-time results, blood-drop and test
 * states, time-set and clear-history replies, the serial number, and paged history. History pages
 * go through parseHistory, which cuts out the records and hands each one to sendHistoryRecord; the
 * two share the recordCount and oldDevice fields. Outgoing requests are built with buildFrame and
 * written by exeCmd.
 */
package com.dortano.multicriteriasdk.msg.goldaqair;

import android.os.Bundle;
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
import com.dortano.multicriteriasdk.utils.StringUtil;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GoldAqAirDeviceAdapter extends DefaultDeviceAdapter {
    /**
     * Frame assembler built with this adapter; parseData passes it bytes instead of parsing
     * notifications itself.
     */
    public final SN_ReceiveLib receiveLib;
    public final static String LOG_TAG = "GoldAqAirDeviceAdapter";
    /**
     * Running count of history records emitted in the current transfer; sendHistoryRecord reports
     * it as the current number.
     */
    public int recordCount;
    /**
     * Set by parseHistory when a page is too short for 10-byte records; sendHistoryRecord then
     * reads the value at offsets 5–6 and leaves seconds at 0.
     */
    public boolean oldDevice = false;//是否按旧设备格式解析

    public GoldAqAirDeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        receiveLib = new SN_ReceiveLib(this);
    }

    /**
     * Target device; its machine code gates every incoming frame and goes into every outgoing
     * command.
     */
    public SNDevice device;

    @Override
    public DeviceDetectionData parseData(UUID uuid, byte[] value) {
        for (int i = 0; i < value.length; i++) {
            receiveLib.feedByte(value[i]);
        }
        return null;
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{
                UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),

        };

    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{
                UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")
        };
    }

    @Override
    public void exeCmd(Object cmd) {
        // cmd.toString() must be a hex string; it is converted to bytes and written to the same
        // characteristic that getNotifyUuids subscribes to.
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(cmd.toString()));
    }

    @Override
    public void onFrameReceived(byte[] cmd, byte[] value) {
        // info is the whole frame in hex. Characters 2–5 are bytes 1–2, so a frame whose bytes 1
        // and 2 are 0x00 and 0x1B gives machineCode "001B".
        String info = ByteUtil.bytesToHex(cmd);
        String machineCode = info.substring(2, 6);








        // A mismatch or an empty stored code raises DEVICE_TYPE_ERROR, and the packet is not
        // parsed.
        if(TextUtils.isEmpty(device.getMachineCode())||!device.getMachineCode().equals(machineCode)){
            LogUtils.d("（"+info+"=="+device.getName() + "----" + device.getBleNamePrefix() + "："
                            + device.getMac()
                            +"）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
            return;
        }


        BaseDetectionData baseDetectionData;
        // cmd[3] is the command code; codes not listed are ignored without any event.
        switch (cmd[3]) {
            case 0x02:
                baseDetectionData = new BaseDetectionData();
                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
               // Real-time frames carry no device timestamp, so the phone's clock at receipt is
               // used.
               deviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                // 0x01 means cmd[5] flags an out-of-range reading (1 high, 2 low; any other value
                // leaves GLU unset). 0x00 means cmd[5] is an error code, and then code and msg are
                // never set on baseDetectionData.
                if (cmd[4] == 0x01) {
                    baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                    baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                    IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                    if (cmd[5] == 0x01) {//高于真实范围
                        indicatorResultsInfo.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), ""));
                    } else if (cmd[5] == 0x02) {//低于真实范围
                        indicatorResultsInfo.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), ""));
                    }
                    deviceDetectionData.setType(ProjectType.GUL.getName());
                    deviceDetectionData.setResult(indicatorResultsInfo);
                } else if (cmd[4] == 0x00) {
                    deviceDetectionData.setErrorCode(getErrorCode(cmd[5]));
                }
                baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, info, baseDetectionData);
                break;
            case 0x03: {//取血到了
                // Tagged with the glucose project type so listeners can tell which test the blood
                // sample belongs to.
                DeviceDetectionState deviceDetectionState1 = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                Bundle bundle = new Bundle();
                bundle.putString("type", ProjectType.GUL.getName());
                deviceDetectionState1.setExtraData(bundle);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState1);
                break;
            }
            case 0x04: {//测试结果
                baseDetectionData = new BaseDetectionData();
                baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                DeviceDetectionData deviceDetectionData1 = new DeviceDetectionData();
                IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                deviceDetectionData1.setType(ProjectType.GUL.getName());

                // Result fields are frame bytes 4–18: date and time at 0–5 with the year offset
                // from 2000, value bytes at 9–10, flags in 11, unit in 12. The frame needs at
                // least 19 bytes or arraycopy throws.
                byte[] resultBytes = new byte[15];
                System.arraycopy(cmd, 4, resultBytes, 0, 15);
                int year = (resultBytes[0] & 0xFF) + 2000;
                int month = (resultBytes[1] & 0xFF);
                int day = (resultBytes[2] & 0xFF);
                int h = resultBytes[3] & 0xFF;
                int f = resultBytes[4] & 0xFF;
                int s = resultBytes[5] & 0xFF;
                // Characters 4–7 of byte 11's bit string are parsed as binary; a result of 1
                // selects sample type 0002, and anything else selects 0001.
                int readNumBit2to5 = Integer.parseInt(ByteUtil.byteToBitString(resultBytes[11]).substring(4, 8), 2);
                int readHigh = resultBytes[9] & 0xFF;
                int readLow = resultBytes[10] & 0xFF;
                // High nibble of byte 11 (0x35 gives 3), passed with the two value bytes to
                // formatValue.
                int bit0to3 = (resultBytes[11] & 0xF0) >> 4;
                String s1 = SN_ReceiveLib.formatValue(readHigh, readLow, bit0to3);
                float resultF1 = StringUtil.toFloat(s1);
                // A value that parses to 0 drops the frame silently, with no broadcast.
                if (resultF1 == 0) {
                    return;
                }
                String resultS = "";
                // Unit byte 0x01 means mg/dL, kept within 20–600; anything else means mmol/L, kept
                // within 1.1–33.3. Out-of-range values become the low or high text: 35.0 mmol/L
                // gives the high string, while 600 mg/dL stays "600.0".
                if (resultBytes[12] == 0x01) {
                    if (resultF1<20) {
                        resultS = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
                    } else {
                        if (resultF1 >600) {
                            resultS = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
                        } else {
                            resultS = String.valueOf(resultF1);
                        }
                    }
                } else {
                    if (resultF1 < 1.1) {
                        resultS = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
                    } else {
                        if (resultF1 > 33.3) {
                            resultS = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
                        } else {
                            resultS = String.valueOf(resultF1);
                        }
                    }
                }
                if (readNumBit2to5 == 0x01) {
                    deviceDetectionData1.setSampleType(new SampleType("0002").getDesc());
                } else {
                    deviceDetectionData1.setSampleType(new SampleType("0001").getDesc());
                }
                // The test time comes from the meter's own clock, unlike the real-time case.
                String startDate = TimerHelper.getStartDate(year, month, day, h, f, s);
                deviceDetectionData1.setTestTime(startDate);
                indicatorResultsInfo.setGLU(buildSimpleResult(resultS, resultBytes[12] == 0x01 ? "mg/dL" : "mmol/L"));
               deviceDetectionData1.setResult(indicatorResultsInfo);
                baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData1));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, info, baseDetectionData);
                break;
            }
            case 0x05:
                // cmd[6] is the page count; zero means no stored records. That reply is sent with
                // null data and null raw info.
                if ((cmd[6] & 0xFF) == 0) {//无数据
                    BaseDetectionData baseDetectionData1 = new BaseDetectionData();
                    baseDetectionData1.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                    baseDetectionData1.setCode(DataStatus.HISTORYSTATUS.getCode());
                    baseDetectionData1.setData(null);
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData1);
                } else {
                    parseHistory(cmd, info);
                }
                break;
            case 0x06:
                try {
                    // cmd[11] is the result flag: 1 success, 0 failure, and any other value sends
                    // no state. A frame too short to have byte 11 is reported as a failure.
                    byte f = cmd[11];
                    if (f == 0x01) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                    } else if (f == 0x00) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    LogUtils.d(LOG_TAG, e.getMessage());
                }
                // Sent whatever the time-set outcome, so every time sync is followed by a
                // serial-number request, which case 0x07 answers.
                exeCmd(buildFrame(device.getMachineCode(), "07", "0000"));
                break;
            case 0x07://SN

                // The serial number is 12 bytes from offset 4, reported as hex and stored on the
                // device before DEVICEINFO_SN is broadcast.
                byte[] snByte = new byte[12];
                System.arraycopy(cmd, 4, snByte, 0, 12);
                String sn = ByteUtil.bytesToHexString(snByte);
                device.setSn(sn.trim());
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                break;
            case 0x08:
                // cmd[7] is the clear-history result flag; values other than 0 and 1 send nothing.
                if (cmd[7] == 0x01) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (cmd[7] == 0x00) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            case 0x0a:
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;
            case 0x0b:
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
            default:
                break;
        }
    }

    @Override
    public void requestHistoryData(String type) {
        // Clears the counter before a new transfer. Type "0001" sends parameter 0000 and "0002"
        // sends 0001, matching how a type byte of 0x01 maps to sample type 0002 when pages are
        // parsed. Any other type sends nothing.
        recordCount = 0;
        if ("0001".equals(type)) {
            exeCmd(buildFrame(device.getMachineCode(), "05", "0000"));
        } else if ("0002".equals(type)) {
            exeCmd(buildFrame(device.getMachineCode(), "05", "0001"));
        }
    }

    @Override
    public void setDeviceTime(long systemDate) {
        // TimerHelper.getTimeCmd supplies the hex payload for the given epoch milliseconds.
        exeCmd(buildFrame(device.getMachineCode(), "06", TimerHelper.getTimeCmd(systemDate)));
    }

    @Override
    public UUID[] getIndicateUuids() {
        // Only notifications are used; there are no indicate characteristics.
        return null;
    }

    @Override
    public void communicationsTest() {
        // Uses a time set as the link check, so a reply also leads to the serial-number request
        // through case 0x06.
        setDeviceTime(System.currentTimeMillis());
    }

    /**
     * @param cmd    命令
     * @param record 原始数据
     */

    public final void parseHistory(byte[] cmd, String record) {
        // Reset for every page, so the format fallback is decided page by page.
        oldDevice = false;
        byte typeByte = cmd[5];
        // Page header: cmd[5] sample type, cmd[6] total pages, cmd[7] current page, cmd[8] records
        // on this page.
        int total = cmd[6] & 0xFF;//总页数
        int currentPage = cmd[7] & 0xFF;//当前页
        int numberNum = (cmd[8] & 0xFF);//每页数量
        int realityTotal = 0;//实际数量
        // The real total is known only on the last page and assumes 5 records per full page: 3
        // pages with 2 on the last gives (3-1)*5+2 = 12. Earlier pages report a total of 0.
        if (total == currentPage) {
            realityTotal = (total - 1) * 5 + numberNum;
        }
        List<byte[]> arrays = new ArrayList<>();
        int start = 9;
        int length = 9;
        // Records are 10 bytes for machine code 001B and 9 bytes for every other code.
        if (!"001C".equals(device.getMachineCode()) && "001B".equals(device.getMachineCode())) {
            length = 10;
        }
        for (int i = 0; i < numberNum; i++) {
            try {
                byte[] every_result = new byte[length];
                System.arraycopy(cmd, start, every_result, 0, every_result.length);
                arrays.add(every_result);
                start += length;
            } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                LogUtils.e(LOG_TAG, "金稳+Ari 不支持旧设备");
                //按旧设备格式重新解析
                length = 9;
                start = 9;
                oldDevice = true;
                arrays.clear();
                for (int j = 0; j < numberNum; j++) {
                    try {
                        byte[] every_result = new byte[length];
                        System.arraycopy(cmd, start, every_result, 0, every_result.length);
                        arrays.add(every_result);
                        start += length;
                    } catch (ArrayIndexOutOfBoundsException out) {
                        break;
                    }
                }
                break;
            }

        }

        for (byte[] item : arrays) {
            // recordCount runs across pages and is cleared in sendHistoryRecord once it equals
            // realityTotal. That can only happen on the last page, so requestHistoryData also
            // clears it before each new transfer.
            recordCount++;
            sendHistoryRecord(item, typeByte, realityTotal, record);
        }
    }

    /**
     * Emits one history record as a HISTORYSTATUS broadcast carrying the raw page hex. recordCount
     * must already be incremented for this record.
     */
    public final void sendHistoryRecord(byte[] item, byte typeByte, int realityTotal, String record) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        deviceDetectionData.setType(ProjectType.GUL.getName());
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

        deviceDetectionData.setTotalNumber(String.valueOf(realityTotal));
        deviceDetectionData.setCurrentNumber(String.valueOf(recordCount));
        // On earlier pages realityTotal is 0 and recordCount is at least 1, so the reset can only
        // fire on the last page.
        if (recordCount == realityTotal) {
            recordCount = 0;
        }
        // Every record starts with year (offset from 2000), month, day, hour and minute in bytes
        // 0–4.
        int year = (item[0] & 0xFF) + 2000;
        int month = item[1] & 0xFF;
        int day = item[2] & 0xFF;
        int h = item[3] & 0xFF;
        int f = item[4] & 0xFF;
        int s = 0;
        String s1;
        byte[] readResult = new byte[2];
        // New-format 001B records hold seconds at byte 5 and the value at 6–7. All others hold the
        // value at 5–6 with seconds fixed at 0. In both layouts FFFF means high, 0000 means low,
        // and other values are combined and kept within 1.1–33.3.
        if ("001B".equals(device.getMachineCode()) && !oldDevice) {
            s = item[5] & 0xFF;
            System.arraycopy(item, 6, readResult, 0, 2);
            int readHigh = item[6] & 0xFF;
            int readLow = item[7] & 0xFF;
            if (readHigh == 0xFF && readLow == 0xFF) {
                s1 = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else if (readHigh == 0x00 && readLow == 0x00) {
                s1 = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else {
                float resultF1 = SN_ReceiveLib.combineTenths(readHigh, readLow);
                if (resultF1 < 1.1) {
                    s1 = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
                } else {
                    if (resultF1 > 33.3) {
                        s1 = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
                    } else {
                        s1 = String.valueOf(resultF1);
                    }
                }
            }
        } else {
            System.arraycopy(item, 5, readResult, 0, 2);
            int readHigh = item[5] & 0xFF;
            int readLow = item[6] & 0xFF;
            if (readHigh == 0xFF && readLow == 0xFF) {
                s1 = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else if (readHigh == 0x00 && readLow == 0x00) {
                s1 = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else {
                float resultF1 = SN_ReceiveLib.combineTenths(readHigh, readLow);
                if (resultF1 < 1.1) {
                    s1 = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
                } else {
                    if (resultF1 > 33.3) {
                        s1 = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
                    } else {
                        s1 = String.valueOf(resultF1);
                    }
                }
            }

        }
        // Same mapping as the page header request: type byte 0x01 gives sample type 0002, and
        // anything else gives 0001.
        if (typeByte == 0x01) {
            deviceDetectionData.setSampleType(new SampleType("0002").getDesc());
        } else {
            deviceDetectionData.setSampleType(new SampleType("0001").getDesc());
        }
        String startDate = TimerHelper.getStartDate(year, month, day, h, f, s);
        deviceDetectionData.setTestTime(startDate);

        // History values are always labelled mmol/L, unlike real-time results, which read a unit
        // byte.
        indicatorResultsInfo.setGLU(buildSimpleResult(s1, "mmol/L"));
       deviceDetectionData.setResult(indicatorResultsInfo);
        baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, record, baseDetectionData);
    }
}
