/*
 * Drives a blood glucose meter over service ffb0, writing commands to and receiving notifications
 * from characteristic ffb2. Incoming bytes go one at a time to an SN_ReceiveLib built around this
 * adapter. onFrameReceived dispatches each frame on its fourth command byte to handle connection,
 * measurement, history, time, serial-number and delete replies, and broadcasts them through
 * SnDeviceReceiver. onReady sends a time-sync frame; the time reply triggers a serial-number
 * request, and that reply updates the device's SN. The isTesting flag decides whether command 14
 * writes its fixed frame.
 */
package com.dortano.multicriteriasdk.msg.anwen;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.BleStep;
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

/**
 * 血糖仪
 */
public class AnwenAirDeviceAdapter extends DefaultDeviceAdapter {

    public static final String TAG = "AnwenAirDeviceAdapter";

    /**
     * Set by a start-measurement frame and cleared by shutdown, a realtime record or command 14;
     * only command 14 reads it.
     */
    public boolean isTesting = false;
    public SNDevice device;
    /**
     * Frame assembler fed by parseData; it receives this adapter at construction.
     */
    public SN_ReceiveLib receiver;
    public BleCenterManager centerManager;

    public AnwenAirDeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        this.centerManager = manager;
        receiver = new SN_ReceiveLib(this);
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
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public DeviceDetectionData parseData(UUID characteristic, byte[] value) {
        // Each notified byte is passed to the receiver in arrival order; results are broadcast
        // from onFrameReceived and sendResult, so null is returned.
        for (int i = 0; i < value.length; i++) {
            receiver.feedByte(value[i]);
        }
        return null;
    }

    @Override
    public void onReady() {
        // Readiness starts the handshake: the time frame sent here is answered by command 06,
        // which in turn requests the serial number.
        long millis = System.currentTimeMillis();
        setDeviceTime(millis);
    }

