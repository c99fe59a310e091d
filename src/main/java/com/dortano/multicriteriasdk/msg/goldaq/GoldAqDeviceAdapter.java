/*
 * Drives a Bluetooth LE glucose meter identified by its machine code. parseData gives each
 * notified byte to an SN_ReceiveLib built around this adapter and returns nothing. Results and
 * states go out through SnDeviceReceiver from onFrameReceived, which checks the machine code and
 * then switches on command byte 3. Outgoing commands are buildFrame hex strings that exeCmd
 * writes. Setting the time sends command 06, and a 0x06 reply triggers a serial-number request
 * answered by 0x07. requestHistoryData resets receivedCount before 0x05 history pages are counted.
 */
package com.dortano.multicriteriasdk.msg.goldaq;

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
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class GoldAqDeviceAdapter extends DefaultDeviceAdapter {
    public SNDevice device;
    public SN_ReceiveLib receiver;
    /**
     * Running record counter for a history transfer. It supplies each record's current number and
     * is shared by parseHistory and parsingHistoryData.
     */
    public int receivedCount;
    public final static String TAG="GoldAqDeviceAdapter";
    public GoldAqDeviceAdapter(BleCenterManager bleCenterManager, SNDevice device) {
        super(bleCenterManager);
        this.device = device;
        // Every byte from parseData goes through this receiver.
        this.receiver = new SN_ReceiveLib(this);
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        // Returns null rather than an empty array: there is no indicate characteristic.
        return null;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void communicationsTest() {
        // Sends the current time. Because the 0x06 reply triggers command 07, a completed test
        // also refreshes the device's serial number.
        setDeviceTime(System.currentTimeMillis());
    }

    @Override
    public DeviceDetectionData parseData(UUID notifyCharacterUUID, byte[] value) {
        for (byte b : value) {
            receiver.feedByte(b);
        }
        return null;
    }

    @Override
    public void onFrameReceived(byte[] command, byte[] data) {

        // Hex characters 2 to 5, which are bytes 1 and 2, must match the device's machine code. A
        // mismatch sends DEVICE_TYPE_ERROR, and the command is not handled.
        String mac = ByteUtil.bytesToHex(command);
        //血糖仪命令
        String machineCode = mac.substring(2, 6);
        // A null or empty machine code on the device also counts as a mismatch, so every frame is
        // rejected until it is set.
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
            LogUtils.d("（" + mac + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
            return;
        }
        DeviceDetectionState deviceDetectionState = null;
        // raw is the hex of the data array and goes out as the raw string with each result, except
        // the empty-history message.
        String raw = ByteUtil.bytesToHex(data);
        // Command codes not listed here are ignored without any message.
        switch (command[3]) {
            case 0x03:
                deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                Bundle bundle = new Bundle();
                bundle.putString("type", ProjectType.GUL.getName());
                deviceDetectionState.setExtraData(bundle);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState);
                break;
            //实时测试返回数据
            case 0x02:
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                DeviceDetectionData data1 = new DeviceDetectionData();
                data1.setTestTime( TimerHelper.getNowSystemTimeToSecond());
                // command[4] is a flag. 0x01 reports a HI (command[5] 0x01) or LO (0x02) reading,
                // and any other command[5] leaves GLU unset. 0x00 reports an error mapped from
                // command[5]. For other flag values, code and msg stay unset but the data is still
                // sent.
                if (command[4] == 0x01) {
                    DataStatus realTimeStayus = DataStatus.REALTIMESTATUS;
                    baseDetectionData.setCode((realTimeStayus.getCode()));
                    baseDetectionData.setMsg(realTimeStayus.getDesc());
                    IndicatorResultsInfo data2 = new IndicatorResultsInfo();
                    if (command[5] == 0x01) {
                        data2.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), ""));
                    } else if (command[5] == 0x02) {
                        data2.setGLU(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), ""));
                    }
                    data1.setType(ProjectType.GUL.getName());
                    data1.setResult(data2);
                } else if (command[4] == 0x00) {
                    DataStatus errorStayus = DataStatus.ERRORSTAYUS;
                    baseDetectionData.setMsg(errorStayus.getDesc());
                    baseDetectionData.setCode(errorStayus.getCode());
                    data1.setErrorCode(getErrorCode(command[5]));
                }
                baseDetectionData.setData(JsonUtils.toJsonL(data1));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, raw, baseDetectionData);
                break;
            case 0x04:
                BaseDetectionData baseDetectionData1 = new BaseDetectionData();
                DataStatus realTimeStayus = DataStatus.REALTIMESTATUS;
                baseDetectionData1.setCode((realTimeStayus.getCode()));
                baseDetectionData1.setMsg(realTimeStayus.getDesc());
                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                deviceDetectionData.setType(ProjectType.GUL.getName());
                IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                byte[] netInfoArray = new byte[11];
                // Ten payload bytes are copied from offset 4, so command needs at least 14 bytes.
                // The eleventh slot stays zero and is never read.
                System.arraycopy(command, 4, netInfoArray, 0, netInfoArray.length - 1);
                int year = (netInfoArray[0] & 0xff) + 2000;
                int month = netInfoArray[1] & 0xff;
                int day = netInfoArray[2] & 0xff;
                int hour = netInfoArray[3] & 0xff;
                int minute = netInfoArray[4] & 0xff;
                int sugarHight = netInfoArray[5] & 0xff;
                int sugarLow = netInfoArray[6] & 0xff;
                int testTime = netInfoArray[7] & 0xff;
                float sugar = SN_ReceiveLib.combineTenths(sugarHight, sugarLow);
                int tmpH = netInfoArray[8] & 0xff;
                int tmpL = netInfoArray[9] & 0xff;
                // Temperature is big-endian in tenths. For example, bytes 0x01 and 0x0E give 270,
                // sent as "27.0".
                int tmp = tmpH << 8 | tmpL;
                deviceDetectionData.setTestTime( TimerHelper.getStartDate(year, month, day, hour, minute, 0));
                deviceDetectionData.setTemperature((float) (tmp / 10.0) + "");
                String str;
                // 1.1mmol/L显示LO，33.3mmol/L以上的血糖值显示HI。
                if (sugar < 1.1) {
                    str = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
                } else if (sugar > 33.3) {
                    str = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
                } else {
                    str = String.valueOf(sugar);
                }
                // A testTime byte of 1 selects sample type "0002". Any other value selects "0001".
                // parsingHistoryData applies the same rule.
                if (testTime == 1) {
                    deviceDetectionData.setSampleType(new SampleType("0002").getDesc());
                } else {
                    deviceDetectionData.setSampleType(new SampleType("0001").getDesc());
                }
                indicatorResultsInfo.setGLU(buildSimpleResult(str, "mmol/L"));
                deviceDetectionData.setResult(indicatorResultsInfo);
                baseDetectionData1.setData(JsonUtils.toJsonL(deviceDetectionData));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, raw, baseDetectionData1);
                break;
            case 0x05:
                // command[6] is the total page count. Zero pages sends one HISTORYSTATUS message
                // with null data and null raw instead of parsing.
                if ((command[6] & 0xff) == 0) {
                    BaseDetectionData baseDetectionData3 = new BaseDetectionData();
                    DataStatus historyStatys = DataStatus.HISTORYSTATUS;
                    baseDetectionData3.setCode(historyStatys.getCode());
                    baseDetectionData3.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                    baseDetectionData3.setData(null);
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData3);
                } else {
                    parseHistory(command, raw);
                }

                break;
            //设置时间成功
            case 0x06:
                deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState);
                // Once the time is set, this asks for the serial number (command 07, parameter
                // 0000), which comes back as case 0x07.
                exeCmd(buildFrame(device.getMachineCode(), "07", "0000"));
                break;
            //清除历史数据结果
            case 0x08:
                // Only 0x01 (success) and 0x00 (fail) send a state. Other values are dropped.
                if (command[6] == 0x01) {
                    deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS);
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState);
                } else if (command[6] == 0x00) {
                    deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL);
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState);
                }
                break;
            //关机
            case 0x0b:

                deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState);
                break;
            //开始测量
            case 0x0a:

                deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState);
                break;
            //返回设备序列号
            case 0x07:

                byte[] snArray = new byte[12];
                // Twelve bytes from offset 4 require a frame of at least 16 bytes. Their trimmed
                // hex string becomes the device's SN before DEVICEINFO_SN is sent.
                System.arraycopy(command, 4, snArray, 0, snArray.length);
                device.setSn(ByteUtil.bytesToHexString(snArray).trim());
                deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState);
                break;
        }
    }

    /**
     * Reads a history page. Bytes 5 to 8 are a flag, the total pages, the current page and the
     * record count. Records follow as 9-byte blocks starting at offset 9. Frames shorter than 9
     * bytes are ignored.
     */
    public final void parseHistory(byte[] command, String raw) {
        if (command == null || command.length < 9) {
            return;
        }

        // Byte 5 is passed as parsingHistoryData's testTime, so it sets the sample type of every
        // record on this page.
        byte electricityqiang = command[5];
        int totalPageNumber = command[6] & 0xff;       //总页码数
        int crruentPageNumber = command[7] & 0xff; //当前页码
        int totalPageRecordNumber = command[8] & 0xff;//当前页记录条数
        // Assumes every earlier page was full when the total is reconstructed.
        int dataNum = 5;  //每页记录条数
        //取得数据的实际总数
        int allNum = 0;
        // The total is known only on the last page; earlier pages report allNum as 0. For example,
        // 3 pages with 2 records on the last give (3 - 1) * 5 + 2 = 12.
        if (totalPageNumber == crruentPageNumber) {
            if (totalPageNumber == 1) {
                allNum = totalPageRecordNumber;
            } else {
                allNum = (crruentPageNumber - 1) * dataNum + totalPageRecordNumber;
            }
        }
        int dataLength = 9;
        int startPisition = dataLength;
        List<byte[]> listData = new ArrayList<>();
        //每条为 9 个字节
        for (int j = 0; j < totalPageRecordNumber; j++) {
            // Records cut off by the end of the frame are dropped. A 36-byte frame claiming 5
            // records yields (36 - 9) / 9 = 3.
            if (startPisition + 9 > command.length) {
                break;
            }
            byte[] temp = new byte[9];
            System.arraycopy(command, startPisition, temp, 0, temp.length);
            listData.add(temp);
            startPisition += temp.length;
        }
        for (byte[] netInfoArray : listData) {
            // receivedCount carries across pages and becomes each record's 1-based position. It
            // resets when it equals allNum, which is possible only on the last page, and when
            // requestHistoryData starts a new transfer.
            receivedCount++;
            parsingHistoryData(netInfoArray, electricityqiang, allNum, raw);
        }

    }

    /**
     * Decodes one 9-byte record: bytes 0-4 are year offset, month, day, hour and minute; bytes 5-6
     * are the glucose pair combined by SN_ReceiveLib; bytes 7-8 are the temperature.
     */
    public final void parsingHistoryData(byte[] netInfoArray, byte testTime, int allNum, String raw) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DataStatus data = DataStatus.HISTORYSTATUS;
        baseDetectionData.setCode(data.getCode());
        baseDetectionData.setMsg(data.getDesc());
        DeviceDetectionData data1 = new DeviceDetectionData();
        data1.setType(ProjectType.GUL.getName());
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        data1.setTotalNumber(allNum + "");
        data1.setCurrentNumber(receivedCount + "");
        // The counter is reset only after it is stored, so the last record reports, say, 12 of 12
        // and the next transfer starts from 0.
        if (receivedCount == allNum) {
            receivedCount = 0;
        }
        int year = (netInfoArray[0] & 0xff) + 2000;
        int month = netInfoArray[1] & 0xff;
        int day = netInfoArray[2] & 0xff;
        int hour = netInfoArray[3] & 0xff;
        int min = netInfoArray[4] & 0xff;
        byte[] BG = new byte[2];
        System.arraycopy(netInfoArray, 5, BG, 0, 2);
        float numTemp = SN_ReceiveLib.combineTenths(BG[0] & 0xff, BG[1] & 0xff);
        String str_numTemp;
        // Same LO/HI cut-offs as the live result in case 0x04.
        if (numTemp < 1.1) {
            str_numTemp = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
        } else if (numTemp > 33.3) {
            str_numTemp = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
        } else {
            str_numTemp = String.valueOf(numTemp);
        }
        if (testTime == 1) {
            data1.setSampleType(new SampleType("0002").getDesc());
        } else {
            data1.setSampleType(new SampleType("0001").getDesc());
        }
        // Big-endian tenths. For example, 0x01 and 0x2C give 300, sent as "30.0".
        float tmp = ((netInfoArray[7] & 0xff) << 8) + (netInfoArray[8] & 0xff);
        data1.setTestTime( TimerHelper.getStartDate(year, month, day, hour, min, 0));
        data1.setTemperature((float) (tmp / 10.0) + "");
        indicatorResultsInfo.setGLU(buildSimpleResult(str_numTemp, "mmol/L"));
        data1.setResult(indicatorResultsInfo);
        baseDetectionData.setData(JsonUtils.toJsonL(data1));
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, raw, baseDetectionData);
    }

    @Override
    public void exeCmd(Object object) {
        // object.toString() must be a hex string. The first notify UUID also serves as the write
        // target.
        byte[] bytesSend = ByteUtil.hexToBytes(object.toString());
        writeCharacteristic(getNotifyUuids()[0], bytesSend);//写的时候永远只能写向第一个
    }

    @Override
    public void requestHistoryData(String current) {
        receivedCount = 0;
        // "0001" sends parameter 0000 and "0002" sends 0001. Any other value sends nothing,
        // although the counter is still reset.
        if ("0001".equals(current)) {
            exeCmd(buildFrame(device.getMachineCode(), "05", "0000"));
        } else if ("0002".equals(current)) {
            exeCmd(buildFrame(device.getMachineCode(), "05", "0001"));
        }
    }

    @Override
    public void setDeviceTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // The year is sent as an offset from 2000, which the decoders add back. Month gets +1
        // because Calendar months start at 0. Seconds are not sent.
        int lastTwoDigitsOfYear = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        String convert = ByteUtil.intToHex2(lastTwoDigitsOfYear);
        convert = convert + ByteUtil.intToHex2(month);
        convert = convert + ByteUtil.intToHex2(day);
        convert = convert + ByteUtil.intToHex2(hour);
        convert = convert + ByteUtil.intToHex2(min);
        exeCmd(buildFrame(device.getMachineCode(), "06", convert));
    }
}
