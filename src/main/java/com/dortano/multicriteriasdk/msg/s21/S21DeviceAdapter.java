/*
 * Drives a blood-pressure monitor over BLE. The device notifies on fca1, and commands are written
 * to fca0 under service fc00. Every frame starts with its own length byte and module byte 0xB0,
 * followed by an opcode, and outgoing frames end with a byte-sum checksum. parseData dispatches on
 * the opcode at byte 2 and publishes process pressure, final readings, error codes, batched
 * history records and time-set acknowledgements through SnDeviceReceiver. It always returns null,
 * so results reach callers only through those broadcasts. The start, stop, history and time-set
 * commands all go through writeCharacteristicWithLog, and communicationsTest sends the current
 * time.
 */
package com.dortano.multicriteriasdk.msg.s21;

import android.util.Log;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.BleStep;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class S21DeviceAdapter extends DefaultDeviceAdapter {
    public static final String TAG = S21DeviceAdapter.class.getSimpleName();
    /**
     * This device is attached to every published result and state, and its isOpenProcessData flag
     * decides whether B7 process frames are reported.
     */
    public SNDevice device;
    /**
     * This is the stop-measuring frame 04 B0 A1 55. Its last byte is the low byte of
     * 0x04+0xB0+0xA1 = 0x155.
     */
    public final String unlockKey = "04b0a155";


    public S21DeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
    }


    /**
     * Returns the leading hex of as many bytes as the first byte states, a count that includes
     * that byte. For example, "03B0BC11" gives "03B0BC". It throws IllegalArgumentException on
     * null input, on an odd length, on an empty string, or when the stated length runs past the
     * input.
     */
    public static String extractFrameByLength(String hexString) {
        if (hexString == null) {
            throw new IllegalArgumentException("hexString 不能为空");
        }
        if ((hexString.length() & 1) != 0) {
            throw new IllegalArgumentException("hexString长度必须为偶数（每2个字符=1字节）");
        }
        if (hexString.length() < 2) {
            throw new IllegalArgumentException("hexString长度不足以包含长度字节");
        }

        // 读取起始长度字节（frame长度，包含这个长度字节本身）
        String lengthHex = hexString.substring(0, 2);
        int frameLength = Integer.parseInt(lengthHex, 16);

        int totalChars = frameLength * 2;
        if (totalChars > hexString.length()) {
            throw new IllegalArgumentException(
                "数据不足：长度字节表示需要 " + frameLength + " 字节(frame)，" +
                    "但实际只有 " + (hexString.length() / 2) + " 字节");
        }
        return hexString.substring(0, totalChars);

    }

    @Override
    public UUID[] getIndicateUuids() {
        // Returning null means no characteristic is subscribed by indication; data arrives only
        // through the notify UUID.
        return null;
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fc00-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000fca1-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public DeviceDetectionData parseData(UUID uuid, byte[] value) {
        // Three bytes are the minimum for reaching the opcode at index 2.
        if (value.length < 3) return null;
        int frameSize = value[0] & 0xFF;
        // The first byte gives the frame size. A size below 3 or beyond the received bytes drops
        // the notification, and any bytes past the size are cut off in bytes.
        if (frameSize < 3 || frameSize > value.length) return null;
        byte[] bytes = new byte[frameSize];
        System.arraycopy(value, 0, bytes, 0, frameSize);
        // This hex copy, used for logging and as the raw data sent with B8 and B9 results, is
        // built from the whole notification rather than the trimmed frame.
        String data = ByteUtil.bytesToHexConcat(value);
        switch (bytes[2]) {
            case (byte) 0xB7: {
                // Live cuff pressure is reported only when the device has opted in to process
                // data.
                if (!device.isOpenProcessData()) return null;

                // Short B7 frames read the missing pressure bytes as 0 instead of failing.
                int val1 = frameSize > 3 ? (bytes[3] & 0xFF) : 0;
                int val2 = frameSize > 4 ? (bytes[4] & 0xFF) : 0;

                boolean hasHeartbeat = (val1 & 0x10) != 0;
                // 清除心跳标志位（bit4），其余位作为高字节
                int barometricHigh = (val1 & 0xEF);
                int barometricPressure = (barometricHigh << 8) | val2;
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                baseDetectionData.setCode(DataStatus.PROCESSDATA.getCode());
                baseDetectionData.setMsg(DataStatus.PROCESSDATA.getDesc());

                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                indicatorResultsInfo.setBarometricPressure(buildSimpleResult(String.valueOf(barometricPressure), null));
                deviceDetectionData.setResult(indicatorResultsInfo);
                deviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                deviceDetectionData.setType(ProjectType.BLOODPRE.getName());
                baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
                String log = "B7 process: barometricPressure=" + barometricPressure + ", hasHeartbeat=" + hasHeartbeat + ", raw=" + data;
                LogUtils.d(TAG, log);
                // Process data is sent without a raw hex string.
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
            }
            break;
            case (byte) 0xB8:
                // Indices 0–14 are read, so a shorter final-result frame is ignored.
                if (frameSize < 15) break;
                BaseDetectionData baseDetectionData = new BaseDetectionData();

                int length = bytes[0] & 0xFF;
                int module = bytes[1] & 0xFF;
                int command = bytes[2] & 0xFF;
                int sysHigh = bytes[3] & 0xFF;
                // Bit 7 of the high systolic byte is masked off. For example, 0x80 0x78 gives 120.
                int sys = (sysHigh & 0x7F) << 8 | (bytes[4] & 0xFF);
                int dia = bytes[5] & 0xFF;
                int pulse = bytes[6] & 0xFF;
                int nFlag = bytes[7] & 0xFF;
                int year = (bytes[8] & 0xFF) + 2000;
                int month = bytes[9] & 0xFF;
                int day = bytes[10] & 0xFF;
                int hour = bytes[11] & 0xFF;
                int minute = bytes[12] & 0xFF;
                int second = bytes[13] & 0xFF;
                // 校验和
                int checksum = bytes[14] & 0xFF;

                //历史记录
                boolean nFlag1 = (nFlag & 0x80) != 0;
                //不规律脉搏
                boolean isAfib = ((nFlag&0x0f) == 0x01);
                //第4 5 6 位信息
                int user = (nFlag >> 4) & 0x07;
                if (nFlag1) {
                    baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
                } else {
                    baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                    baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                }
                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                indicatorResultsInfo.setBloodMeasureHigh(buildSimpleResult(sys + "", "mmHg"));
                indicatorResultsInfo.setBloodMeasureLow(buildSimpleResult(String.valueOf(dia), "mmHg"));
                indicatorResultsInfo.setP(buildSimpleResult(pulse + "", null));
                deviceDetectionData.setTestTime(TimerHelper.getStartDate(year, month, day, hour, minute, second));
                deviceDetectionData.setResult(indicatorResultsInfo);
                deviceDetectionData.setType(ProjectType.BLOODPRE.getName());
                deviceDetectionData.setAfib(isAfib);
                deviceDetectionData.setUserId(user);
                baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, data, baseDetectionData);
                break;
            case (byte) 0xB9:
                if (frameSize < 4) break;
                BaseDetectionData baseDetectionDataError = new BaseDetectionData();
                DeviceDetectionData deviceDetectionDataError = new DeviceDetectionData();
                deviceDetectionDataError.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                baseDetectionDataError.setCode(DataStatus.ERRORSTAYUS.getCode());
                baseDetectionDataError.setMsg(DataStatus.ERRORSTAYUS.getDesc());
                // Byte 3 holds the device error code, which getErrorName turns into the reported
                // error value.
                byte errorStatus = bytes[3];
                deviceDetectionDataError.setErrorCode(getErrorName(errorStatus));
                baseDetectionDataError.setData(JsonUtils.toJsonL(deviceDetectionDataError));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, data, baseDetectionDataError);
                break;
            case (byte) 0xBE:
                // bytes has already been trimmed to the frame size, so this cut matches it. The
                // records start at byte offset 5 and are 11 bytes each, and a trailing partial
                // record is dropped. For example, a 27-byte frame yields 2 records.
                String s = extractFrameByLength(ByteUtil.bytesToHex(bytes));
                List list = splitHexRecords(s, 5, 11);
                for (int i = 0; i < list.size(); i++) {
                    Log.e(TAG, "frame[" + (i * 12 + 4) + "," + (i * 12 + 16) + ") 第" + (i + 1) + "段: " + list.get(i));
                    byte[] bytes1 = ByteUtil.hexToBytesUpper((String) list.get(i));
                    // Each record is published on its own, as a separate history or real-time
                    // result.
                    parseMeasureFrame(bytes1);
                }

                Log.e(TAG, ByteUtil.bytesToHexConcat(bytes));

                break;
            case (byte) 0xBC: {
                // The 0xBC reply confirms the time written by setDeviceTime, so it is reported as
                // a state change rather than as data.
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device,
                    new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));

            }
            break;
            case (byte) 0xB3:
                LogUtils.d(TAG, "血压计通知正在归零");
                break;
            case (byte) 0xB4:
                LogUtils.d(TAG, "血压计通知归零结束");
                break;
            case (byte) 0xB5: {
                // Byte 3 is the battery level, which is only logged.
                if (frameSize < 4) break;
                String v = String.valueOf(bytes[3] & 0xFF);
                LogUtils.d(TAG, "血压计电量:" + v);
            }
            break;
            case (byte) 0xB1:
                LogUtils.d(TAG, "收到开始测量回复");
                break;
            case (byte) 0xB2:
                LogUtils.d(TAG, "收到停止测量回复");
                break;
            case (byte) 0xBB:
                LogUtils.d(TAG, "血压计低电量");
                break;
            case (byte) 0xBA:
                LogUtils.d(TAG, "血压计关机");
                break;
        }
        // Every opcode path ends here, so callers never receive parsed data as the return value.
        return null;
    }

    @Override
    public void communicationsTest() {
        // The current time is sent as the connection check, and the device's 0xBC reply is
        // reported as STATE_TIME_SET_SUCCESS.
        setDeviceTime(System.currentTimeMillis());
    }

    /**
     * Decodes one 11-byte history record laid out like bytes 3–13 of a B8 frame: systolic in two
     * bytes with the top bit masked, then diastolic, pulse, the flag byte, and the year through
     * the second. A record shorter than 11 bytes throws ArrayIndexOutOfBoundsException.
     */
    public final void parseMeasureFrame(byte[] measure34) {
        int sys = (measure34[0] & 0x7F) << 8 | (measure34[1] & 0xFF);
        int year = (measure34[5] & 0xFF) + 2000;
        int month = measure34[6] & 0xFF;
        int day = measure34[7] & 0xFF;
        int hour = measure34[8] & 0xFF;
        int minute = measure34[9] & 0xFF;
        int second = measure34[10] & 0xFF;

        int dia = measure34[2] & 0xFF;
        int pulse = measure34[3] & 0xFF;
        int nFlag = measure34[4] & 0xFF;
        //记忆
        boolean isHistory = (nFlag & 0x80) != 0;
        //不规则脉冲1
        int afibFlag = (nFlag&0x0f);
        //用户位置
        int user = (nFlag >> 4) & 0x07;
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        if (isHistory) {
            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
        } else {
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
        }
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        indicatorResultsInfo.setBloodMeasureHigh(buildSimpleResult(sys + "", "mmHg"));
        indicatorResultsInfo.setBloodMeasureLow(buildSimpleResult(String.valueOf(dia), "mmHg"));
        indicatorResultsInfo.setP(buildSimpleResult(pulse + "", null));

        // Unlike B8, which sets afib to false for any nibble other than 1, a low nibble outside 0
        // and 1 leaves afib unset here.
        if (afibFlag ==0) {
            deviceDetectionData.setAfib(Boolean.FALSE);
        }else if(afibFlag ==1){
            deviceDetectionData.setAfib(Boolean.TRUE);
        }

        deviceDetectionData.setUserId(user);
        deviceDetectionData.setTestTime(TimerHelper.getStartDate(year, month, day, hour, minute, second));
        deviceDetectionData.setResult(indicatorResultsInfo);
        deviceDetectionData.setType(ProjectType.BLOODPRE.getName());
        baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
        // The raw hex sent with each result covers only this record, not the whole batch frame.
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHexPadded(measure34), baseDetectionData);
    }


    /**
     * Cuts the hex into unitLenBytes-sized pieces, starting at byte startByteOffset. It returns an
     * empty list for null input, for a non-positive unit size, or for an offset at or past the
     * end. It throws on an odd length or a negative offset.
     */
    public static List splitHexRecords(String hex, int startByteOffset, int unitLenBytes) {
        List list = new ArrayList<String>();
        if (hex == null || unitLenBytes <= 0) {
            return list;
        }
        if ((hex.length() & 1) != 0) {
            throw new IllegalArgumentException("hexString长度必须为偶数（每2个字符=1字节）");
        }
        if (startByteOffset < 0) {
            throw new IllegalArgumentException("startByteOffset不能为负数");
        }

        int startIdx = startByteOffset * 2;
        if (startIdx >= hex.length()) {
            return list;
        }

        int chunkChars = unitLenBytes * 2;
        // Integer division drops an incomplete trailing unit. For example, 54 chars from offset 5
        // in units of 11 give (54 - 10) / 22 = 2.
        int count = (hex.length() - startIdx) / chunkChars;

        for (int i = 0; i < count; i++) {
            int from = startIdx + i * chunkChars;
            int to = from + chunkChars;
            list.add(hex.substring(from, to));
        }
        return list;
    }


    @Override
    public void startMeasuring() {
        // This is a fixed start frame whose checksum byte 0x56 is the low byte of 0x04+0xB0+0xA2 =
        // 0x156.
        writeCharacteristicWithLog(UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes("04B0A256"), 20, new BleStep("ok"));
    }

    @Override
    public void stopMeasuring() {
        writeCharacteristicWithLog(UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(unlockKey), 20, new BleStep("ok"));
    }

    @Override
    public void requestHistoryData(String cmd) {
        byte[] cmdBytes = new byte[4];
        cmdBytes[0] = 0x04;
        cmdBytes[1] = (byte) 0xb0;
        cmdBytes[2] = (byte) 0xae;
        // The checksum covers the three header bytes, the same rule as the fixed start and stop
        // frames.
        cmdBytes[3] = ByteUtil.sumBytes(cmdBytes, 0, 3); // 校验和
        writeCharacteristicWithLog(UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb"), cmdBytes, 20, new BleStep("ok"));
    }

    @Override
    public void setDeviceTime(long value) {
        String cmd = buildTimeCommand(value);
        try {
            // Write failures are only printed, so callers get no signal that the time was not
            // sent.
            exeCmd(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces a 10-byte frame with opcode 0xA9 in the default time zone, from
     * Calendar.getInstance(). The year is sent as an offset from 2000, so 2024 becomes 0x18. The
     * result is returned as lowercase hex for exeCmd to turn back into bytes.
     */
    public final String buildTimeCommand(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;      // Calendar.MONTH 从0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        byte[] byteArray = new byte[10];
        byteArray[0] = (byte) 0x0A;         // 数据长度
        byteArray[1] = (byte) 0xb0;         // 模块
        byteArray[2] = (byte) 0xa9;         // 操作码
        byteArray[3] = (byte) (year - 2000); // 年
        byteArray[4] = (byte) month;        // 月
        byteArray[5] = (byte) day;          // 日
        byteArray[6] = (byte) hour;         // 时
        byteArray[7] = (byte) minute;       // 分
        byteArray[8] = (byte) second;       // 秒
        // The checksum is computed over bytes 0–8 before slot 9 is filled, so the checksum byte is
        // not included in its own sum.
        byteArray[9] = (byte) ByteUtil.sumBytes(byteArray, 0, 9); // 校验和

        return ByteUtil.bytesToHexPadded(byteArray).toLowerCase();  // 转成小写字符串
    }

    @Override
    public void exeCmd(Object object) {
        // A null command is ignored, and anything else is written as the hex bytes of its
        // toString().
        if (object != null) {
            String data = object.toString();
            writeCharacteristicWithLog(UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(data), 20, new BleStep("ok"));
        }
    }
}
