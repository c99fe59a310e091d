/*
 * Connects one Bluetooth LE multi-parameter meter to the SDK by turning notification bytes into
 * broadcasts and SDK calls into command frames. parseData pushes every byte into an SN_ReceiveLib
 * built around this adapter and returns null. Frames delivered to onFrameReceived are dispatched
 * on byte 3 and become detection states or JSON payloads sent through SnDeviceReceiver. Commands
 * are hex strings from buildFrame, written by exeCmd to one write characteristic. Order-number
 * packets build up in orderDataList across calls, and orderTotal decides when that list is reset
 * and when it is sent.
 */
package com.dortano.multicriteriasdk.msg.yukang_multi;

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

public class YuKangMultiDeviceAdapter extends DefaultDeviceAdapter {

    public static final String TAG = YuKangMultiDeviceAdapter.class.getSimpleName();

    /**
     * Byte 8 of the most recent order-number packet. A value of 1 starts a new batch and a value
     * of 5 sends the batch.
     */
    public int orderTotal = 0;
    /**
     * DeviceDetectionData entries collected over several 0x05/mode-1 packets. Only a packet whose
     * count is 1 clears it, so a packet received twice is added twice.
     */
    public List orderDataList = new ArrayList<>();

    public SNDevice device;
    public SN_ReceiveLib receiveLib;

