/*
 * Connects one Bluetooth meter to the SDK. Bytes from the notify characteristic are fed one at a
 * time to an SN_ReceiveLib built around this adapter, so parseData never returns data itself.
 * onFrameReceived handles a whole frame: it checks the frame's machine code against the selected
 * device, then acts on the command byte by sending state events or measurement records through
 * SnDeviceReceiver. Live and history records both pass through sendDetectionData, which decodes
 * the time and value and picks glucose, ketone or uric acid. Outgoing commands are hex strings
 * from buildFrame, and receivedCount is shared between history requests and history parsing.
 */
package com.dortano.multicriteriasdk.msg.eaka;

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
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class EAKADeviceAdapter extends DefaultDeviceAdapter {
    /**
     * Selected device: its machine code must match each incoming frame and is placed in every
     * outgoing command.
     */
    public SNDevice device;
    public static final String TAG = "EAKADeviceAdapter";
    /**
     * One receiver lives for the adapter's lifetime, and every parseData call feeds this same
     * instance.
     */
    public final SN_ReceiveLib receiver;
    /**
     * Running count of history records sent. requestHistoryData sets it to 0, and
     * sendDetectionData sets it back to 0 once it equals the reported total.
     */
    public int receivedCount;

    public EAKADeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        receiver = new SN_ReceiveLib(this);
    }

    @Override
    public UUID[] getIndicateUuids() {
        // Only notifications are used; no indicate characteristic is declared.
        return null;
    }

    @Override
    public DeviceDetectionData parseData(UUID uuid, byte[] bytes) {
        // Null notifications are ignored rather than passed to the receiver.
        if (bytes == null) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Every byte is fed with the check flag false.
            receiver.feedByteWithCheck(bytes[i], false);
        }
        // Always null: results reach listeners only through the broadcasts made in
        // onFrameReceived.
        return null;
    }


    @Override
    public UUID[] getNotifyUuids() {
        // The 16-bit id ffb2 in the Bluetooth base UUID. exeCmd also writes commands to this
        // characteristic.
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void communicationsTest() {
        // The link is tested by sending the current time; the device's answer comes back as
        // command 0x03.
        setDeviceTime(System.currentTimeMillis());
    }


    @Override
    public void onFrameReceived(byte[] sncmPacket, byte[] serialNumberByte) {
        String deviceId = ByteUtil.bytesToHex(sncmPacket);
        // Each byte is two hex characters, so characters 2 to 5 are bytes 1 and 2. For example, a
        // frame beginning 55 12 34 gives "1234".
        String machineCode = deviceId.substring(2, 6);
        // A machine code that is empty or differs from the frame's bytes 1-2 reports
        // DEVICE_TYPE_ERROR; the frame is not processed.
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
            LogUtils.d("（" + deviceId + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
            return;
        }
        // Byte 3 selects the handler. Command values not listed fall out of the switch with no
        // event.
        byte cmd = sncmPacket[3];
        switch (cmd) {
            case 0x05:
                // Byte 6 holds the clear result: 1 is success and 0 is failure. Any other value
                // sends nothing.
                byte state = sncmPacket[6];
                if (state == 0x1) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (state == 0x0) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            case 0x07:
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;
            case 0x08:
                // Live result layout: indicator code in bytes 4-5, unit flag in byte 17, and the
                // 7-byte record (time and value) in bytes 8-14.
                String indicatorCode = ByteUtil.bytesToHex((Arrays.copyOfRange(sncmPacket, 4, 6)));
                String signRownumber = ByteUtil.bytesToHex(Arrays.copyOfRange(sncmPacket, 17, 18));
                byte[] oneData = new byte[7];
                System.arraycopy(sncmPacket, 8, oneData, 0, oneData.length);
                // A total of -1 marks the record as real-time in sendDetectionData.
                sendDetectionData(oneData, indicatorCode, -1, signRownumber, serialNumberByte);
                break;
            case 0x02:
                int total1 = sncmPacket[6] & 0xff;
                int total2 = sncmPacket[7] & 0xff;
                // Page bytes 6 and 7 both 0x00, or both 0xFF, mean the device holds no history.
                // Listeners get a history-status message with null data and a null serial number.
                if ((total1 == 0x00 && total2 == 0x00) || (total1 == 0xFF && total2 == 0xFF))
                {
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                    baseDetectionData.setData(null);
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                } else {
                    parseHistoryRecords(sncmPacket, serialNumberByte);
                }
                break;
            case 0x03:
                // The time-set result is read from byte 4, not byte 6 as for the clear command.
                byte timeState = sncmPacket[4];
                if (timeState == 0x1) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                } else if (timeState == 0x0) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                }
                break;
            case 0x06:
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
        }
    }

    /**
     * History frame layout: indicator code in bytes 4-5, page bytes 6 and 7, record count of this
     * frame in byte 8, unit flag in byte 9, then 9-byte records from offset 10.
     */
    public final void parseHistoryRecords(byte[] sncmPacket, byte[] serialNumberByte) {
        String indicatorCode = ByteUtil.bytesToHex(Arrays.copyOfRange(sncmPacket, 4, 6));
        int total1 = sncmPacket[6] & 0xff;
        int total2 = sncmPacket[7] & 0xff;
        int currentCount = sncmPacket[8] & 0xff;
        String signRownumber = ByteUtil.bytesToHex(Arrays.copyOfRange(sncmPacket, 9, 10));
        int totalNum = 0;
        if (total1 == total2)
        {
            // The total is known only when both page bytes match. For example, 3 and 3 with
            // currentCount 2 gives (3-1)*5+2 = 12. Otherwise the total stays 0, and the counter is
            // never reset by matching it.
            totalNum = (total1 - 1) * 5 + currentCount;
        }

        int pos = 10;
        final List<byte[]> oneDatas = new ArrayList<>();
        int i = 0;
        try {
            // arraycopy throws when a record runs past the end of the frame. For example, a count
            // of 3 needs 10 + 27 = 37 bytes.
            for (; i < currentCount; i++) {
                byte[] oneData = new byte[9];
                System.arraycopy(sncmPacket, pos, oneData, 0, oneData.length);
                oneDatas.add(oneData);
                pos = pos + 9;
            }

        } catch (Exception e) {
            // Records did not fit from offset 10: reparse from offset 9 and derive the unit from the indicator code
            oneDatas.clear();
            // Codes not listed keep the unit flag read from byte 9.
            if ("0001".equals(indicatorCode) || "0002".equals(indicatorCode) || "0003".equals(indicatorCode)
                    || "0004".equals(indicatorCode)) {
                signRownumber = "00";
            } else if ("0006".equals(indicatorCode) || "0005".equals(indicatorCode)) {
                signRownumber = "11";
            }
            // Starting at 9 makes the unit byte the first byte of the first record.
            pos = 9;
            i = 0;
            try {
                for (; i < currentCount; i++) {
                    byte[] oneData = new byte[9];
                    System.arraycopy(sncmPacket, pos, oneData, 0, oneData.length);
                    oneDatas.add(oneData);
                    pos = pos + 9;
                }
            } catch (Exception ee) {
                // keep the records parsed so far
            }
        }
        // receivedCount is raised before each send, so the first record of a batch reports 1.
        for (byte[] oneData : oneDatas) {
            receivedCount += 1;
            sendDetectionData(oneData, indicatorCode, totalNum, signRownumber, serialNumberByte);
        }
    }

    /**
     * Record bytes 0-4 are year since 2000, month, day, hour and minute, with seconds set to 0.
     * Bytes 5-6 are the value, high byte first. Only the first 7 bytes are read, so the last two
     * bytes of a 9-byte history record go unused.
     */
    public final void sendDetectionData(byte[] dataRaw, String indicatorCode, int total, String signRownumber, byte[] serialNumberByte) {
        final BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        String serialNumber = ByteUtil.bytesToHex(serialNumberByte);
        // The masks give unsigned values; for example, a year byte 0x18 becomes 24, which gives
        // 2024.
        String testTime = TimerHelper.getStartDate(2000 + (dataRaw[0] & 0xff), dataRaw[1] & 0xff, dataRaw[2] & 0xff,
                dataRaw[3] & 0xff, dataRaw[4] & 0xff, 0);
        deviceDetectionData.setTestTime(testTime);
        byte[] correct = new byte[2];
        System.arraycopy(dataRaw, 5, correct, 0, correct.length);
        int highbit = correct[0] & 0xff;
        int lowbit = correct[1] & 0xff;
        IndicatorResultsInfo indicatorInfo = new IndicatorResultsInfo();
        // Glucose uses combineBytes when the unit flag is "55" and combineTenths otherwise. Ketone
        // below uses combineTenths and combineHundredths in the same roles.
        if ("0001".equals(indicatorCode) || "0002".equals(indicatorCode)) {
            deviceDetectionData.setType(ProjectType.GUL.getName());
            float totalFloat;
            if (signRownumber.equals("55")) {
                totalFloat = SN_ReceiveLib.combineBytes(highbit, lowbit);
            } else {
                totalFloat = SN_ReceiveLib.combineTenths(highbit, lowbit);
            }
            fillGlucose(indicatorInfo, signRownumber, totalFloat, baseDetectionData);
            SampleType sampleType;
            // The sample type code is simply the indicator code.
            if ("0001".equals(indicatorCode)) {
                sampleType = new SampleType("0001");
            } else {
                sampleType = new SampleType("0002");
            }
            deviceDetectionData.setSampleType(sampleType.getDesc());
        } else if ("0003".equals(indicatorCode) || "0004".equals(indicatorCode)) {
            deviceDetectionData.setType(ProjectType.KET.getName());
            float totalFloat;
            if (signRownumber.equals("55")) {
                totalFloat = SN_ReceiveLib.combineTenths(highbit, lowbit);
            } else {
                totalFloat = SN_ReceiveLib.combineHundredths(highbit, lowbit);
            }
            fillKetone(indicatorInfo, signRownumber, totalFloat, baseDetectionData);
            SampleType sampleType;
            if ("0003".equals(indicatorCode)) {
                sampleType = new SampleType("0003");
            } else {
                sampleType = new SampleType("0004");
            }
            deviceDetectionData.setSampleType(sampleType.getDesc());
        } else if ("0006".equals(indicatorCode) || "0005".equals(indicatorCode)) {
            deviceDetectionData.setType(ProjectType.URICACID.getName());
            float totalFloat;
            // For uric acid with flag "55", the combined value is divided by 10, so 123 becomes
            // 12.3. Other flags keep the whole number.
            if (signRownumber.equals("55")) {
                int totalValue = SN_ReceiveLib.combineBytes(highbit, lowbit);
                // Divides as a float so the tenths are kept.
                totalFloat = totalValue / 10f;
            } else {
                totalFloat = SN_ReceiveLib.combineBytes(highbit, lowbit);
            }
            fillUricAcid(indicatorInfo, signRownumber, totalFloat, baseDetectionData);
            SampleType sampleType;
            if ("0005".equals(indicatorCode)) {
                sampleType = new SampleType("0005");
            } else {
                sampleType = new SampleType("0006");
            }
            deviceDetectionData.setSampleType(sampleType.getDesc());
        }
        // With an indicator code other than 0001-0006, type, sample type and result stay unset,
        // yet the record is still sent.
        deviceDetectionData.setResult(indicatorInfo);
        if(total==-1){
            // The fill methods in this class never set a message, so the status description is
            // used here.
            if (TextUtils.isEmpty(baseDetectionData.getMsg())) {
                baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
            }
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
        }else {
            // currentNumber counts across frames of one batch because receivedCount is a field,
            // not a local.
            deviceDetectionData.setCurrentNumber(String.valueOf(receivedCount));
            deviceDetectionData.setTotalNumber(String.valueOf(total));
            // The reset lets the next batch start again from 1. A total of 0 never matches,
            // because the count has already been raised to at least 1.
            if (receivedCount == total) {
                receivedCount = 0;
            }
            if (TextUtils.isEmpty(baseDetectionData.getMsg())) {
                baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
            }
            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
        }
        // The serial number goes out as hex next to the result object.
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, serialNumber, baseDetectionData);
    }

    /**
     * With flag "00", values below 0.1 become the low string, values above 6.0 the high string,
     * and others are kept as numbers. Flag "55" uses 1.0 and 62.4 instead. Any other flag leaves
     * an empty result, with the unit built from that flag.
     */
    public final void fillKetone(IndicatorResultsInfo indicatorInfo, String signRownumber, float total, BaseDetectionData baseDetectionData) {
        String result = "";
        if (signRownumber.equals("00")) {
            if (total < (double) 0.1f) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (total > 6.0f) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                result = String.valueOf(total);
            }
        } else if (signRownumber.equals("55")) {
            if (total < 1.0f) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (total > 62.4) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                result = String.valueOf(total);
            }
        }
        indicatorInfo.setKET(buildSimpleResult(result, new Unit(signRownumber).getDesc()));
    }


    /**
     * With flag "00", the glucose range is 1.1 to 33.3; with flag "55", it is 20 to 600. Outside
     * the range the low or high string replaces the number. Other flags give an empty result.
     */
    public final void fillGlucose(IndicatorResultsInfo indicatorInfo, String signRownumber, float total, BaseDetectionData baseDetectionData) {
        String result = "";
        if (signRownumber.equals("00")) {
            if (total < (double) 1.1f) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (total > 33.3) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                result = String.valueOf(total);
            }
        } else if (signRownumber.equals("55")) {
            if (total < 20f) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (total > 600) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                result = String.valueOf(total);
            }
        }
        indicatorInfo.setGLU(buildSimpleResult(result, new Unit(signRownumber).getDesc()));
    }

    /**
     * Flags "00" and "11" are both reported with unit "11" and range 181 to 1188. Flag "55" uses
     * range 3 to 20. Any other flag never sets UA at all.
     */
    public final void fillUricAcid(IndicatorResultsInfo indicatorInfo, String signRownumber, float total, BaseDetectionData baseDetectionData) {
        String result = "";
        if (signRownumber.equals("00") || signRownumber.equals("11")) {
            if (total < 181f) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (total > 1188) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                result = String.valueOf(total);
            }
            indicatorInfo.setUA(buildSimpleResult(result, new Unit("11").getDesc()));
        } else if (signRownumber.equals("55")) {
            if (total < 3f) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
            } else if (total > 20) {
                result = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
            } else {
                result = String.valueOf(total);
            }
            indicatorInfo.setUA(buildSimpleResult(result, new Unit("55").getDesc()));
        }
    }

    @Override
    public UUID[] getServiceUuids() {
        // Service id ffb0 in the Bluetooth base UUID, the service that holds the ffb2
        // characteristic.
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void requestHistoryData(String cmd) {
        // The command string picks the indicator code to request; any value other than 0001-0006
        // falls back to 0001. Frame command "02" matches the 0x02 reply handled in
        // onFrameReceived.
        Object object = null;
        if (cmd.equals("0001")) {
            object = buildFrame(device.getMachineCode(), "02", "0001");
        } else if (cmd.equals("0002")) {
            object = buildFrame(device.getMachineCode(), "02", "0002");
        } else if (cmd.equals("0003")) {
            object = buildFrame(device.getMachineCode(), "02", "0003");
        } else if (cmd.equals("0004")) {
            object = buildFrame(device.getMachineCode(), "02", "0004");
        } else if (cmd.equals("0005")) {
            object = buildFrame(device.getMachineCode(), "02", "0005");
        } else if (cmd.equals("0006")) {
            object = buildFrame(device.getMachineCode(), "02", "0006");
        } else {
            object = buildFrame(device.getMachineCode(), "02", "0001");
        }
        // Reset before sending, so counting for the new batch starts from zero.
        receivedCount = 0;
        exeCmd(object);
    }

    @Override
    public void exeCmd(Object command) {
        // The command's toString is read as hex and written to the first notify UUID (ffb2); reads
        // and writes share that characteristic.
        writeCharacteristic(getNotifyUuids()[0], ByteUtil.hexToBytes(command.toString()));
    }

    @Override
    public void setDeviceTime(long time) {
        // Command "03" carries the encoded time, and the device's answer is handled under case
        // 0x03.
        exeCmd(buildFrame(device.getMachineCode(), "03", TimerHelper.getTimeCmd(time)));
    }
}