    @Override
    public void setDeviceTime(long cmdId) {
        // The parameter is a time in milliseconds, despite its name; TimerHelper.getTimeCmd turns
        // it into the payload of an 06 frame, which is wrapped with the device's machine code.
        String data = buildFrame(device.getMachineCode(), "06", TimerHelper.getTimeCmd(cmdId));
        // A failed write is only printed and is not passed on to the caller.
        try {
            exeCmd(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exeCmd(Object cmd) {
        // Numeric commands select fixed actions: 1, 2 and 4 write prebuilt frames, 3 resyncs the
        // clock, and other numbers do nothing.
        if (cmd instanceof Number) {
            int key = (Integer) cmd;
            switch (key) {
                case 1:
                    writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes("534e0800120153494e4f54"));
                    break;
                case 2:
                    writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes("534E0600120500001D"));
                    break;
                case 3:
                    //同步时间
                    long millis = System.currentTimeMillis();
                    setDeviceTime(millis);
                    break;
                case 4:
                    writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes("534E06001208000020"));
                    break;
            }
        } else if(cmd.toString().startsWith("0E") && cmd.toString().length() == 6) {
            String string = buildFrame(device.getMachineCode(), "0E", cmd.toString().substring(2));
            writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(string), new BleStep("ok"));
        } else {
            // Any other object's text is taken as a complete hex frame and written unchanged.
            writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(cmd.toString()));
        }
    }

    @Override
    public void queryHistoryData(String cmd) {
        // The cmd argument is ignored; history is always requested with the fixed frame of key 2.
        exeCmd(2);
    }

    @Override
    public void onFrameReceived(byte[] cmdBytes, byte[] dataBytes) {
        String cmd = ByteUtil.bytesToHex(cmdBytes);
        String data = ByteUtil.bytesToHex(dataBytes);

        try {
            // Characters 2 to 5 of the command hex are bytes 1 and 2, compared as text with the
            // device's machine code: hex 53AB12... yields AB12.
            String machineCode = cmd.substring(2, 6);
            // A missing or mismatched machine code is reported as DEVICE_TYPE_ERROR, and the
            // packet is not handled.
            if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
                LogUtils.d("（" + cmd + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
                return;
            }

            // Byte 3 of the command selects the reply type, and unknown values are ignored; a
            // frame too short for any index read below ends in the catch at the bottom.
            switch (cmdBytes[3]) {
                case 0x01://连接成功
                    DeviceDetectionState connectionSuccess = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CONNECTION_SUCCESS);
                    SnDeviceReceiver.sendDetectionState(centerManager.getContext(), device, connectionSuccess);
                    break;
                case 0x02://测量结果或错误码
                    BaseDetectionData resultBaseDetectionData = new BaseDetectionData();
                    DeviceDetectionData resultDeviceDetectionData = new DeviceDetectionData();
                    resultDeviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                    // Byte 4 is 1 for a result and 0 for an error; byte 5 then holds the level or
                    // the error code.
                    byte resultFlag = cmdBytes[4];
                    if (resultFlag == 1) {
                        resultBaseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                        resultBaseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                        IndicatorResultsInfo resultInfo = new IndicatorResultsInfo();
                        byte level = cmdBytes[5];
                        // Level 1 is reported as high and 2 as low; any other level sends a result
                        // with no GLU value.
                        if (level == 1) {
                            resultInfo.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), ""));
                        } else if (level == 2) {
                            resultInfo.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), ""));
                        }
                        resultDeviceDetectionData.setType(ProjectType.GUL.getName());
                        resultDeviceDetectionData.setResult(resultInfo);
                    } else if (resultFlag == 0) {
                        resultBaseDetectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
                        resultBaseDetectionData.setMsg(DataStatus.ERRORSTAYUS.getDesc());
                        resultDeviceDetectionData.setErrorCode(getErrorCode(cmdBytes[5]));
                    }
                    resultBaseDetectionData.setData(JsonUtils.toJsonL(resultDeviceDetectionData));
                    // Sent for either flag, with the data bytes as the raw hex.
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHex(dataBytes), resultBaseDetectionData);
                    break;
                case 0x0A://开始测量
                    isTesting = true;
                    DeviceDetectionState startTest = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST);
                    SnDeviceReceiver.sendDetectionState(centerManager.getContext(), device, startTest);
                    break;
                case 0x0B://关机
                    isTesting = false;
                    DeviceDetectionState shutdown = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN);
                    SnDeviceReceiver.sendDetectionState(centerManager.getContext(), device, shutdown);
                    break;
                case 0x03:
                    // Signals the blood-sample stage, with the project type in the extras under
                    // the key type.
                    DeviceDetectionState startBlood = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", ProjectType.GUL.getName());
                    startBlood.setExtraData(bundle1);
                    SnDeviceReceiver.sendDetectionState(centerManager.getContext(), device, startBlood);
                    break;
                case 0x04:
                    // A realtime record ends the test, so a later command 14 writes nothing; this
                    // record starts at command byte 4.
                    isTesting = false;
                    BaseDetectionData continuousBaseDetectionData = new BaseDetectionData();
                    continuousBaseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                    continuousBaseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                    //实时测量结果
                    sendResult(cmdBytes,4, data, continuousBaseDetectionData);
                    break;
                case 0x05://有无历史数据
                    // Byte 4 counts stored records. Zero sends a not_data message with null data
                    // and null raw hex; otherwise byte 5 is the record index and the record starts
                    // at byte 6.
                    int historyCount = cmdBytes[4] & 0xFF;
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                    if (historyCount == 0) {
                        baseDetectionData.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                        baseDetectionData.setData(null);
                        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                    } else {
                        baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
                        sendResult(cmdBytes,6, data, baseDetectionData);
                    }
                    break;
                case 0x06://同步时间成功
                    try {
                        // Success is reported only if the frame reaches byte 21; a shorter frame
                        // throws here, and a failure state is sent instead.
                        byte year = cmdBytes[16];
                        byte month = cmdBytes[17];
                        byte day = cmdBytes[18];
                        byte hour =cmdBytes[19];
                        byte minute =cmdBytes[20];
                        byte second =cmdBytes[21];
                        DeviceDetectionState bleConnectionSucced = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS);
                        SnDeviceReceiver.sendDetectionState(centerManager.getContext(), this.device, bleConnectionSucced);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        LogUtils.d(TAG, e.getMessage());
                        DeviceDetectionState bleConnectionSucced = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL);
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), this.device, bleConnectionSucced);
                    }
                    // Whatever the time result, the serial number is requested next with an 07
                    // frame and payload 0000.
                    exeCmd(buildFrame(device.getMachineCode(), "07", "0000"));
                    break;
                case 0x07://返回序列号
                    // The serial number is the 12 bytes from byte 4, as trimmed hex text; an empty
                    // result keeps the SN already on the device.
                    byte[] bytes = new byte[12];
                    System.arraycopy(cmdBytes, 4, bytes, 0, 12);
                    String SN = ByteUtil.bytesToHexString(bytes).trim();
                    if (TextUtils.isEmpty(SN)) {
                        device.setSn(device.getSn());
                    } else {
                        device.setSn(SN);
                    }
                    DeviceDetectionState bleConnectionSucced = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN);
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), this.device, bleConnectionSucced);
                    break;
                case 0x08://删除历史数据结果
                    int count = 0;
                    // The position of the status byte depends on byte 0: 0x06 puts it at 5, 0x07
                    // at 6, and any other value reads byte 0 itself.
                    if (cmdBytes[0] == 0x06) {
                        count = 5;
                    } else if (cmdBytes[0] == 0x07) {
                        count = 6;
                    }
                    int status = cmdBytes[count];
                    // Status 1 is success and 0 is failure; other values send nothing.
                    if (status == 0x01) {
                        DeviceDetectionState clearHistorySuccess = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS);
                        SnDeviceReceiver.sendDetectionState(centerManager.getContext(), this.device, clearHistorySuccess);
                    } else if (status == 0x00) {
                        DeviceDetectionState clearHistoryFail = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL);
                        SnDeviceReceiver.sendDetectionState(centerManager.getContext(), this.device, clearHistoryFail);
                    }
                    break;
                case 14:
                    // The fixed frame is written once per test: the flag is cleared first, so a
                    // repeated 14 does nothing until the next start.
                    if (isTesting) {
                        isTesting = false;
                        exeCmd("534E0600120400001C");
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("（" + cmd + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）" + e.getMessage());
        }
    }

    /**
     * Decodes one 14-byte record starting at rawCmd[cmd], so cmd is an offset: 4 for realtime and
     * 6 for history. It fills in the glucose value, sample type, temperature and record time, then
     * broadcasts them with the given base data and raw hex. rawCmd must hold at least cmd+14
     * bytes, or arraycopy throws to the caller.
     */
    public final void sendResult(byte[] rawCmd, int cmd, String hexString, BaseDetectionData baseDetectionData) {
        int current = 0;

        IndicatorResultsInfo info = new IndicatorResultsInfo();

        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        deviceDetectionData.setType(ProjectType.GUL.getName());
        // History frames carry the total at byte 4 and a zero-based index at byte 5, reported
        // one-based: index 0 of 3 becomes 1 of 3.
        if (cmd == 6) {
            int total = rawCmd[4] & 0xFF;
            current = rawCmd[5] & 0xFF;
            deviceDetectionData.setTotalNumber(String.valueOf(total));
            deviceDetectionData.setCurrentNumber(String.valueOf(current + 1));
        }

        byte[] bytes = new byte[14];
        System.arraycopy(rawCmd, cmd, bytes, 0, 14);

        // Record bytes 0 to 5 are the year as an offset from 2000, then month, day, hour, minute
        // and second, all unsigned.
        int year = (bytes[0] & 0xFF) + 2000;
        int month = bytes[1] & 0xFF;
        int day = bytes[2] & 0xFF;
        int hour = bytes[3] & 0xFF;
        int minute = bytes[4] & 0xFF;
        int second = bytes[5] & 0xFF;

        // Bytes 6 and 7 are the high and low halves of the glucose reading.
        int hByte = bytes[6] & 0xFF;
        int lBtye = bytes[7] & 0xFF;
        String strH;
        // Record byte 8 equal to 0x01 selects sample type "0002"; anything else selects "0001".
        if (bytes[8] == 0x01) {
            deviceDetectionData.setSampleType(new SampleType("0002").getDesc());
        } else {
            deviceDetectionData.setSampleType(new SampleType("0001").getDesc());
        }
        // Byte 13 equal to 1 means mg/dL; any other value means mmol/L, which has its own limits.
        if (bytes[13] == 0x01) {
            //mg/dl
            String unit = "mg/dL";
            float data = SN_ReceiveLib.combineBytes(hByte, lBtye);
            // Readings below 20 or above 600 mg/dL are reported as the low or high string; the
            // limits themselves are shown as numbers.
            if (data < 20.0F) {
                strH = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (data > 600.0F) {
                strH = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                strH = String.valueOf(data);
            }
            info.setGLU(buildSimpleResult(strH, unit));
        } else {
            //mmol/L
            String unit = "mmol/L";
            float data = SN_ReceiveLib.combineTenths(hByte, lBtye);
            // For mmol/L the bounds are 1.1 and 33.3, and again the limits themselves are shown as
            // numbers.
            if (data < 1.1F) {
                strH = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (data > 33.3F) {
                strH = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                strH = String.valueOf(data);
            }
            info.setGLU(buildSimpleResult(strH, unit));
        }

        // Bytes 9 and 10 form a big-endian count of tenths: 0x01 and 0x6D give 365, so 36.5.
        float temperature = (float) ((((bytes[9] & 0xFF) << 8) + (bytes[10] & 0xFF)) / 10.0);
        // The test time comes from the record, not from the phone's clock.
        deviceDetectionData.setTestTime(TimerHelper.getStartDate(year, month, day, hour, minute, second));
        deviceDetectionData.setTemperature(temperature + "");
        deviceDetectionData.setResult(info);

        baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, hexString, baseDetectionData);
    }
}
