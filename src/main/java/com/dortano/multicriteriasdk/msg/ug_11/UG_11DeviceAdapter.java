/*
 * Drives a BLE meter that reports blood glucose and uric acid readings. It writes hex command
 * frames to the ffb2 characteristic and turns the frames the meter sends back into status
 * broadcasts and JSON result payloads through SnDeviceReceiver. parseData passes each notified
 * byte to an SN_ReceiveLib built over this adapter. onFrameReceived handles a complete frame by
 * the command byte at index 3. Two fields carry state between frames: projectName is set by a 0x03
 * frame and read by the next 0x02 frame, and receivedCount numbers history records across packets.
 */
package com.dortano.multicriteriasdk.msg.ug_11;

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
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SN_ReceiveLib;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UG_11DeviceAdapter extends DefaultDeviceAdapter {

    public static final String TAG = "UG_11DeviceAdapter";

    /**
     * Supplies the machine code that every outgoing frame is built with and that incoming frames
     * are checked against. The 0x07 reply writes the serial number into it.
     */
    public SNDevice device;
    public SN_ReceiveLib receiver;
    /**
     * Test kind announced by the last 0x03 frame, as a ProjectType name. Null or empty means none;
     * the 0x02, 0x04 and 0x05 handlers clear it.
     */
    public String projectName;
    /**
     * Running 1-based number given to each history record as its current number; parseHistoryBatch
     * and parseHistoryRecord advance and reset it.
     */
    public int receivedCount;

    public UG_11DeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        // The receiver is handed this adapter, and parseData feeds it every notified byte.
        receiver = new SN_ReceiveLib(this);
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics are declared, so the ffb2 notify characteristic is the only
        // inbound channel listed.
        return null;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void communicationsTest() {
        // The connection check is a time sync. The 0x06 reply then triggers a serial number
        // request (07), so one call leads to a time-set state and then DEVICEINFO_SN.
        setDeviceTime(System.currentTimeMillis());
    }

    /**
     * 发送
     *
     * @param command
     */
    @Override
    public void requestHistoryData(String command) {
        // Reset even for unknown commands, so a new download numbers its records from 1.
        receivedCount = 0;
        // Maps the SDK's four sample-type codes to the 05 request payloads 0000 to 0003, in the
        // same order as record types 0 to 3 in parseHistoryRecord: 0001 and 0002 glucose, 0005 and
        // 0006 uric acid. Any other command sends nothing, and command must not be null.
        if (command.equals("0001")) {
            exeCmd(buildFrame(device.getMachineCode(), "05", "0000"));
        } else if (command.equals("0002")) {
            exeCmd(buildFrame(device.getMachineCode(), "05", "0001"));
        } else if (command.equals("0005")) {
            exeCmd(buildFrame(device.getMachineCode(), "05", "0002"));
        } else if (command.equals("0006")) {
            exeCmd(buildFrame(device.getMachineCode(), "05", "0003"));
        }
    }

    /**
     * 写入数据
     *
     * @param data
     */
    @Override
    public void exeCmd(Object data) {
        // The bare string "04" (any case) becomes a full 04 frame carrying the current time plus
        // 0001. Anything else must already be a complete hex frame and is written unchanged. data
        // must be non-null because toString is called on it.
        if (data.toString().toUpperCase().equals("04")) {
            String time = buildFrame(device.getMachineCode(), "04",
                    TimerHelper.getTimeCmd(System.currentTimeMillis()) + "0001");
            writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(time));
        } else {
            writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(data.toString()));
        }
    }

    /**
     * 同步时间
     *
     * @param time
     */
    @Override
    public void setDeviceTime(long time) {
        // Command 06 carries the encoded time; the meter's answer is handled in the 0x06 case of
        // onFrameReceived.
        exeCmd(buildFrame(device.getMachineCode(), "06", TimerHelper.getTimeCmd(time)));
    }

    /**
     * @param bytes 转换字节用
     * @param buf   返回字节用
     */
    @Override
    public void onFrameReceived(byte[] bytes, byte[] buf) {
        String type = ByteUtil.bytesToHexString(bytes);
        //通过校验机器码判断是否选择设备正确
        String machineCode = type.substring(2, 6);
        // A mismatch or an empty stored code only broadcasts DEVICE_TYPE_ERROR. The switch below
        // still runs on the frame.
        if (TextUtils.isEmpty(device.getMachineCode()) || !(device.getMachineCode().equals(machineCode))) {
            LogUtils.d("（" + type + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
        }
        // Byte 3 is the command; commands not listed fall to default and are ignored.
        switch (bytes[3]) {
            case 0x0A:
                //开始检测
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;
            case 0x02:
                BaseDetectionData detectionData = new BaseDetectionData();
                DeviceDetectionData deviceData = new DeviceDetectionData();
                deviceData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                // Byte 4 picks the outcome. 0x01 is a high (byte 5 = 0x01) or low (byte 5 = 0x02)
                // reading, and 0x00 is a device error whose code comes from byte 5. Other values
                // send nothing.
                if (bytes[4] == 0x01) {
                    // Without a preceding 0x03 frame the test kind is unknown, so the result goes
                    // out as an error status with the high/low text as its error code.
                    if (TextUtils.isEmpty(projectName)) {
                        detectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
                        detectionData.setMsg(DataStatus.ERRORSTAYUS.getDesc());
                        if (bytes[5] == 0x01) {
                            deviceData.setErrorCode(MulticriteriaSDKManager.getString(R.string.blood_sugar_H));
                        } else if (bytes[5] == 0x02) {
                            deviceData.setErrorCode(MulticriteriaSDKManager.getString(R.string.blood_sugar_L));
                        }
                    } else {
                        IndicatorResultsInfo info = new IndicatorResultsInfo();
                        detectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                        detectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                        // Any other projectName is reported as uric acid; resolveProjectName only
                        // ever stores GUL's or URICACID's name.
                        if (projectName.equals(ProjectType.GUL.getName())) {
                            if (bytes[5] == 0x01) {
                                info.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), ""));
                            } else if (bytes[5] == 0x02) {
                                info.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), ""));
                            }
                            deviceData.setType(ProjectType.GUL.getName());

                        } else {
                            if (bytes[5] == 0x01) {
                                info.setUA(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), ""));
                            } else if (bytes[5] == 0x02) {
                                info.setUA(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), ""));
                            }
                            deviceData.setType(ProjectType.URICACID.getName());
                        }
                        deviceData.setResult(info);
                    }
                    detectionData.setData(JsonUtils.toJsonL(deviceData));
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHexString(buf), detectionData);

                } else if (bytes[4] == 0x00) {
                    detectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
                    detectionData.setMsg(DataStatus.ERRORSTAYUS.getDesc());
                    deviceData.setErrorCode(getErrorCode(bytes[5]));
                    detectionData.setData(JsonUtils.toJsonL(deviceData));
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHexString(buf), detectionData);
                }
                // Cleared after every 0x02 frame, whatever byte 4 held, so one 0x03 announcement
                // serves only the next result.
                this.projectName = null;
                break;
            case 0x03:
                //血糖/血尿酸闪动
                DeviceDetectionState state = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                Bundle bundle = new Bundle();
                // Byte 7 selects the test, and resolveProjectName also records it in projectName
                // for the following 0x02 frame. An unknown byte yields an empty type and leaves
                // projectName unchanged.
                bundle.putString("type", resolveProjectName(bytes[7]));
                state.setExtraData(bundle);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, state);
                break;
            case 0x04:
                //实时返回数据
                projectName = null;
                BaseDetectionData detectionData1 = new BaseDetectionData();
                DeviceDetectionData detectionResult = new DeviceDetectionData();
                IndicatorResultsInfo info = new IndicatorResultsInfo();
                detectionData1.setCode(DataStatus.REALTIMESTATUS.getCode());
                detectionData1.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                // Test time is six bytes from index 4, with the year byte added to 2000.
                int year = (bytes[4] & 0xFF) + 2000;
                int month = (bytes[5] & 0xFF);
                int day = (bytes[6] & 0xFF);
                int hour = (bytes[7] & 0xFF);
                int minute = (bytes[8] & 0xFF);
                int second = (bytes[9] & 0xFF);
                // Project type is bytes 11 and 12, high byte first: 00 00 gives 0 (glucose) and 00
                // 01 gives 1 (uric acid). Any other value fills no result, but the frame is still
                // sent.
                int proType = (bytes[11] << 8) + bytes[12];
                int value1H = bytes[13] & 0xFF;
                int value1D = bytes[14] & 0xFF;
                // The unit code in byte 16 decides whether bytes 13 and 14 are joined by
                // combineTenths or by combineBytes.
                int unit1 = bytes[16];

                // Sample type is the last four characters of the bit string of byte 15, read as
                // binary, so a string ending in 0001 gives 1. Values other than 0 and 1 leave the
                // sample type unset.
                String bits = ByteUtil.byteToBitString(bytes[15]);
                String substring = bits.substring(4, 8);
                int sampleType = Integer.parseInt(substring, 2);
                detectionResult.setTestTime(TimerHelper.getStartDate(year, month, day, hour, minute, second));
                // Glucose: unit 0 goes through combineTenths as mmol/L, and unit 1 through
                // combineBytes as mg/dL. Any other unit code leaves GLU unset.
                if (proType == 0) {
                    detectionResult.setType(ProjectType.GUL.getName());
                    if (sampleType == 0) {
                        detectionResult.setSampleType(new SampleType("0001").getDesc());
                    } else if (sampleType == 1) {
                        detectionResult.setSampleType(new SampleType("0002").getDesc());
                    }
                    if (unit1 == 0) {
                        float val = SN_ReceiveLib.combineTenths(value1H, value1D);
                        // fillGlucose applies its limits only when this string equals the
                        // description of Unit("00") or Unit("55"). Any other string stores an
                        // empty value.
                        fillGlucose(info, "mmol/L", val, detectionData1);
                    } else if (unit1 == 1) {
                        float val = SN_ReceiveLib.combineBytes(value1H, value1D);
                        fillGlucose(info, "mg/dL", val, detectionData1);
                    }
                } else if (proType == 1) {
                    detectionResult.setType(ProjectType.URICACID.getName());
                    if (sampleType == 0) {
                        detectionResult.setSampleType(new SampleType("0005").getDesc());
                    } else if (sampleType == 1) {
                        detectionResult.setSampleType(new SampleType("0006").getDesc());
                    }
                    if (unit1 == 2) {
                        float val = SN_ReceiveLib.combineBytes(value1H, value1D);
                        fillUricAcid(info, "μmol/L", val, detectionData1);
                    } else if (unit1 == 1) {
                        float val = SN_ReceiveLib.combineTenths(value1H, value1D);
                        fillUricAcid(info, "mg/dL", val, detectionData1);
                    }
                }
                detectionResult.setResult(info);
                detectionData1.setData(JsonUtils.toJsonL(detectionResult));
                // Sent with the application context from MulticriteriaSDKManager instead of the
                // BLE manager's context used by the other cases.
                SnDeviceReceiver.sendDeviceData(MulticriteriaSDKManager.getApplication(), device, ByteUtil.bytesToHexString(buf), detectionData1);
                break;
            case 0x05:
                //历史数据同步
                projectName = null;
                // Bytes 6 and 7 are the packet index and packet count. Both zero means there are
                // no records, reported once with null data and no raw frame.
                int current = (bytes[6] & 0xff);
                int total = (bytes[7] & 0xff);
                if (current == 0 && total == 0) {
                    BaseDetectionData data = new BaseDetectionData();
                    data.setCode(DataStatus.HISTORYSTATUS.getCode());
                    data.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                    data.setData(null);
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, data);
                    return;
                }
                parseHistoryBatch(bytes, buf);
                break;
            case 0x07:
                // 获取设备编号
                byte[] snCodes = new byte[12];
                // The serial number is the 12 bytes from index 4 as hex text, so the frame needs
                // at least 16 bytes.
                System.arraycopy(bytes, 4, snCodes, 0, 12);
                device.setSn(ByteUtil.bytesToHexString(snCodes).trim());
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                break;
            case 0x06:
                //同步时间
                try {
                    // Byte 11 carries the result. A frame too short to hold it counts as a failed
                    // time set instead of throwing.
                    if (bytes[11] == 0x01) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                    } else if (bytes[11] == 0x00) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    LogUtils.d(TAG, e.getMessage());
                }
                // Whatever the result, the serial number is requested next with command 07 and
                // payload 0000.
                String data1 = buildFrame(device.getMachineCode(), "07", "0000");
                exeCmd(data1);
                break;
            case 0x08:
                //清空历史数据
                if (bytes[7] == 0x01) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (bytes[7] == 0x00) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            case 0x0B:
                //结束测量
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the test byte of a 0x03 frame to a ProjectType name and also stores it in projectName.
     * 0 is glucose and 1 is uric acid; any other value returns an empty string and leaves
     * projectName as it was.
     */
    public final String resolveProjectName(byte type) {
        String ssType = "";
        switch (type) {
            case 0:
                ssType = ProjectType.GUL.getName();
                projectName = ProjectType.GUL.getName();
                break;
            case 1:
                ssType = ProjectType.URICACID.getName();
                projectName = ProjectType.URICACID.getName();
                break;
        }
        return ssType;
    }

    @Override
    public boolean isIgnoringData() {
        return true;
    }

    @Override
    public DeviceDetectionData parseData(UUID uuid, byte[] bArr) {
        // Every notified byte goes to the receiver, whatever the UUID. Results are broadcast from
        // onFrameReceived, so this always returns null.
        for (int i = 0; i < bArr.length; i++) {
            receiver.feedByte(bArr[i]);
        }
        return null;
    }

    /**
     * Turns a uric acid reading into display text and stores it with its unit in UA. With
     * Unit("11") the limits are 181 and 1188; with Unit("55") they are 3.0 and 20.0. Below a limit
     * gives the low text, above gives the high text, and the limits themselves pass as numbers:
     * 181.0 gives "181.0", 180.9 the low text. Any other unit stores an empty value.
     */
    public final void fillUricAcid(IndicatorResultsInfo info, String units, float value, BaseDetectionData detectionData) {
        String valueForString = "";
        if (units.equals(new Unit("11").getDesc())) {
            if (value < 181) {
                valueForString = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (value > 1188) {
                valueForString = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                valueForString = String.valueOf(value);
            }
        } else if (units.equals(new Unit("55").getDesc())) {
            valueForString = "";
            if (value < 3.0f) {
                valueForString = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (value > 20.0f) {
                valueForString = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                valueForString = String.valueOf(value);
            }
        }
        info.setUA(buildSimpleResult(valueForString, units));
    }

    /**
     * Splits one history packet into records. Byte 5 is the record type, byte 6 the packet index,
     * byte 7 the packet count and byte 8 how many 11-byte records follow from byte 9.
     */
    public final void parseHistoryBatch(byte[] cmds, byte[] bytes) {
        int type = cmds[5];
        int items = (cmds[6] & 0xff);
        int num = (cmds[7] & 0xff);
        int value = (cmds[8] & 0xff);

        int currentNumber = 0;

        // The total record count is only worked out on the last packet, taking five records for
        // each earlier packet. For example, packet 3 of 3 holding 2 records gives (3-1)*5+2 = 12.
        // Earlier packets pass 0.
        if (items == num) {
            currentNumber = (items - 1) * 5 + value;
        }
        List<byte[]> cmdList = new ArrayList<>();
        int index = 9;
        // Stops early if the frame is shorter than the count claims, so a truncated packet yields
        // fewer records instead of an exception. Five records need 9+55 = 64 bytes.
        for (int i = 0; i < value && index + 11 <= cmds.length; i++) {
            byte[] item = new byte[11];
            System.arraycopy(cmds, index, item, 0, 11);
            cmdList.add(item);
            index += 11;
        }


        for (byte[] item : cmdList) {
            // receivedCount runs across packets. It is reset in parseHistoryRecord when it reaches
            // the total, which is only nonzero on the last packet, and by requestHistoryData.
            receivedCount++;
            parseHistoryRecord(item, (byte) type, currentNumber, bytes);
        }
    }

    /**
     * Decodes one 11-byte record and broadcasts it as a history result. Bytes 0 to 5 are the time
     * (year added to 2000), bytes 6 and 7 the reading and byte 10 the unit flag; bytes 8 and 9 are
     * not read. type 0 and 1 are glucose with sample types 0001 and 0002; 2 and 3 are uric acid
     * with 0005 and 0006.
     */
    public final void parseHistoryRecord(byte[] value, byte type, int totalNumber, byte[] buf) {
        BaseDetectionData detectionData1 = new BaseDetectionData();
        detectionData1.setCode(DataStatus.HISTORYSTATUS.getCode());
        detectionData1.setMsg(DataStatus.HISTORYSTATUS.getDesc());
        DeviceDetectionData detectionDatas = new DeviceDetectionData();
        IndicatorResultsInfo info = new IndicatorResultsInfo();
        // The total is 0 on every packet but the last, so earlier records go out with a total of 0
        // and a rising current number.
        detectionDatas.setTotalNumber(String.valueOf(totalNumber));
        detectionDatas.setCurrentNumber(String.valueOf(receivedCount));
        if (receivedCount == totalNumber) {
            receivedCount = 0;
        }
        int year = (value[0] & 0xFF) + 2000;
        int month = (value[1] & 0xFF);
        int day = (value[2] & 0xFF);
        int hour = (value[3] & 0xFF);
        int minute = (value[4] & 0xFF);
        int second = (value[5] & 0xFF);
        byte[] vals = new byte[2];
        System.arraycopy(value, 6, vals, 0, 2);
        detectionDatas.setTestTime(TimerHelper.getStartDate(year, month, day, hour, minute, second));
        int h = (vals[0] & 0xFF);
        int d = (vals[1] & 0xFF);
        String unit = "";

        // Glucose: unit flag 1 means Unit("55") with combineBytes, and anything else means
        // Unit("00") with combineTenths.
        if (type == 0) {
            detectionDatas.setType(ProjectType.GUL.getName());
            detectionDatas.setSampleType(new SampleType("0001").getDesc());
            float val = 0;
            if (value[10] == 0x01) {
                unit = new Unit("55").getDesc();
                val = SN_ReceiveLib.combineBytes(h, d);
            } else {
                unit = new Unit("00").getDesc();
                val = SN_ReceiveLib.combineTenths(h, d);
            }
            // Raw FF FF and 00 00 map to the high and low text. They are tested on the raw bytes
            // before any range check.
            if ((vals[0] & 0xFF) == 0x0FF && (vals[1] & 0xFF) == 0xFF) {
                info.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit));
            } else if (vals[0] == 0 && vals[1] == 0) {
                info.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit));
            } else {
                fillGlucose(info, unit, val, detectionData1);
            }
        } else if (type == 1) {
            detectionDatas.setType(ProjectType.GUL.getName());
            detectionDatas.setSampleType(new SampleType("0002").getDesc());
            float val = 0;
            if (value[10] == 0x01) {
                unit = new Unit("55").getDesc();
                val = SN_ReceiveLib.combineBytes(h, d);
            } else {
                unit = new Unit("00").getDesc();
                val = SN_ReceiveLib.combineTenths(h, d);
            }
            if ((vals[0] & 0xFF) == 0x0FF && (vals[1] & 0xFF) == 0xFF) {
                info.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit));
            } else if (vals[0] == 0 && vals[1] == 0) {
                info.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit));
            } else {
                fillGlucose(info, unit, val, detectionData1);
            }
        } else if (type == 2) {
            // Uric acid pairs the other way: flag 1 gives Unit("55") with combineTenths, otherwise
            // Unit("11") with combineBytes.
            detectionDatas.setType(ProjectType.URICACID.getName());
            detectionDatas.setSampleType(new SampleType("0005").getDesc());
            float val = 0;
            if (value[10] == 0x01) {
                unit = new Unit("55").getDesc();
                val = SN_ReceiveLib.combineTenths(h, d);

            } else {
                unit = new Unit("11").getDesc();
                val = SN_ReceiveLib.combineBytes(h, d);
            }
            if ((vals[0] & 0xFF) == 0x0FF && (vals[1] & 0xFF) == 0xFF) {
                info.setUA(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit));
            } else if (vals[0] == 0 && vals[1] == 0) {
                info.setUA(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit));
            } else {
                // The decoded value is range-checked as is, the same as in the real-time path.
                fillUricAcid(info, unit, val, detectionData1);
            }
        } else if (type == 3) {
            // Decoded like type 2; only the sample type differs.
            detectionDatas.setType(ProjectType.URICACID.getName());
            detectionDatas.setSampleType(new SampleType("0006").getDesc());
            float val = 0;
            if (value[10] == 0x01) {
                unit = new Unit("55").getDesc();
                val = SN_ReceiveLib.combineTenths(h, d);

            } else {
                unit = new Unit("11").getDesc();
                val = SN_ReceiveLib.combineBytes(h, d);
            }
            if ((vals[0] & 0xFF) == 0x0FF && (vals[1] & 0xFF) == 0xFF) {
                info.setUA(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit));
            } else if (vals[0] == 0 && vals[1] == 0) {
                info.setUA(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit));
            } else {
                fillUricAcid(info, unit, val, detectionData1);
            }
        }
        detectionDatas.setResult(info);
        detectionData1.setData(JsonUtils.toJsonL(detectionDatas));
        // Each record is sent on its own, with the whole packet's raw bytes attached as hex.
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHexString(buf), detectionData1);
    }

    /**
     * With Unit("00"), readings below 1.1 or above 33.3 become the low or high text; with
     * Unit("55") the limits are 20 and 600. Values in range, including the limits, are stored via
     * String.valueOf, so 5.6 gives "5.6". Any other unit stores an empty value with that unit.
     */
    public final void fillGlucose(IndicatorResultsInfo indicator, String unit, float value, BaseDetectionData detectionData) {
        String rangeForString = "";
        float rangeMG = value;
        if (unit.equals(new Unit("00").getDesc())) {
            if (rangeMG < 1.1) {
                rangeForString = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (rangeMG > 33.3) {
                rangeForString = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                rangeForString = String.valueOf(value);
            }
        } else if (unit.equals(new Unit("55").getDesc())) {
            rangeForString = "";
            if (value < 20.0f) {
                rangeForString = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (value > 600.0f) {
                rangeForString = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                rangeForString = String.valueOf(value);
            }
        }
        indicator.setGLU(buildSimpleResult(rangeForString, unit));
    }
}
