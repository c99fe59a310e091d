/*
 * Drives a BLE glucose meter by turning its frames into detection data and status broadcasts. Raw
 * notification bytes are fed one at a time into an SN_ReceiveLib built with this adapter, and
 * complete frames are handled in onFrameReceived. That method checks the frame's machine code
 * against the selected device, then switches on the command byte. Readings become
 * DeviceDetectionData serialized as JSON inside a BaseDetectionData and sent through
 * SnDeviceReceiver, while replies become DeviceDetectionState broadcasts. Outgoing commands are
 * hex frames written through exeCmd, and the device clock is set as soon as the connection is
 * ready.
 */
package com.dortano.multicriteriasdk.msg.wlone;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class WlOneDeviceAdapter extends DefaultDeviceAdapter {
    /**
     * Characteristic that every outgoing command in exeCmd is written to.
     */
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID
            .fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final String TAG = "WlOneDeviceAdapter";
    /**
     * Selected device; its machine code must match each incoming frame and is embedded in every
     * frame built for sending.
     */
    public SNDevice device;
    /**
     * When true, the next command-7 frame is read as a serial number; otherwise that frame is
     * reported as a time-set acknowledgement. It is cleared after one serial-number read.
     */
    public boolean waitingForSn = false;
    /**
     * Running 1-based index of history records across pages; handleRecord resets it to zero once
     * it equals the total computed on the last page.
     */
    public int historyCount;
    /**
     * Receives every byte passed to parseData, one at a time; it keeps a reference to this
     * adapter.
     */
    public SN_ReceiveLib receiveLib;

    public WlOneDeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        receiveLib = new SN_ReceiveLib(this);
    }


    @Override
    public UUID[] getServiceUuids() {
        // Service holding the notify characteristic from getNotifyUuids and the write
        // characteristic WRITE_CHARACTERISTIC_UUID.
        UUID MY_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        return new UUID[]{MY_SERVICE_UUID};
    }

    @Override
    public UUID[] getNotifyUuids() {
        UUID MY_NOTIFY_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        return new UUID[]{MY_NOTIFY_UUID};
    }


    // 数据接收完就触发此方法{UUID是服务的特征码，data就是返回的data值}
    @Override
    public DeviceDetectionData parseData(UUID uuid, byte[] message) {
        // Nothing is returned here; detection data leaves through SnDeviceReceiver in the frame
        // handlers instead.
        for (int i = 0; i < message.length; i++) {
            receiveLib.feedByte(message[i]);
        }
        return null;
    }

    // 必要操作，如果设备存在第二个通道则在此相应正则
    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristic is used.
        return null;
    }

    // 连接成功以后需要触发这个方法{做一个初始化，或者请求一个指令}
    @Override
    public void onReady() {
        // Syncs the device clock to the phone's current time as the first command after
        // connecting.
        setDeviceTime(System.currentTimeMillis());
    }

    @Override
    public void exeCmd(Object command) {
        // Numbers select a preset frame, and only 1 is mapped: other numbers write nothing but are
        // still logged. Because parseInt works on toString, a non-integral Number such as 1.5
        // throws NumberFormatException.
        if (command instanceof Number) {
            int value = Integer.parseInt(command.toString());
            switch (value) {
                case 1:
                    // 写指令
                    writeCharacteristic(WRITE_CHARACTERISTIC_UUID, ByteUtil.hexToBytes("534e0800040153494e4f46"));
                    break;
            }
        } else {
            // Any other object is taken as the hex string of a complete frame, such as those built
            // in queryHistoryData and setDeviceTime.
            writeCharacteristic(WRITE_CHARACTERISTIC_UUID, ByteUtil.hexToBytes(command.toString()));
        }
        LogUtils.d(TAG, "发送指令 " + command);
    }

    @Override
    public void onFrameReceived(byte[] bytes, byte[] bytesT) {
        String hex= ByteUtil.bytesToHex(bytes);
        // Hex characters 2 to 5 are frame bytes 1 and 2, the machine code; a frame starting xx 12
        // 34 gives "1234".
        String strMC=hex.substring(2,6);
        // A mismatch or a missing machine code reports DEVICE_TYPE_ERROR, and the frame is not
        // dispatched.
        if (TextUtils.isEmpty(device.getMachineCode()) ||!device.getMachineCode().equals(strMC) ) {
            LogUtils.d("（"+hex+"=="+device.getName()+"----"+device.getBleNamePrefix()+"："+device.getMac()+"）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
            return;
        }
        // Byte 3 is the command code; each case reads its payload from byte 4 on.
        switch (bytes[3]) {
            // 打开模块
            case 1:

                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CONNECTION_SUCCESS));
                break;
            // 检测结果分析
            case 2:
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                DeviceDetectionData data = new DeviceDetectionData();
                data.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                int errorCode = bytes[4];
                // Byte 4 gives the outcome: 1 is a high/low reading chosen by byte 5, and 0 is an
                // error whose code comes from byte 5. Any other value still sends data, but with
                // no code or message set.
                switch (errorCode) {
                    case 1:
                        baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                        baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                        IndicatorResultsInfo results = new IndicatorResultsInfo();
                        int valueFlag = bytes[5];
                        // 1 maps to the high label and 2 to the low label, both without a unit;
                        // other values leave GLU unset.
                        switch (valueFlag) {
                            case 1:
                                results.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), ""));
                                break;
                            case 2:
                                results.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), ""));
                                break;
                            default:
                                break;
                        }
                        data.setType(ProjectType.GUL.getName());
                        data.setResult(results);
                        break;
                    case 0:
                        DataStatus status = DataStatus.ERRORSTAYUS;
                        baseDetectionData.setCode(status.getCode());
                        baseDetectionData.setMsg(status.getDesc());
                        data.setErrorCode(getErrorCode(bytes[5]));
                        break;
                    default:
                        break;
                }
                baseDetectionData.setData(JsonUtils.toJsonL(data));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHex(bytesT), baseDetectionData);
                break;
            case 3:
                // 矫正码
                int code = (bytes[4] & 0xFF) << 8 | (bytes[5] & 0xFF);
                DeviceDetectionState deviceDetectionState = new DeviceDetectionState();
                deviceDetectionState.getExtraData().putInt("device_correction_code", code);
                deviceDetectionState.getExtraData().putString("type", ProjectType.GUL.getName());
                deviceDetectionState.setStatus(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                SnDeviceReceiver.sendDetectionState(MulticriteriaSDKManager.getApplication(), device, deviceDetectionState);
                break;
            case 10:
                // 矫正码
                int code_ = (bytes[4] & 0xFF) << 8 | (bytes[5] & 0xFF);
                DeviceDetectionState deviceDetectionState_ = new DeviceDetectionState();
                deviceDetectionState_.getExtraData().putInt("device_correction_code", code_);
                deviceDetectionState_.setStatus(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST);
                SnDeviceReceiver.sendDetectionState(MulticriteriaSDKManager.getApplication(), device, deviceDetectionState_);
                break;
            // 实时结果
            case 4:
                // The seven bytes from index 4 follow handleRecord's record layout and are handled
                // as a real-time reading, with the raw frame attached.
                byte[] historyReal = new byte[7];
                System.arraycopy(bytes, 4, historyReal, 0, 7);
                handleRecord(historyReal, false, 0, bytesT);
                break;
            // 历史检测结果
            case 5:
                int temp = bytes[5] & 0xFF;
                int allNum = bytes[4] & 0xFF;
                // Both page bytes being zero means no stored records, so a history status with the
                // no-data message and null data is sent instead of paging.
                if (temp == 0 && allNum == 0) {
                    BaseDetectionData ok = new BaseDetectionData();
                    DataStatus dataStatus = DataStatus.HISTORYSTATUS;
                    ok.setCode(dataStatus.getCode());
                    ok.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                    ok.setData(null);
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, ok);
                } else {
                    handleHistoryRecords(bytes);
                }
                break;
            // 获取SN
            case 7:
                // With waitingForSn set, bytes 4 to 15 hold the 12-byte serial number. The flag is
                // cleared first, so only one reply is taken as a serial number.
                if (waitingForSn) {
                    waitingForSn = false;
                    byte[] snBte = new byte[12];
                    System.arraycopy(bytes, 4, snBte, 0, 12);
                  device.setSn(ByteUtil.bytesToHexString(snBte).trim());
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                } else {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                }
                break;
            // 设置设备时间
            case 6:
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                break;
            // 清除设备内部检测结果
            case 8:
                // Byte 5 is the result of clearing records: 1 success, 0 failure, and any other
                // value sends nothing.
                int flag = bytes[5];
                if (flag == 1) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (flag == 0) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理历史
     */
    public final void handleHistoryRecords(byte[] message) {

        // Page header: byte 4 is the current page, 5 the total pages, and 6 the record count on
        // this page; 8-byte records start at byte 7.
        final int currentPage = 0xFF & message[4];
        final int totalPage = 0xFF & message[5];
        int countInThisPage = 0xFF & message[6];

        int startOrder = 0;
        // Only the last page yields a total, and the formula counts five records for each earlier
        // page; page 3 of 3 with 2 records gives 5*2+2 = 12. On earlier pages startOrder stays 0.
        if (currentPage == totalPage) { // 是否最后一页
            startOrder = 5 * (currentPage - 1) + countInThisPage;
        }
        List<byte[]> _tempRecords = new ArrayList<>();
        int position = 7;
        // Stops early if the frame is shorter than the count claims, so a truncated page yields
        // fewer records instead of an exception.
        for (int i = 0; i < countInThisPage && position + 8 <= message.length; i++) {
            byte[] tempBg = new byte[8];
            System.arraycopy(message, position, tempBg, 0, 8);
            _tempRecords.add(tempBg);
            position = position + 8;
        }
        for (byte[] bytes : _tempRecords) {
            // Incremented before each call, so handleRecord sees the record's position in the
            // whole history.
            historyCount++;
            handleRecord(bytes, true, startOrder, null);
        }
    }

    /**
     * 处理一条数据
     */
    public final void handleRecord(byte[] bytes, boolean isHistory, int startOder, byte[] bytes1) {

        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData data = new DeviceDetectionData();
        IndicatorResultsInfo results = new IndicatorResultsInfo();
        data.setSampleType(new SampleType("0001").getDesc());
        DataStatus status;
        if (isHistory) {
            status = DataStatus.HISTORYSTATUS;
            baseDetectionData.setCode(status.getCode());
            baseDetectionData.setMsg(status.getDesc());
            // History records carry their position and total; the total is 0 except on the last
            // page.
            data.setCurrentNumber(String.valueOf(historyCount));
            data.setTotalNumber(String.valueOf(startOder));
        } else {
            status = DataStatus.REALTIMESTATUS;
            baseDetectionData.setCode(status.getCode());
            baseDetectionData.setMsg(status.getDesc());
        }
        // After the last record of the last page the counter resets for the next query. With
        // startOder 0 (real-time records and earlier pages) it resets only a counter already at
        // zero.
        if (historyCount == startOder) {
            historyCount = 0;
        }
        // Byte 0 is years after 2000; bytes 1 to 4 are month, day, hour and minute; bytes 5 and 6
        // are combined by combineTenths. An eighth byte in a history record is ignored.
        int year = 2000 + (bytes[0] & 0xFF);
        int month = bytes[1] & 0xFF;
        int day = bytes[2] & 0xFF;
        int hour = bytes[3] & 0xFF;
        int minute = bytes[4] & 0xFF;
        int value1 = bytes[5] & 0xFF;
        int value2 = bytes[6] & 0xFF;
        float glucose = SN_ReceiveLib.combineTenths(value1, value2);
        data.setTestTime(TimerHelper.getStartDate(year, month, day, hour, minute, 0));
        // Readings below 1.1 or above 33.3 mmol/L are reported as the low or high label instead of
        // a number.
        if (glucose < 1.1) {
            results.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), "mmol/L"));
        } else if (glucose > 33.3) {
            results.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), "mmol/L"));
        } else {
            results.setGLU(buildSimpleResult(String.valueOf(glucose), "mmol/L"));
        }
        data.setType(ProjectType.GUL.getName());
        data.setResult(results);
        //数据返回
        baseDetectionData.setData(JsonUtils.toJsonL(data));
        // bytes1 is the raw frame for real-time records and null for history records.
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHex(bytes1), baseDetectionData);
    }


    @Override
    public void queryHistoryData(String macAddress) {
        // Command 05 with payload 0000 asks for stored records; the replies are handled as
        // command-5 frames.
        exeCmd(buildFrame(device.getMachineCode(), "05", "0000"));
    }


    /**
     * 设置时间
     *
     * @param currentTime
     */
    @Override
    public void setDeviceTime(long currentTime) {
        // Calendar uses the default time zone. The year is sent as an offset from 2000, and the
        // month is shifted because Calendar.MONTH is zero-based (0 for January).
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currentTime);
        int year = instance.get(Calendar.YEAR) - 2000;
        int month = instance.get(Calendar.MONTH) + 1;
        int dayOfMonth = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        StringBuilder data = new StringBuilder();
        // Fields go in the same year, month, day, hour, minute order that handleRecord reads from
        // records.
        data.append(ByteUtil.intToHex2(year));
        data.append(ByteUtil.intToHex2(month));
        data.append(ByteUtil.intToHex2(dayOfMonth));
        data.append(ByteUtil.intToHex2(hour));
        data.append(ByteUtil.intToHex2(minute));
        // A command-6 reply is reported as STATE_TIME_SET_SUCCESS.
        exeCmd(buildFrame(device.getMachineCode(), "06", data.toString()));
    }

}