    /**
     * The machine code given to the device is the first buildFrame argument for startMeasuring,
     * resetDevice, setDeviceTime and the follow-up to a time reply, so an empty code is replaced
     * with "2000".
     */
    public YuKangMultiDeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        receiveLib = new SN_ReceiveLib(this);
        if (TextUtils.isEmpty(this.device.getMachineCode())) {
            this.device.setMachineCode("2000");
        }
        // Turned on so that 0x71/0x04 pressure-sampling frames are forwarded as process data by
        // default.
        this.device.setOpenProcessData(true);
    }

    @Override
    public DeviceDetectionData parseData(UUID characteristic, byte[] data) {
        // Bytes go to the receiver strictly in arrival order. The null return means results never
        // leave from here and are broadcast from onFrameReceived.
        for(int i = 0; i < data.length ; i ++){
            receiveLib.feedByte(data[i]);
        }
        return null;
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics are supplied, so incoming data relies on the notify UUID
        // from getNotifyUuids.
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
    public void exeCmd(Object t) {
        // The argument's toString must be a hex string. Commands are written to fca0, while
        // replies arrive on fca1.
        writeCharacteristic(UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(t.toString()));
    }

    @Override
    public void startMeasuring() {
        // Uses command "70" with payload "0100". resetDevice sends the same command with "0000".
        exeCmd(buildFrame(device.getMachineCode(), "70", "0100"));
    }

    public final void sendStatusQuery(String newDayInfo) {
        // Always uses machine code "2002" rather than the device's own code, with command "0501"
        // and payload "000000".
        exeCmd(buildFrame("2002", "0501", "000000"));
    }

    @Override
    public void queryHistoryData(String newDayInfo) {
        // A history query sends exactly the same frame as the status query.
        sendStatusQuery(newDayInfo);
    }

    @Override
    public void onFrameReceived(byte[] bytes, byte[] id) {
        byte type = bytes[3];
        // Two-byte scratch array shared by the 0x02 branch and by parseResultPacket, which writes
        // the info marker into it.
        byte[] buffer = new byte[2];
        switch (type) {
            case 0x0b:
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
            case 0x71:
                // Byte 4 selects the sub-event: 0x00 reports that a test has started, 0x04 carries
                // a pressure sample, and any other value is dropped.
                byte opcode = bytes[4];
                switch (opcode) {
                    case 0x00:
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                        break;
                    case 0x04:
                        if (device.isOpenProcessData()) {
                            //回传血压采样过程数据
                            BaseDetectionData baseDetectionData = new BaseDetectionData();
                            baseDetectionData.setCode(DataStatus.PROCESSDATA.getCode());
                            baseDetectionData.setMsg(DataStatus.PROCESSDATA.getDesc());
                            DeviceDetectionData processData = new DeviceDetectionData();
                            IndicatorResultsInfo info = new IndicatorResultsInfo();
                            // The reported pressure is the sum of the two unsigned bytes. For
                            // example, 0x50 and 0x0A give 80 + 10 = 90.
                            int data1 = bytes[7] & 0xFF;
                            int data2 = bytes[8] & 0xFF;
                            info.setBarometricPressure(buildSimpleResult(String.valueOf(data1 + data2), null));
                            processData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                            processData.setResult(info);
                            processData.setType(ProjectType.BLOODPRE.getName());
                            baseDetectionData.setData(JsonUtils.toJsonL(processData));
                            // Process data is sent with a null id, unlike result and error frames,
                            // which carry the frame id in hex.
                            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                        }
                        break;
                }
                break;
            case 0x03:
                // Only a byte 7 of 0x01 raises the state. Byte 5 becomes the project type, so 0x00
                // yields the GUL name.
                if (bytes[7] == 0x01) {
                    DeviceDetectionState state = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", getProjectType(bytes[5]));
                    state.setExtraData(bundle);
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, state);
                }
                break;
            case 0x04:
                //数据回传：实时数据采样数据
                parseResultPacket(bytes, id, buffer, true);
                break;
            case 0x02:
                // Bytes 4 and 5 are copied so they can be compared with the 0x10 0x01 marker,
                // which parseResultPacket also uses to recognise blood pressure.
                System.arraycopy(bytes, 4, buffer, 0, 2);
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                DeviceDetectionData data = new DeviceDetectionData();
                data.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                baseDetectionData.setCode(DataStatus.ERRORSTAYUS.getCode());//错误状态码
                baseDetectionData.setMsg(DataStatus.ERRORSTAYUS.getDesc());
                if (buffer[0] == 0x10 && buffer[1] == 0x01) {
                    // bytes[9] is a signed byte widened to int, so a value above 0x7F arrives
                    // negative and gives an empty sample name.
                    data.setErrorCode(getSampleTypeName(bytes[9]));
                } else {
                    data.setErrorCode(getErrorCode(bytes[5]));
                }
                baseDetectionData.setData(JsonUtils.toJsonL(data)); //返回需要数据体
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHex(id), baseDetectionData);
                break;
            case 0x0a:
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;
            case 0x08:
                // Byte 8 carries the clear-history outcome: 1 means success and 0 means failure.
                // Any other value sends nothing.
                byte resultType = bytes[8];
                if (resultType == 0x01) {
                    //当值设置为1时，说明历史数据清除成功
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS)); //清除历史成功
                } else if (resultType == 0x00) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL)); //清除历史失败
                }
                break;
            case 0x07:
                int snLength = Byte.toUnsignedInt(bytes[4]);
                // Byte 4 is the length of the serial number that starts at byte 5. The check makes
                // the copy fit, so a length of 10 needs a frame of at least 15 bytes. A length of
                // zero sends nothing.
                if (snLength > 0 && snLength <= bytes.length - 5) {
                    byte[] serialBytes = new byte[snLength];
                    System.arraycopy(bytes, 5, serialBytes, 0, snLength);
                    device.setSn(ByteUtil.bytesToHexString(serialBytes).trim());
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                }
                break;
            case 0x06:
                try {
                    // Byte 11 holds the time-set outcome. A frame too short to contain it is
                    // caught below and reported as a failure.
                    byte setResultType = bytes[11];
                    if (setResultType == 0x01) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                    } else if (setResultType == 0x00) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    LogUtils.d(TAG, e.getMessage());
                }
                // Sent after every time reply, whether it was a success, a failure or a short
                // frame.
                exeCmd(buildFrame(device.getMachineCode(), "07", "0000"));
                break;
            case 0x05:
                // Byte 4 selects the layout: 1 is an order-number summary packet and 2 is a
                // history record. Other values are ignored.
                int mode = bytes[4];
                if (mode == 0x01) {
                    orderTotal = bytes[8] & 0xff;
                    // A count of 1 marks the first packet of a batch, so entries left over from an
                    // earlier batch are dropped here.
                    if (orderTotal == 1) {
                        orderDataList.clear();
                    }
                    DeviceDetectionData detectionData = new DeviceDetectionData();
                    String data1 = ByteUtil.bytesToHex(bytes);
                    //序号为16进制
                    int startIndex = Integer.parseInt(data1.substring(18, 22), 16);
                    int endIndex = Integer.parseInt(data1.substring(22, 26), 16);
                    detectionData.setEndOrderNumber("" + endIndex);
                    detectionData.setStartOrderNumber("" + startIndex); //开始序号
                    // The text is the project name for byte 6 followed by the sample-type name for
                    // byte 7, read unsigned.
                    detectionData.setSampleType(getProjectName(bytes[6]) + getSampleTypeName(bytes[7] & 0xff));
                    detectionData.setType(getProjectType(bytes[6]));
                    orderDataList.add(detectionData);
                    //收到第5个序号包时回传全部序号
                    if (orderTotal == 5) {
                        baseDetectionData = new BaseDetectionData();
                        baseDetectionData.setCode(DataStatus.ORDERNUMBER.getCode());
                        baseDetectionData.setMsg(DataStatus.ORDERNUMBER.getDesc());
                        baseDetectionData.setData(JsonUtils.toJsonL(orderDataList));
                        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                    }
                } else if (mode == 0x02) {
                    // A history reply shorter than 9 bytes means there is no record. A
                    // HISTORYSTATUS message with null data is sent, and the break leaves the outer
                    // switch.
                    if (bytes.length < 9) {
                        baseDetectionData = new BaseDetectionData();
                        baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                        baseDetectionData.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                        baseDetectionData.setData(null);
                        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData);
                        break;
                    }
                    //数据回传：历史数据采样数据
                    parseResultPacket(bytes, id, buffer, false);
                }
                break;
        }
    }

    @Override
    public void setDeviceTime(long ts) {
        // TimerHelper.getTimeCmd turns the timestamp into the payload of command "06". The
        // device's answer is handled by the 0x06 case.
        exeCmd(buildFrame(device.getMachineCode(), "06", TimerHelper.getTimeCmd(ts)));
    }

    @Override
    public void communicationsTest() {
        // A communications test is carried out as a clock set to the current time, so success or
        // failure arrives as a time-set state.
        setDeviceTime(System.currentTimeMillis());
    }

    @Override
    public void resetDevice() {
        exeCmd(buildFrame(device.getMachineCode(), "70", "0000"));
    }

    public void setParameter(String paramType, int paramValue) {
        sendSetting(paramType, paramValue);
    }

    /**
     * 单项设置
     *
     */
    public final void sendSetting(String cmdType, int param) {
        // Each known code picks a three-byte prefix, followed by the parameter as lowercase hex
        // and a "0000" suffix. For example, "0001" with 300 gives "000000012c0000". A value above
        // 0xFFFF produces more than four digits and lengthens the payload. An unknown code sends
        // nothing.
        if (cmdType.equals("0001")) {
            exeCmd(buildFrame("2002", "0502", "000000" + String.format("%04x", param) + "0000"));
        } else if (cmdType.equals("0002")) {
            exeCmd(buildFrame("2002", "0502", "010000" + String.format("%04x", param) + "0000"));
        } else if (cmdType.equals("0005")) {
            exeCmd(buildFrame("2002", "0502", "000100" + String.format("%04x", param) + "0000"));
        } else if (cmdType.equals("0006")) {
            exeCmd(buildFrame("2002", "0502", "010100" + String.format("%04x", param) + "0000"));
        } else if (cmdType.equals("9999")) {
            exeCmd(buildFrame("2002", "0502", "100100" + String.format("%04x", param) + "0000"));
        }
    }

    /**
     * 単位
     *
     */
    public final Unit unitFromCode(byte uCode) {
        // Codes 0x00 to 0x06 map to fixed unit codes. Any other byte gives a Unit built from an
        // empty string.
        switch (uCode) {
            case 0x00:
                return new Unit("00");
            case 0x01:
                return new Unit("55");
            case 0x02:
                return new Unit("11");
            case 0x03:
                return new Unit("33");
            case 0x04:
                return new Unit("99");
            case 0x05:
                return new Unit("66");
            case 0x06:
                return new Unit("AA");
        }
        return new Unit("");
    }

    /**
     * 获取项目名称
     *
     */
    public final String getProjectName(byte pCode) {
        // Converts the project byte into a localized name from the context. Codes 0x0D–0x0F have
        // names here but no type in getProjectType. Any code not listed returns an empty string.
        switch (pCode) {
            case 0x00:
                return bleCenterManager.getContext().getString(R.string.blood_glucose); //指血糖
            case 0x01:
                return bleCenterManager.getContext().getString(R.string.uric_acid); //指尿酸
            case 0x02:
                return bleCenterManager.getContext().getString(R.string.blood_ketone); //指血酮
            case 0x03:
                return bleCenterManager.getContext().getString(R.string.lipid_tc); //指脂项中tc
            case 0x04:
                return bleCenterManager.getContext().getString(R.string.lipid_hdl); //指脂项中hdl
            case 0x05:
                return bleCenterManager.getContext().getString(R.string.lipid_tg); //指脂项中tg
            case 0x06:
                return bleCenterManager.getContext().getString(R.string.lipid_ldl); //指脂项中ldl
            case 0x07:
                return bleCenterManager.getContext().getString(R.string.lipid_non_hdl); //指脂项中non-hdl
            case 0x08:
                return bleCenterManager.getContext().getString(R.string.lipid_tc_hdl); //指脂项中tc/hdl
            case 0x09:
                return bleCenterManager.getContext().getString(R.string.lipid_ldl_hdl); //指脂项中ldl/hdl
            case 0x0A:
                return bleCenterManager.getContext().getString(R.string.creatine); //指肌酐
            case 0x0B:
                return bleCenterManager.getContext().getString(R.string.hemoglobin); //指血红蛋白
            case 0x0C:
                return bleCenterManager.getContext().getString(R.string.blood_lactate); //指血乳酸
            case 0x0D:
                return bleCenterManager.getContext().getString(R.string.photochemical_lipids);
            case 0x0E:
                return bleCenterManager.getContext().getString(R.string.blood_glucose_uric_acid); //血糖、尿酸
            case 0x0F:
                return bleCenterManager.getContext().getString(R.string.blood_glucose_ketone); //血糖、血酮
            case 0x10:
                return bleCenterManager.getContext().getString(R.string.blood_pressure); //血压
            case (byte) 0xff:
                return bleCenterManager.getContext().getString(R.string.project_multiple_types); //多项
        }
        return "";
    }

    /**
     * 获取项目ProjectType类型
     *
     */
    public final String getProjectType(byte pCode) {
        // All the lipid sub-items, codes 0x03 to 0x09, share the LIP type. Unlisted codes,
        // including 0x0D–0x0F, return an empty string.
        switch (pCode) {
            case 0x00: //指血糖
                return ProjectType.GUL.getName();
            case 0x01: //指尿酸
                return ProjectType.URICACID.getName();
            case 0x02: //指血酮
                return ProjectType.KET.getName();
            case 0x03: //指脂项中tc
            case 0x04: //指脂项中hdl
            case 0x05: //指脂项中tg
            case 0x06: //指脂项中ldl
            case 0x07: //指脂项中non-hdl
            case 0x08: //指脂项中tc/hdl
            case 0x09: //指脂项中ldl/hdl
                return ProjectType.LIP.getName();
            case 0x0A: //指肌酐
                return ProjectType.CREA.getName();
            case 0x0B: //指血红蛋白
                return ProjectType.HGB.getName();
            case 0x0C: //指血乳酸
                return ProjectType.LAC.getName();
            case 0x10: //血压
                return ProjectType.BLOODPRE.getName();
            case (byte) 0xff: //多项
                return ProjectType.MULTIPLE_TYPES.getName();
        }
        return "";
    }

    /**
     * 获取样本类型的名称
     *
     */
    public final String getSampleTypeName(int sCode) {
        // Codes 1, 2, 3, 14 and 15 have their own names, and codes 4 to 13 share one name. Zero,
        // negative values and anything above 15 leave the result empty.
        String result = "";
        switch (sCode) {
            case 1:
                result = bleCenterManager.getContext().getString(R.string.control_solution);//对照液
                break;
            case 2:
                result = bleCenterManager.getContext().getString(R.string.eq_control_solution); //等同对照液
                break;
            case 3:
                result = bleCenterManager.getContext().getString(R.string.urine); //尿液
                break;
            case 14:
                result = bleCenterManager.getContext().getString(R.string.tooling_standard_strip); //工装标准带
                break;
            case 15:
                result = bleCenterManager.getContext().getString(R.string.registration_standard_strip); //注册标准带
                break;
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
                result = bleCenterManager.getContext().getString(R.string.unlimited_type); //无限类型
                break;
        }
        return result;
    }

    public final void parseResultPacket(byte[] packetData, byte[] deviceIdentifier,
                                   byte[] infoBuffer, boolean isRealTimeData) {
        // The history layout is shifted one byte to the right, so every offset below is one higher
        // when isRealTimeData is false. Frames below the minimum length are dropped without any
        // broadcast.
        int minLength = isRealTimeData ? 19 : 20;
        if (packetData == null || packetData.length < minLength) {
            return;
        }
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        if (isRealTimeData) {
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
        } else {
            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
        }
        DeviceDetectionData detectionData = new DeviceDetectionData();
        IndicatorResultsInfo info = new IndicatorResultsInfo();
        //获取编号（2位）：大端；
        int orderIndex = 4;
        if(!isRealTimeData){
            orderIndex = 5;
        }
        int countLen = 2;
        int countNo = 0;
        byte[] testCount = new byte[countLen];
        System.arraycopy(packetData, orderIndex, testCount, 0, countLen);
        String testCountStr = ByteUtil.bytesToHexPadded(testCount);
        countNo = Integer.parseInt(testCountStr, 16);
        detectionData.setCurrentNumber(String.valueOf(countNo)); //设置序号

        //获取检测时间（6位）：
        int timeLen = 6;
        //时间的起始位
        int timeStart = 6;
        if(!isRealTimeData){
            timeStart = 7;
        }
        byte[] testTimeByte = new byte[timeLen];
        System.arraycopy(packetData, timeStart, testTimeByte, 0, timeLen);
        //获取年月日
        int year = testTimeByte[0] & 0xFF;
        // The year byte is an offset from 2000, which covers 2000 through 2255.
        year = 2000 + year;
        int month = testTimeByte[1] & 0xFF;
        int day = testTimeByte[2] & 0xFF;
        int hour = testTimeByte[3] & 0xFF;
        int minute = testTimeByte[4] & 0xFF;
        int second = testTimeByte[5] & 0xFF;

        //秒数
        int timeSecondCount = 12;
        if(!isRealTimeData){
            timeSecondCount = 13;
        }
        byte[] timeSecondByte = new byte[4];
        // Four big-endian bytes at offset 12 (history offset 13) give seconds that are added to
        // the decoded date. For example, 00 00 00 3C adds 60 seconds, or 60000 ms.
        System.arraycopy(packetData, timeSecondCount, timeSecondByte, 0, 4);
        String timeSecondStr = ByteUtil.bytesToHex(timeSecondByte);
        int timeSecond = (int) Long.parseLong(timeSecondStr, 16);

        // The multiplication is done in long to avoid int overflow.
        long millisSeconds = timeSecond * 1000L;
        long testTimeLong = TimerHelper.stampToLong(TimerHelper.getStartDate(year, month, day, hour, minute, second));
        String testTime = TimerHelper.longToStamp(testTimeLong + millisSeconds);
        detectionData.setTestTime(testTime); //设置时间

        //项目标识
        int projectIndex = 16;
        if(!isRealTimeData){
            projectIndex = 17;
        }
        int typeByte = packetData[projectIndex] & 0xFF;

        //信息位：血压参数含义和其他的解析不一样
        int infoIndex = 17;
        if(!isRealTimeData){
            infoIndex = 18;
        }
        // Overwrites the caller's two-byte buffer with the marker at offset 17 (history offset
        // 18). The pair 0x10 0x01 selects blood pressure, and otherwise the second byte is the
        // project code.
        System.arraycopy(packetData, infoIndex, infoBuffer, 0, 2);
        if (infoBuffer[0] == (byte) 0x10 && infoBuffer[1] == (byte) 0x01) {
            //血压
            infoIndex = 19;
            if(!isRealTimeData){
                infoIndex = 20;
            }
            int bpDataLen = 5;
            // Blood pressure needs five bytes from offset 19 (history offset 20), so the frame
            // must be at least 24 bytes long (25 for history). A shorter frame returns without
            // broadcasting.
            if (packetData.length < infoIndex + bpDataLen) {
                return;
            }
            byte[] dataBuffer = new byte[bpDataLen];
            System.arraycopy(packetData, infoIndex, dataBuffer, 0, bpDataLen);
            // The high and low readings are each the sum of two unsigned bytes, and pulse is a
            // single byte. For example, 0x64 and 0x14 give a high value of 120.
            int bh = (dataBuffer[0] & 0xFF) + (dataBuffer[1] & 0xFF);
            int bl = (dataBuffer[2] & 0xFF) + (dataBuffer[3] & 0xFF);
            int bp = dataBuffer[4] & 0xFF;

            String h = bh + "";
            String l = bl + "";
            String p = bp + "";
            info.setBloodMeasureHigh(buildSimpleResult(h, "mmHg"));
            info.setBloodMeasureLow(buildSimpleResult(l, "mmHg"));
            info.setP(buildSimpleResult(p, null));

            // Code 16 is passed explicitly because the marker pair, not a project byte, identified
            // blood pressure.
            detectionData.setSampleType(getProjectName((byte) 16)); //项目名称血压
            detectionData.setType(getProjectType((byte) 16)); //血压类型
        } else {
            //指血糖、尿酸、血酮、脂
            int index = 19;
            if(!isRealTimeData){
                index = 20;
            }
            // Requires seven bytes from offset 19 (history offset 20), which covers the last read
            // at offset 25 (history offset 26).
            if (packetData.length < index + 7) {
                return;
            }
            // The raw value is made of restA at offset 19 and restB at offset 20, one byte later
            // for history. The byte after them is split by formatValue.
            int restA = packetData[index] & 0xFF;
            index = 20;
            if(!isRealTimeData){
                index = 21;
            }
            int restB = packetData[index] & 0xFF;
            int i_digits = index + 1;
            // The upper nibble is the digit count passed to formatValue, and the lower nibble is
            // the sample-type code. For example, 0x23 means 2 digits and sample code 3.
            int digits = (packetData[i_digits] & 0xF0) >> 4;
            int decimals = (packetData[i_digits] & 0x0F);
            String mainValue = SN_ReceiveLib.formatValue(restA, restB, digits);
            index = 22;
            if(!isRealTimeData){
                index = 23;
            }
            // The unit code sits at offset 22 (history offset 23). The raw byte is also kept for
            // the ketone low-range text.
            byte u_raw = packetData[index];
            Unit unit = unitFromCode(u_raw);
            index = 25;
            if(!isRealTimeData){
                index = 26;
            }
            // The flag is the upper nibble at offset 25 (history offset 26). A value of 1 means
            // low, 2 means high, and anything else means the plain value is shown.
            int ind = (packetData[index] & 0xF0) >> 4;//1-L，2-H
            detectionData.setSampleType(getProjectName(infoBuffer[1]) + getSampleTypeName(decimals)); //项目名称+样本类型
            detectionData.setType(getProjectType(infoBuffer[1])); //项目类型
            // Only project codes 0x00–0x03 fill a result. Other codes still send the record with
            // its name and type, but the result is empty.
            switch (infoBuffer[1]) {
                case 0x00:
                    //指血糖
                    if (ind == 1) {
                        //偏低
                        info.setGLU(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), mainValue));
                    } else if (ind == 2) {
                        //偏高
                        info.setGLU(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), mainValue));
                    } else {
                        info.setGLU(buildResult(mainValue, unit.getDesc(), mainValue));
                    }
                    break;
                case 0x01:
                    //指尿酸
                    if (ind == 1) {
                        //偏低
                        info.setUA(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), mainValue));
                    } else if (ind == 2) {
                        //偏高
                        info.setUA(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), mainValue));
                    } else {
                        info.setUA(buildResult(mainValue, unit.getDesc(), mainValue));
                    }
                    break;
                case 0x02:
                    //指血酮
                    if (ind == 1) {
                        // The low-range text depends on the raw unit byte: 0x01 shows "<1" and
                        // every other unit shows "<0.1".
                        if (u_raw == 0x01) {
                            //偏低
                            info.setKET(buildResult("<1", unit.getDesc(), mainValue));
                        } else {
                            info.setKET(buildResult("<0.1", unit.getDesc(), mainValue));
                        }
                    } else if (ind == 2) {
                        //偏高
                        info.setKET(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), mainValue));
                    } else {
                        info.setKET(buildResult(mainValue, unit.getDesc(), mainValue));
                    }
                    break;
                case 0x03:
                    //指脂项中tc
                    if (ind == 1) {
                        //偏低
                        info.setCHOL(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), mainValue));
                    } else if (ind == 2) {
                        //偏高
                        info.setCHOL(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), mainValue));
                    } else {
                        info.setCHOL(buildResult(mainValue, unit.getDesc(), mainValue));
                    }
                    break;
            }

        }
        detectionData.setResult(info);
        baseDetectionData.setData(JsonUtils.toJsonL(detectionData)); //返回需要数据体
        // The frame id is sent in hex so the receiver can match the record to its frame.
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHex(deviceIdentifier), baseDetectionData);
    }

}
