/*
 * Drives a Bluetooth LE meter over service ffb0. Commands are hex strings from buildFrame, written
 * to characteristic ffb2. Notified bytes are fed one by one to receiveLib, which is built with
 * this adapter, and onFrameReceived dispatches complete frames on their byte 3, reporting results,
 * states and errors through SnDeviceReceiver. Most paths fork on the inherited machineCodeNeeded
 * flag: when it is set, the machine code is forced to "2000", history uses the two-step 0501/0502
 * commands and frames carry extra header bytes; when it is clear, shorter commands and other
 * offsets apply. channelCode and lastEndOrderNumber carry state from one history request to the
 * replies that follow, so one fetchHistoryData call can walk a whole range record by record.
 */
package com.dortano.multicriteriasdk.msg.zhenrui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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
import com.dortano.multicriteriasdk.utils.StringUtil;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ZhenRuiDeviceAdapter extends DefaultDeviceAdapter {

    public static final String TAG = "ZhenRuiDeviceAdapter";
    /**
     * The meter being served. Several methods overwrite its machine code with "2000" when
     * machineCodeNeeded is set, and every command built here reads that code back through
     * buildFrame.
     */
    public SNDevice device;
    /**
     * Frame assembler that receives every notified byte from parseData; it is constructed with
     * this adapter as its argument.
     */
    public SN_ReceiveLib receiveLib;

    /**
     * Channel ("0001" or "0002") of a history walk in progress. A non-empty value makes count and
     * record replies send the next 0502 request themselves. requestHistoryData and
     * requestHistoryDataPage clear it so replies are only reported, and the walk clears it once
     * the last record arrives.
     */
    public String channelCode;
    /**
     * End record number of the range being walked; a record reply with a lower number triggers a
     * request for the next record.
     */
    public int lastEndOrderNumber;

    public ZhenRuiDeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        this.receiveLib = new SN_ReceiveLib(this);
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics are declared; data arrives on the notify characteristic
        // given by getNotifyUuids.
        return null;
    }

    @Override
    public void requestHistoryDataPage(String sampleType, int from) {
        // Only the machineCodeNeeded protocol can address a single record. Otherwise the caller
        // gets a COMMAND_IS_NOT_SUPPORTED report and no command is written.
        if (machineCodeNeeded) {
            device.setMachineCode("2000");
            // Clearing channelCode makes the 0x05 record reply report just this record instead of
            // continuing to the next one.
            channelCode = "";
            if (sampleType.equals("0001")) {
                // Example: from = 10 gives the payload "000000" + "000a" + "0000". Sample type
                // "0001" maps to "000000" and "0002" to "000001"; any other value sends nothing.
                exeCmd(buildFrame(device.getMachineCode(), "0502", "000000" + String.format("%04x", from)
                        + "0000"));
            } else if (sampleType.equals("0002")) {
                exeCmd(buildFrame(device.getMachineCode(), "0502", "000001" + String.format("%04x", from)
                        + "0000"));
            }
        } else {
            BaseDetectionData detectionData = new BaseDetectionData();
            detectionData.setCode(DataStatus.COMMAND_IS_NOT_SUPPORTED.getCode());
            detectionData.setMsg(DataStatus.COMMAND_IS_NOT_SUPPORTED.getDesc());
            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, detectionData);
        }

    }

    @Override
    public void requestHistoryData(String sampleCode) {
        if (machineCodeNeeded) {
            // With channelCode empty, the count reply is turned into an ORDERNUMBER list for the
            // caller rather than starting a record walk.
            channelCode = "";
            // sendSampleCommand only fills in "2000" when the device has no machine code yet.
            sendSampleCommand(sampleCode);
        } else {
            BaseDetectionData detectionData = new BaseDetectionData();
            detectionData.setCode(DataStatus.COMMAND_IS_NOT_SUPPORTED.getCode());
            detectionData.setMsg(DataStatus.COMMAND_IS_NOT_SUPPORTED.getDesc());
            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, detectionData);
        }

    }

    @Override
    public void fetchHistoryData(String channel) {
        if (machineCodeNeeded) {
            device.setMachineCode("2000");
            // Storing the channel arms the walk. The 0x05 count reply keeps the range end and
            // requests its first record, and each record reply requests the next until the end is
            // reached.
            channelCode = channel;
            if (channel.equals("0001")) {
                // Channel values other than "0001" and "0002" send nothing, in either branch.
                exeCmd(buildFrame(device.getMachineCode(), "0501", "000000"));
            } else if (channel.equals("0002")) {
                exeCmd(buildFrame(device.getMachineCode(), "0501", "000001"));
            }

        } else {
            // Without machine codes, the short "05" command is used; its replies are decoded by
            // the part of the 0x05 case after the machineCodeNeeded return.
            if ("0001".equals(channel)) {
                exeCmd(buildFrame(device.getMachineCode(), "05", "0000"));
            } else if ("0002".equals(channel)) {
                exeCmd(buildFrame(device.getMachineCode(), "05", "0001"));
            }
        }
    }

    /**
     * Sends the 0501 count query with the same payload mapping as fetchHistoryData but does not
     * touch channelCode. Unlike the other senders, it only sets "2000" when no machine code
     * exists.
     */
    public final void sendSampleCommand(String sampleType) {
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }

        if (sampleType.equals("0001")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000000"));
        } else if (sampleType.equals("0002")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000001"));
        }
    }

    @Override
    public UUID[] getNotifyUuids() {
        // Notifications come from ffb2, the same characteristic that exeCmd writes to.
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void onReady() {
        // The protocol code and the "2000" machine code are set before the query, so the 0C frame
        // and the commands chained from its reply carry them.
        if (machineCodeNeeded) {
            device.setDataProtocolCode("sino_standard_ble_01");
            device.setMachineCode("2000");
            sendProtocolQuery();
        } else {
            // Without machine codes, setup starts at the time set. Its 0x06 reply then requests
            // the serial number with 07.
            setDeviceTime(System.currentTimeMillis());
        }
    }

    @Override
    public DeviceDetectionData parseData(UUID characteristicUuid, byte[] value) {
        // Each notified byte goes to receiveLib in order. The method itself always returns null;
        // results are reported from the frame handlers instead.
        for (int i = 0; i < value.length; i++) {
            receiveLib.feedByte(value[i]);
        }
        return null;
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * Sends the 0C query. Its reply (case 0x0C) reports the device clock and then calls
     * setDeviceTime. A write exception is only printed.
     */
    public void sendProtocolQuery() {
        if (machineCodeNeeded) {

            device.setMachineCode("2000");
            String cmd = buildFrame(device.getMachineCode(), "0C", "0000");
            try {
                exeCmd(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            BaseDetectionData baseData = new BaseDetectionData();
            baseData.setCode(DataStatus.COMMAND_IS_NOT_SUPPORTED.getCode());
            baseData.setMsg(DataStatus.COMMAND_IS_NOT_SUPPORTED.getDesc());
            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseData);
        }

    }

    /**
     * Handles a real-time result frame when machineCodeNeeded is clear. The 15-byte slice from
     * offset 4 holds the date at 0-5, the value at 9 and 10, the lot at 12, and the decimal index
     * and sample type in byte 14, so the frame must be at least 19 bytes. The mac bytes are
     * hex-encoded and passed to sendDeviceData.
     */
    public final void handleRealTimeData(byte[] data, byte[] mac) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
        DeviceDetectionData detectionData = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        detectionData.setType(ProjectType.GUL.getName());
        byte[] realTimeDatas = new byte[15];
        System.arraycopy(data, 4, realTimeDatas, 0, 15);
        // The year is an offset from 2000; for example, 0x18 gives 2024.
        int year = (realTimeDatas[0] & 0xff) + 2000;
        int month = realTimeDatas[1] & 0xff;
        int day = realTimeDatas[2] & 0xff;
        int hour = realTimeDatas[3] & 0xff;
        int min = realTimeDatas[4] & 0xff;
        int sec = realTimeDatas[5] & 0xff;
        // acknowledge the received record with its test time
        exeCmd(buildFrame(device.getMachineCode(), "04",
                TimerHelper.getTimeCmd(TimerHelper.stampToLong(TimerHelper.getStartDate(year, month, day, hour, min, sec)))
                        + "0001"));
        // Example: slice byte 14 = 0x21 gives decimal index 2 and sample type 1.
        int decimalIndex = (realTimeDatas[14] & 0xf0) >> 4;
        // The sample type is the low nibble of slice byte 14. A value of 0 maps to "0001" and
        // anything else to "0002".
        int sampleType = Integer.parseInt(ByteUtil.byteToBitString(realTimeDatas[14]).substring(4, 8), 2);
        // formatValue builds the text from bytes 9 and 10 and the decimal index. It is parsed to a
        // float for the range checks in fillGlucoseResult.
        float result0 = StringUtil.parseFloat(SN_ReceiveLib.formatValue(realTimeDatas[9] & 0xff, realTimeDatas[10] & 0xff, decimalIndex));
        int tBcLot = realTimeDatas[12] & 0xff;
        if (sampleType == 0) {
            detectionData.setSampleType(new SampleType("0001").getDesc());
        } else {
            detectionData.setSampleType(new SampleType("0002").getDesc());
        }
        // Lot 1 selects the "55" unit and range, and lot 0 selects "00". Any other lot leaves the
        // result info without a GLU entry but still sends the record.
        if (tBcLot == 1) {
            fillGlucoseResult(indicatorResultsInfo, "55", result0, baseDetectionData);
        } else if (tBcLot == 0) {
            fillGlucoseResult(indicatorResultsInfo, "00", result0, baseDetectionData);
        }
        // The test time is the date carried in the frame, not the time the frame was received.
        detectionData.setTestTime(TimerHelper.getStartDate(year, month, day, hour, min, sec));
        detectionData.setResult(indicatorResultsInfo);
        baseDetectionData.setData(JsonUtils.toJsonL(detectionData));
        SnDeviceReceiver.sendDeviceData(MulticriteriaSDKManager.getApplication(), device, ByteUtil.bytesToHexString(mac), baseDetectionData);
    }

    @Override
    public void exeCmd(Object cmd) {
        // The command's toString must be a hex string, as buildFrame produces. It is converted to
        // bytes and written to ffb2.
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), (ByteUtil.hexToBytes(cmd.toString())));
    }

    @Override
    public void onFrameReceived(byte[] data, byte[] time) {
        // Hex form of the whole frame, used by the 0x05 count reply to read order numbers by
        // character position.
        String dataStr = ByteUtil.bytesToHexConcat(data);

        // Byte 3 of a frame is the command code; codes not listed below are ignored.
        switch (data[3]) {
            case 0x02: {
                // Error frames are reported only in machineCodeNeeded mode. The low nibble of byte
                // 9 is named by getErrorName, and the current system time is used as the test
                // time.
                if (machineCodeNeeded) {

                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    DeviceDetectionData detectionData = new DeviceDetectionData();
                    detectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                    baseDetectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
                    baseDetectionData.setMsg(DataStatus.ERRORSTAYUS.getDesc());
                    String errorType = getErrorName((byte) (data[9] & 0x0f));
                    detectionData.setErrorCode(errorType);
                    baseDetectionData.setData(JsonUtils.toJsonL(detectionData));
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHexString(time), baseDetectionData);
                }
                break;
            }
            case 0x03: {
                // Reports the STATE_BLOOD_SPARKLING state with the project type, when known,
                // stored in the extras under "type".
                DeviceDetectionState detectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                Bundle extraDate = new Bundle();
                if (machineCodeNeeded) {
                    // In machineCodeNeeded mode, the type is added only when byte 7 is 1 and is
                    // read from byte 5. Otherwise the empty bundle is still sent.
                    if (data[7] == 0x01) {
                        extraDate.putString("type", mapProjectType(data[5]));
                    }
                } else {
                    extraDate.putString("type", mapProjectType(data[7]));
                }
                detectionState.setExtraData(extraDate);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, detectionState);
                break;
            }
            case 0x04: {
                if (machineCodeNeeded) {
                    // Real-time record in machineCodeNeeded mode. Bytes 4-5 are the record number
                    // as big-endian hex (0x00 0x2A gives 42), and the 21-byte body starts at
                    // offset 6.
                    byte[] data1 = new byte[21];
                    byte[] data2 = new byte[2];
                    System.arraycopy(data, 6, data1, 0, 21);
                    System.arraycopy(data, 4, data2, 0, 2);
                    handleRecordData(Integer.parseInt(ByteUtil.bytesToHexConcat(data2), 16), data1, time, true);
                } else {
                    // Without machine codes, the whole frame is passed on, and handleRealTimeData
                    // also sends the 04 acknowledgement.
                    handleRealTimeData(data, time);
                }

                break;
            }
            case 0x07: {
                // Serial number reply: the 12 bytes from offset 4 are stored on the device as
                // trimmed hex. The 0x06 case requests this with the 07 command.
                byte[] serialNum = new byte[12];
                System.arraycopy(data, 4, serialNum, 0, 12);
                device.setSn(ByteUtil.bytesToHexString(serialNum).trim());
                break;
            }
            case 0x0C: {
                int year = (data[4] & 0xff) + 2000;
                int month = data[5] & 0xff;
                int day = data[6] & 0xff;
                int hour = data[7] & 0xff;
                int minute = data[8] & 0xff;
                int second = data[9] & 0xff;
                Log.i("Notify", year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second);
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                baseDetectionData.setCode(DataStatus.GET_TIME.getCode());
                baseDetectionData.setMsg(MulticriteriaSDKManager.getString(R.string.get_time));
                baseDetectionData.setData(TimerHelper.getStartDate(year, month, day, hour, minute, second));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                // The device clock is reported as GET_TIME first and then overwritten with the
                // phone's current time. The 0x06 reply to that time set continues the setup chain.
                setDeviceTime(System.currentTimeMillis());
                break;
            }
            case 0x06: {
                try {
                    // Byte 11 carries the time-set result: 1 is success and 0 is failure, and
                    // other values report nothing. A frame too short to reach byte 11 is reported
                    // as a failure.
                    if (data[11] == 0x01) {
                        //校准时间成功
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));

                    } else if (data[11] == 0x00) {
                        //校准时间失败
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));

                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    LogUtils.d(TAG, e.getMessage());
                }
                // Whatever the result, the serial number is requested next with the 07 command.
                if (machineCodeNeeded) {
                    device.setMachineCode("2000");
                }
                exeCmd(buildFrame(device.getMachineCode(), "07", "0000"));
                break;
            }
            case 0x05: {
                if (machineCodeNeeded) {
                    // Byte 4 separates count replies (1) from single record replies (2). The
                    // machineCodeNeeded path returns at the end, so the shorter layout below is
                    // never read for these frames.
                    byte infoType = data[4];
                    if (infoType == 1) {
                        int createCurrentNum = data[8] & 0xff;
                        int bloodCurrentNum = data[9] & 0xff;
                        int solutionCurrentNum = data[10] & 0xff;
                        int roomQCCurrentNum = data[11] & 0xff;
                        // Counts for four record kinds sit in bytes 8-11; all four at zero is
                        // reported as no data.
                        if (createCurrentNum == 0 && bloodCurrentNum == 0 && solutionCurrentNum == 0 && roomQCCurrentNum == 0) {
                            BaseDetectionData baseDetectionData = new BaseDetectionData();
                            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                            baseDetectionData.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                            baseDetectionData.setData(null);
                            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                        } else {
                            // Byte 2 selects the layout. Below 2, one range is read from fixed
                            // character positions; otherwise a list of 7-byte range entries
                            // follows.
                            int sumNumber = data[2] & 0xff;
                            if (sumNumber < 2) {
                                // Hex characters 16-19 give the start and 20-23 the end; for
                                // example, "0001" and "0014" give 1 and 20.
                                int start = Integer.parseInt(dataStr.substring(16, 20), 16);
                                int end = Integer.parseInt(dataStr.substring(20, 24), 16);
                                if (!TextUtils.isEmpty(channelCode)) {
                                    // During an armed walk, the end is kept and the start record
                                    // is requested; the record replies then step through the rest
                                    // of the range.
                                    lastEndOrderNumber = end;
                                    if (channelCode.equals("0001")) {
                                        exeCmd(buildFrame(device.getMachineCode(), "0502", "000000" + String.format("%04x", start)
                                                + "0000"));
                                    } else if (channelCode.equals("0002")) {
                                        exeCmd(buildFrame(device.getMachineCode(), "0502", "000001" + String.format("%04x", start)
                                                + "0000"));
                                    }
                                } else {
                                    // Without a walk, the range goes to the caller as a one-entry
                                    // ORDERNUMBER list, with the sample type name from byte 7
                                    // appended to a fixed prefix.
                                    List<DeviceDetectionData> list = new ArrayList<>();
                                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                                    baseDetectionData.setCode(DataStatus.ORDERNUMBER.getCode());
                                    baseDetectionData.setMsg(DataStatus.ORDERNUMBER.getDesc());
                                    DeviceDetectionData detectionData = new DeviceDetectionData();
                                    detectionData.setSampleType("血糖" + getSampleTypeName(data[7] & 0xff));
                                    detectionData.setType(ProjectType.GUL.getName());
                                    detectionData.setEndOrderNumber(end + "");
                                    detectionData.setStartOrderNumber(start + "");
                                    list.add(detectionData);
                                    baseDetectionData.setData(JsonUtils.toJsonL(list));
                                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                                }
                            } else if (sumNumber >= 2) {
                                // Byte 5 is the entry count and entries start at offset 6, so the
                                // frame must hold at least 6 + 7 × number bytes.
                                int number = data[5] & 0xff;
                                List<DeviceDetectionData> list = new ArrayList<>();
                                int currentIndex = 6;
                                for (int i = 0; i < number; i++) {
                                    byte[] flog = new byte[7];
                                    System.arraycopy(data, currentIndex, flog, 0, 7);
                                    String s = ByteUtil.bytesToHexConcat(flog);
                                    // Example: entry 00 00 01 00 01 00 14 reads as
                                    // "00000100010014". Characters 6-9 give start 1, characters
                                    // 10-13 give end 20, and entry byte 2 gives sample type code
                                    // 1.
                                    int start = Integer.parseInt(s.substring(6, 10), 16);
                                    int end = Integer.parseInt(s.substring(10, 14), 16);
                                    // During a walk, each entry sends its own start request and
                                    // overwrites lastEndOrderNumber, so the end that remains is
                                    // the final entry's.
                                    if (!TextUtils.isEmpty(channelCode)) {
                                        lastEndOrderNumber = end;
                                        if (channelCode.equals("0001")) {
                                            exeCmd(buildFrame(device.getMachineCode(), "0502", "000000" + String.format("%04x", start)
                                                    + "0000"));
                                        } else if (channelCode.equals("0002")) {
                                            exeCmd(buildFrame(device.getMachineCode(), "0502", "000001" + String.format("%04x", start)
                                                    + "0000"));
                                        }
                                    } else {
                                        DeviceDetectionData detectionData = new DeviceDetectionData();
                                        detectionData.setEndOrderNumber(end + "");
                                        detectionData.setStartOrderNumber(start + "");
                                        detectionData.setType(ProjectType.GUL.getName());
                                        detectionData.setSampleType("血糖" + getSampleTypeName(flog[2] & 0xff));
                                        list.add(detectionData);
                                    }
                                    currentIndex = currentIndex + 7;

                                }

                                // The list is sent only when no walk is running; during a walk,
                                // the requests above are sent instead.
                                if (TextUtils.isEmpty(channelCode)) {
                                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                                    baseDetectionData.setCode(DataStatus.ORDERNUMBER.getCode());
                                    baseDetectionData.setMsg(DataStatus.ORDERNUMBER.getDesc());
                                    baseDetectionData.setData(JsonUtils.toJsonL(list));
                                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                                }
                            }
                        }
                    } else if (infoType == 2) {
                        try {
                            // Single record reply: the record number is in bytes 5-6 and the
                            // 21-byte body starts at offset 7, one byte later than the real-time
                            // layout in case 0x04.
                            byte[] data1 = new byte[21];
                            byte[] data2 = new byte[2];
                            System.arraycopy(data, 7, data1, 0, 21);
                            System.arraycopy(data, 5, data2, 0, 2);
                            int currentNumber = Integer.parseInt(ByteUtil.bytesToHexConcat(data2), 16);
                            handleRecordData(currentNumber, data1, time, false);
                            if (!TextUtils.isEmpty(channelCode)) {
                                // Walk step: with lastEndOrderNumber 20, record 7 requests record
                                // 8 ("0008"), and record 20 clears channelCode, which ends the
                                // walk.
                                if (currentNumber < lastEndOrderNumber) {
                                    if (channelCode.equals("0001")) {
                                        exeCmd(buildFrame(device.getMachineCode(), "0502", "000000" + String.format("%04x", currentNumber + 1)
                                                + "0000"));
                                    } else if (channelCode.equals("0002")) {
                                        exeCmd(buildFrame(device.getMachineCode(), "0502", "000001" + String.format("%04x", currentNumber + 1)
                                                + "0000"));
                                    }
                                } else {
                                    channelCode = "";
                                }
                            }
                        } catch (Exception e) {
                            // Any exception here, including one thrown inside handleRecordData, is
                            // reported to the caller as no data.
                            BaseDetectionData baseDetectionData = new BaseDetectionData();
                            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                            baseDetectionData.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                            baseDetectionData.setData(null);
                            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                        }


                    }


                    // Returning here keeps machineCodeNeeded frames out of the shorter layout
                    // below.
                    return;
                }


                // Without machine codes, bytes 6-7 give the total and 8-9 the current record
                // number; both at zero means no records.
                int number = SN_ReceiveLib.combineBytes(data[6], data[7]);
                int currentNumber = SN_ReceiveLib.combineBytes(data[8], data[9]);
                if (number == 0 && currentNumber == 0) {
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                    baseDetectionData.setData(null);
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                } else {
                    DeviceDetectionData detectionData = new DeviceDetectionData();
                    detectionData.setCurrentNumber(String.valueOf(currentNumber));
                    detectionData.setTotalNumber(String.valueOf(number));
                    // The counts are attached to the record before handleHistoryData fills in the
                    // rest and sends it.
                    handleHistoryData(data, time, detectionData);
                }


                break;
            }
            case 0x08: {
                if (machineCodeNeeded) {
                    // The clear-history result sits in byte 8 in machineCodeNeeded mode and in
                    // byte 7 otherwise. 1 is success and 0 is failure; other values report
                    // nothing.
                    byte cmdType = data[8];
                    if (cmdType == 0x01) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));

                    } else if (cmdType == 0x00) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));

                    }
                } else {
                    byte cmdType = data[7];
                    if (cmdType == 0x01) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));

                    } else if (cmdType == 0x00) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));

                    }
                }

                break;
            }
            case 0x0B: {
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
            }

        }


    }

    /**
     * Maps a project code byte to a ProjectType name, and codes 3 to 9 share one type. The 0xFF
     * case needs a byte cast because Java bytes are signed, so that code arrives as -1. Unlisted
     * codes return "unknown".
     */
    public final String mapProjectType(byte projectType) {
        switch (projectType) {
            case 0x00: {
                return ProjectType.GUL.getName();
            }
            case 0x01: {
                return ProjectType.URICACID.getName();
            }
            case 0x02: {
                return ProjectType.KET.getName();

            }
            case 0x03:
            case 0x04:
            case 0x05:
            case 0x06:
            case 0x07:
            case 0x08:
            case 0x09: {
                return ProjectType.LIP.getName();
            }

            case 0x0A: {
                return ProjectType.CREA.getName();

            }
            case 0x0B:

                return ProjectType.HGB.getName();


            case 0x0C:
                return ProjectType.LAC.getName();

            case (byte) 0xFF:
                return ProjectType.MULTIPLE_TYPES.getName();
        }
        return "unknown";
    }

    /**
     * Shared entry for records decoded from the 21-byte body. isRealTime only chooses between
     * REALTIMESTATUS and HISTORYSTATUS for the report. The test time comes from parseTimestamp,
     * and the hex of time is passed on as the mac string.
     */
    public final void handleRecordData(int currentNumberPick, byte[] data, byte[] time, boolean isRealTime) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData detectionData = new DeviceDetectionData();
        detectionData.setCurrentNumber(String.valueOf(currentNumberPick));
        if (isRealTime) {
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
        } else {
            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
        }
        String mac = ByteUtil.bytesToHexString(time);
        detectionData.setTestTime(parseTimestamp(data));
        handleResultData(data, mac, detectionData, baseDetectionData);
    }

    /**
     * Decodes the 21-byte record body. Byte 12 is validity and 13-14 the value; 15 holds the
     * sample type (low nibble) and decimal index (high nibble); 16 is the unit code, 17 the meal
     * timing in its low nibble, and 19 a machine type nibble plus flag bits.
     */
    public final void handleResultData(byte[] data, String mac, DeviceDetectionData detectionData, BaseDetectionData baseDetectionData) {
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        byte type = data[10];
        int integerPart = data[13] & 0xff;
        int decimalPart = data[14] & 0xff;
        int sampleType = data[15] & 0x0f;
        int decimalIndex = (data[15] & 0xf0) >> 4;
        String result = SN_ReceiveLib.formatValue(integerPart, decimalPart, decimalIndex);
        byte isValid = data[12];
        byte unit = data[16];
        byte index = data[19];
        // A high nibble of 1 in byte 19 reports the low label instead of the number, and 2 reports
        // the high label.
        int machineType = (index & 0xf0) >> 4;
        // The low nibble of byte 19 becomes a four-character bit string; for example, 0x15 gives
        // "0101", whose character 1 becomes the power-failure flag.
        String flagString = ByteUtil.byteToBitString(index).substring(4, 8);
        // Characters 6-9 of the mac string are compared with "2000", and the flag is set only for
        // other codes. The mac string must therefore be at least 10 characters long.
        String machineCode = mac.substring(6, 10);
        byte testTime = data[18];
        if (!TextUtils.isEmpty(flagString) && flagString.length() == 4) {
            if (!"2000".equals(machineCode)) {
                detectionData.setFirstDataFlagAfterPowerFailure(flagString.substring(1, 2));
            }
        }
        // Meal timing codes 0-2 map to labels; any other code keeps the undefined label.
        int timeTextCode = (data[17] & 0x0f);
        String testNutritionalTimeText = "未定义";
        if (timeTextCode == 0) {
            testNutritionalTimeText = "随机";
        } else if (timeTextCode == 1) {
            testNutritionalTimeText = "餐前(空腹)";
        } else if (timeTextCode == 2) {
            testNutritionalTimeText = "餐后(非空腹)";
        }
        indicatorResultsInfo.setTestNutritionalTime(testNutritionalTimeText);
        Unit mUnit = null;
        // Unit codes 0-6 map to unit keys; any other code gets an empty key.
        switch (unit) {
            case 0x00: {
                mUnit = new Unit("00");
                break;
            }
            case 0x01: {
                mUnit = new Unit("55");
                break;
            }
            case 0x02: {
                mUnit = new Unit("11");
                break;
            }
            case 0x03: {
                mUnit = new Unit("33");
                break;
            }
            case 0x04: {
                mUnit = new Unit("99");
                break;
            }
            case 0x05: {
                mUnit = new Unit("66");
                break;
            }
            case 0x06: {
                mUnit = new Unit("AA");
                break;
            }
            default:
                mUnit = new Unit("");
                break;

        }
        // Only a zero validity byte fills the glucose entry, sample type and type. Otherwise a
        // record with an empty result is still sent.
        if (isValid == 0x00) {
            switch (machineType) {
                case 0x01:
                    indicatorResultsInfo.setGLU(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), mUnit.getDesc(), result));
                    break;
                case 0x02:
                    indicatorResultsInfo.setGLU(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), mUnit.getDesc(), result));
                    break;
                default:
                    // An in-range reading passes the formatted value as both the first and third
                    // argument.
                    indicatorResultsInfo.setGLU(buildResult(result, mUnit.getDesc(), result));
                    break;
            }
            detectionData.setSampleType(ProjectType.GUL.getDesc() + getSampleTypeName(sampleType));
            detectionData.setType(ProjectType.GUL.getName());
        }
        detectionData.setResult(indicatorResultsInfo);
        baseDetectionData.setData(JsonUtils.toJsonL(detectionData));
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, mac, baseDetectionData);
    }

    /**
     * Names a sample type code taken from a nibble (0-15). Codes 4-13 share one label, and 0 or
     * any unlisted code gives an empty string.
     */
    public final String getSampleTypeName(int code) {
        switch (code) {
            case 1:

                return "质控液";
            case 2:
                return "室间质评质控液";
            case 3:

                return "尿液";
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return "不限定类型";
            case 14:

                return "工装标准条";
            case 15:

                return "注册标准条";
            default:
                return "";
        }
    }

    /**
     * The test time is the date in body bytes 0-5 plus a big-endian seconds offset in bytes 6-9;
     * for example, offset 00 00 00 3C adds 60 s to the date.
     */
    public final String parseTimestamp(byte[] data) {
        int year = (data[0] & 0xff) + 2000;
        int month = data[1] & 0xff;
        int day = data[2] & 0xff;
        int hour = data[3] & 0xff;
        int minute = data[4] & 0xff;
        int second = data[5] & 0xff;
        String startDate = TimerHelper.getStartDate(year, month, day, hour, minute, second);

        byte[] tdata = new byte[4];
        System.arraycopy(data, 6, tdata, 0, 4);
        // The offset is scaled to milliseconds so it can be added to the parsed date's millisecond
        // value.
        long stamp = (int) Long.parseLong(ByteUtil.bytesToHexConcat(tdata), 16) * 1000L;

        return TimerHelper.longToStamp(TimerHelper.stampToLong(startDate) + stamp);
    }

    @Override
    public void setDeviceTime(long timeStamp) {
        // "2000" is forced first so the 06 frame carries that machine code in this mode.
        if (machineCodeNeeded) {
            device.setMachineCode("2000");
        }
        // The 0x06 reply reports success or failure and then requests the serial number.
        exeCmd(buildFrame(device.getMachineCode(), "06", TimerHelper.getTimeCmd(timeStamp)));
    }

    @Override
    public boolean isIgnoringData() {
        return false;
    }

    /**
     * Turns a float reading into display text using the chosen lot's range. "00" uses bounds 1.1
     * and 33.3, and "55" uses 20 and 600. For example, 0.9 with "00" gives the low label and 5.6
     * gives "5.6". Any other lot leaves the text empty.
     */
    public final void fillGlucoseResult(IndicatorResultsInfo res, String bcLot, float result0, BaseDetectionData data) {

        String resultGlucose = "";
        if (bcLot.equals("00")) {
            if (result0 < 1.1) {
                resultGlucose = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (result0 > 33.3) {
                resultGlucose = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                resultGlucose = String.valueOf(result0);
            }

        } else if (bcLot.equals("55")) {
            if (result0 < 20) {
                resultGlucose = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (result0 > 600) {
                resultGlucose = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                resultGlucose = String.valueOf(result0);
            }
        }

        // The lot string is also the unit key, so the unit always matches the range used above.
        Unit unit = new Unit(bcLot);
        res.setGLU(buildSimpleResult(resultGlucose, unit.getDesc()));
    }

    /**
     * The 11-byte history body starts at offset 10: date at 0-5, value at 6-7, decimal index in
     * the high nibble of 8, and lot at 9. The sample type comes from the low nibble of body byte 8.
     */
    public final void handleHistoryData(byte[] data, byte[] mac, DeviceDetectionData detectionData) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

        // The frame must be at least 21 bytes long for the slice at offset 10.
        byte[] historyDatas = new byte[11];
        System.arraycopy(data, 10, historyDatas, 0, 11);
        int year = (historyDatas[0] & 0xff) + 2000;
        int month = (historyDatas[1] & 0xff);
        int day = (historyDatas[2] & 0xff);
        int hour = (historyDatas[3] & 0xff);
        int min = (historyDatas[4] & 0xff);
        int sec = (historyDatas[5] & 0xff);
        int decimalIndex = (historyDatas[8] & 0xf0) >> 4;
        int integerPart = historyDatas[6] & 0xff;
        int decimalPart = historyDatas[7] & 0xff;
        // A sample type of 0 maps to "0001" and any other value to "0002", as in
        // handleRealTimeData.
        int sampleType = Integer.parseInt(ByteUtil.byteToBitString(historyDatas[8]).substring(4, 8), 2);
        if (sampleType == 0) {
            detectionData.setSampleType(new SampleType("0001").getDesc());
        } else {
            detectionData.setSampleType(new SampleType("0002").getDesc());
        }
        String result = SN_ReceiveLib.formatValue(integerPart, decimalPart, decimalIndex);
        float result0 = StringUtil.parseFloat(result);
        int tBcLot = historyDatas[9] & 0xff;
        // As in the real-time path, lot 1 selects "55", lot 0 selects "00", and other lots leave
        // the GLU entry unset.
        if (tBcLot == 1) {
            fillGlucoseResult(indicatorResultsInfo, "55", result0, baseDetectionData);
        } else if (tBcLot == 0) {
            fillGlucoseResult(indicatorResultsInfo, "00", result0, baseDetectionData);
        }
        detectionData.setTestTime(TimerHelper.getStartDate(year, month, day, hour, min, sec));
        detectionData.setResult(indicatorResultsInfo);
        detectionData.setType(ProjectType.GUL.getName());
        baseDetectionData.setData(JsonUtils.toJsonL(detectionData));

        // The mac bytes are hex-encoded here, as in handleRealTimeData, before being passed to
        // sendDeviceData.
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHexString(mac), baseDetectionData);


    }
}
