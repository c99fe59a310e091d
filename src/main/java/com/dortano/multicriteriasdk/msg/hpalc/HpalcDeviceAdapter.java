/*
 * Connects one BLE test meter to the SDK: requests are built as hex frames and written to the ffb2
 * characteristic, and incoming frames are split by their command byte into detection-state and
 * data broadcasts sent through SnDeviceReceiver. parseData hands each received byte to the
 * SN_ReceiveLib built around this adapter, and onFrameReceived dispatches a frame on its byte 3.
 * History download runs as a small state machine held in pendingCode and endNumber: a range
 * request (0501) is answered with start and end numbers, and while pendingCode is set each record
 * reply (0502) triggers the request for the next number until endNumber is reached. A test result
 * is assembled by notifyTestResult, which clears detectedTypes, lets parseIndicator fill it once
 * per indicator block, and then reads it to name the test type.
 */
package com.dortano.multicriteriasdk.msg.hpalc;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bean.TLVBean;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Per-device state sits in public fields that both the request methods and onFrameReceived read
 * and write, so a history walk started by one call is continued by later replies on the same
 * instance.
 */
public class HpalcDeviceAdapter extends DefaultDeviceAdapter {
    public static final String TAG = "HpalcDeviceAdapter";
    /**
     * Starts true, and sendCommandByCode sets it to false; nothing in this class sets it back. It
     * decides whether a single-group range reply fills the serial number fields or the order
     * number fields.
     */
    public boolean serialMode = true;
    /**
     * Built in the constructor with this adapter; parseData feeds it every received byte, in
     * order.
     */
    public final SN_ReceiveLib receiver;
    /**
     * Its machine code is the first argument of every buildFrame call, several methods store
     * "2000" in it when it is empty, and the 0x07 reply writes its SN.
     */
    public SNDevice device;
    /**
     * Project code of an automatic history walk. fetchHistoryData is the only method that sets a
     * real code; the other history entry points set it to "" so the range reply goes to the app
     * instead of being walked, and the walk clears it after the last record.
     */
    public String pendingCode;
    /**
     * Highest record number the current walk requests, copied from the range reply before the
     * first record request.
     */
    public int endNumber;
    /**
     * Names of project types found in the frame being decoded; notifyTestResult clears it,
     * parseIndicator adds to it, and setComboType or setSingleType read it.
     */
    public Set detectedTypes = new HashSet<>();
    /**
     * Written by appendTlv and read by setDeviceList; 0 means no bean produced a TLV entry, so
     * nothing is sent.
     */
    public int tlvCode = 0;

    public HpalcDeviceAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        receiver = new SN_ReceiveLib(this);
    }

    /**
     * Returns null: results in this class reach the app through the SnDeviceReceiver calls in
     * onFrameReceived, not through this return value. Bytes are fed one at a time in array order.
     */
    @Override
    public DeviceDetectionData parseData(UUID character, byte[] value) {
        for (int i = 0; i < value.length; i++) {
            receiver.feedByte(value[i]);
        }
        return null;
    }

    //request the number range for a project code
    public final void sendCommandByCode(String code) {
        // Because serialMode is cleared here, a single-group range reply that follows any call
        // through this method fills the order number fields. When the machine code is empty it is
        // set to "2000" first, so buildFrame always gets a value.
        serialMode = false;
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        // Each project code maps to a 3-byte parameter of command "0501"; for example "0011" sends
        // "000A01". Codes "0007" and "0012" share "000B00", and "0008" and "0013" share "000B01".
        // A null code throws NullPointerException at this first equals call.
        if (code.equals("0001")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000000"));
            return;
        }
        if (code.equals("0002")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000001"));
            return;
        }
        if (code.equals("0005")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000100"));
            return;
        }
        if (code.equals("0006")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000101"));
            return;
        }
        if (code.equals("0003")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000200"));
            return;
        }
        if (code.equals("0004")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000201"));
            return;
        }
        if (code.equals("0010")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000A00"));
            return;
        }
        if (code.equals("0011")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000A01"));
            return;
        }
        if (code.equals("0012") || code.equals("0007")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000B00"));
            return;
        }
        if (code.equals("0013") || code.equals("0008")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000B01"));
            return;
        }
        if (code.equals("0014")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000C00"));
            return;
        }
        if (code.equals("0015")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000C01"));
            return;
        }
        if (code.equals("0017")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000300"));
            return;
        }
        if (code.equals("0018")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000301"));
            return;
        }
        if (code.equals("0019")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000500"));
            return;
        }
        if (code.equals("0020")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000501"));
            return;
        }
        if (code.equals("0021")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000E00"));
            return;
        }
        if (code.equals("0022")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000E01"));
            return;
        }
        if (code.equals("0023")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000F00"));
            return;
        }
        if (code.equals("0024")) {
            exeCmd(buildFrame(device.getMachineCode(), "0501", "000F01"));
            return;
        }
        // A code that matches none of the checks above gets the same parameter as "0001", so a
        // range request is still sent.
        exeCmd(buildFrame(device.getMachineCode(), "0501", "000000"));

    }

    /**
     * Sets pendingCode to "" so the range reply is broadcast to the app rather than walked, then
     * asks for the range with the "000000" parameter. Unlike sendCommandByCode it leaves
     * serialMode as it is.
     */
    @Override
    public void getHistoryData() {
        pendingCode = "";
        exeCmd(buildFrame(device.getMachineCode(), "0501", "000000"));
    }

    //request the device parameters (command 0x11)
    @Override
    public void resetDevice() {
        // This fixed frame is written as given, not built through buildFrame, so the device's
        // machine code plays no part in it.
        exeCmd("534e06200011000037");
    }


    /**
     * Sends the time query; the 0x0C branch of onFrameReceived reports the device clock and then
     * pushes the phone's current time through setDeviceTime.
     */
    @Override
    public void getVersionInfo() {
        requestDeviceInfo();
    }

    //0x0c send command to get the device's current time
    public void requestDeviceInfo() {
        // An empty machine code becomes "2000" before the frame is built. The payload is "0000",
        // and the reply is decoded in the 0x0C case.
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        String writeValue = buildFrame(device.getMachineCode(), "0C", "0000");
        // Exceptions from the write are printed and swallowed, so callers see no failure.
        try {
            exeCmd(writeValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BLE receives data
    @Override
    public void onFrameReceived(byte[] value, byte[] bytes) {
        // value is the frame that gets parsed, and byte 3 selects the handler; bytes is only
        // turned into hex text and attached to the error, real-time and history broadcasts.
        // Command bytes with no case are ignored.
        switch (value[3]) {
            case (byte) 0x02://Exception
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                DeviceDetectionData detectionData = new DeviceDetectionData();
                // The test time of an error report is the phone's time when the frame arrives, not
                // a time sent by the device.
                detectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                baseDetectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
                baseDetectionData.setMsg(DataStatus.ERRORSTAYUS.getDesc());
                // Only the low four bits of byte 9 pick the error name; for example 0x23 gives 3.
                byte ChError = (byte) (value[9] & 0x0F);
                detectionData.setErrorCode(getErrorName(ChError));
                baseDetectionData.setData(JsonUtils.toJsonL(detectionData));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHex(bytes), baseDetectionData);
                break;

            // The blood-entry state is raised only when byte 7 is 1; any other value is dropped.
            // Bytes 4 and 5 name the test type through typeNameOf.
            case (byte) 0x03://Blood entry status
                //Test strip insertion status query reply,By replying to a single character 0x01
                if (value[7] == 1) {
                    DeviceDetectionState deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", typeNameOf(value[4], value[5]));
                    deviceDetectionState.setExtraData(bundle);
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, deviceDetectionState);
                }
                break;

            case (byte) 0x04://Test for real-time result notification
                // Bytes 4 and 5 hold the record number; their hex text is parsed base 16, so text
                // "010A" gives 266.
                byte[] currentNumbers = new byte[2];
                System.arraycopy(value, 4, currentNumbers, 0, 2);
                String currentNumber = ByteUtil.bytesToHex(currentNumbers);
                int number = Integer.parseInt(currentNumber, 16);
                // Passing true selects the real-time status code and the real-time byte offsets
                // inside notifyTestResult and parseTestTime.
                notifyTestResult(String.valueOf(number), value, ByteUtil.bytesToHex(bytes), true);
                break;

            case (byte) 0x05:
                // Byte 4 separates a range reply (0x01) from a record reply (0x02); other values
                // are ignored.
                byte type = value[4];
                // If bytes 8 through 11 are all zero, the device holds no records: a history
                // status with the no-data message, no data and no raw hex is broadcast, and the
                // rest of the frame is skipped.
                if (type == 0x01) {
                    //Notify the current group number and product combination number for testing
                    if ((value[8] & 0xFF) == 0x00 && (value[9] & 0xFF) == 0x00 && (value[10] & 0xFF) == 0x00 && (value[11] & 0xFF) == 0x00) {
                        BaseDetectionData baseDetectionData0 = new BaseDetectionData();
                        baseDetectionData0.setCode(DataStatus.HISTORYSTATUS.getCode());
                        baseDetectionData0.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                        baseDetectionData0.setData(null);
                        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData0);
                        return;
                    }
                    String data = ByteUtil.bytesToHex(value);
                    // Byte 2 selects the layout: below 2 means one group with fields at fixed
                    // offsets, otherwise byte 5 counts repeated 7-byte groups.
                    int groupCount = value[2] & 0xFF;
                    if (groupCount < 2) {
                        //single group of historical data
                        String s = data.substring(16, 20);
                        // Hex characters 16 to 20 and 20 to 24 hold the start and end numbers,
                        // each parsed base 16. For example, text "0005" and "0009" give the range
                        // 5 to 9.
                        int no = Integer.parseInt(s, 16);
                        String s1 = data.substring(20, 24);
                        int endNo = Integer.parseInt(s1, 16);
                        // During a walk the range is not reported: the end is stored in endNumber
                        // and the start record is requested, so the following 0x02 replies carry
                        // on the chain.
                        if (!TextUtils.isEmpty(pendingCode)) {
                            endNumber = endNo;
                            requestHistoryRecord(pendingCode, no);
                            return;
                        }
                        List<DeviceDetectionData> deviceDetectionDataList = new ArrayList<>();
                        BaseDetectionData baseDetectionData1 = new BaseDetectionData();
                        baseDetectionData1.setCode(DataStatus.ORDERNUMBER.getCode());
                        baseDetectionData1.setMsg(DataStatus.ORDERNUMBER.getDesc());
                        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                        // The sample text joins the project name from bytes 5 and 6 with the
                        // sample name from byte 7; unlisted codes add an empty string to either
                        // part.
                        deviceDetectionData.setSampleType(getProjectName(value[5], value[6]) + getSampleTypeName(value[7] & 0xFF));
                        deviceDetectionData.setType(typeNameOf(value[5], value[6]));
                        // serialMode picks which pair of number fields is filled; the broadcast
                        // list holds exactly this one entry.
                        if (serialMode) {
                            deviceDetectionData.setEndSerialNumber("" + endNo);
                            deviceDetectionData.setStartSerialNumber("" + no);
                        } else {
                            deviceDetectionData.setEndOrderNumber("" + endNo);
                            deviceDetectionData.setStartOrderNumber("" + no);
                        }
                        deviceDetectionDataList.add(deviceDetectionData);
                        baseDetectionData1.setData(JsonUtils.toJsonL(deviceDetectionDataList));
                        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData1);
                        return;
                    }
                    if (groupCount >= 2) {
                        //多组历史数据
                        int grouping = value[5] & 0xFF;
                        List<DeviceDetectionData> deviceDetectionDataList = new ArrayList<>();
                        int pos = 6;
                        // walkStart of -1 means no group has been read yet. A walk spans from the
                        // lowest start to the highest end over all groups; for example groups 3 to
                        // 8 and 1 to 4 give a walk from 1 to 8.
                        int walkStart = -1;
                        int walkEnd = 0;
                        byte[] hp;
                        for (int i = 0; i < grouping && pos + 7 <= value.length; i++) {
                            hp = new byte[7];
                            System.arraycopy(value, pos, hp, 0, 7);
                            String h = ByteUtil.bytesToHex(hp);
                            int no = Integer.parseInt(h.substring(6, 10), 16);
                            String endNo1 = h.substring(10, 14);
                            int endNo = Integer.parseInt(endNo1, 16);
                            if (!TextUtils.isEmpty(pendingCode)) {
                                if (walkStart < 0 || no < walkStart) {
                                    walkStart = no;
                                }
                                walkEnd = Math.max(walkEnd, endNo);
                            } else {
                                // Entries from multi-group replies always use the order number
                                // fields, whatever serialMode holds.
                                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                                deviceDetectionData.setEndOrderNumber("" + endNo);
                                deviceDetectionData.setStartOrderNumber("" + no);
                                deviceDetectionData.setType(typeNameOf(hp[0], hp[1]));
                                deviceDetectionData.setSampleType(getProjectName(hp[0], hp[1]) + getSampleTypeName(hp[2] & 0xFF));
                                deviceDetectionDataList.add(deviceDetectionData);
                            }
                            pos += 7;
                        }
                        // The walkStart check keeps a request for record -1 from being sent when
                        // no group fitted in the frame.
                        if (!TextUtils.isEmpty(pendingCode) && walkStart >= 0) {
                            endNumber = walkEnd;
                            requestHistoryRecord(pendingCode, walkStart);
                        }
                        // With no walk running, the whole list is broadcast, even when it is
                        // empty.
                        if (TextUtils.isEmpty(pendingCode)) {
                            BaseDetectionData baseDetectionData1 = new BaseDetectionData();
                            baseDetectionData1.setCode(DataStatus.ORDERNUMBER.getCode());
                            baseDetectionData1.setMsg(DataStatus.ORDERNUMBER.getDesc());
                            baseDetectionData1.setData(JsonUtils.toJsonL(deviceDetectionDataList));
                            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData1);
                        }
                    }
                } else if (type == 0x02) {
                    //data from offline
                    try {
                        // The record number sits in bytes 5 and 6. The record is broadcast as
                        // history (false) before the walk step, so every record in the walk
                        // reaches the app.
                        byte[] hp = new byte[2];
                        System.arraycopy(value, 5, hp, 0, 2);
                        String currentNumber0 = ByteUtil.bytesToHex(hp);
                        int number0 = Integer.parseInt(currentNumber0, 16);

                        notifyTestResult(String.valueOf(number0), value, ByteUtil.bytesToHex(bytes), false);
                        if (!TextUtils.isEmpty(pendingCode)) {
                            // The next number is requested while the current one is below
                            // endNumber. For a range of 5 to 7: reply 5 asks for 6, reply 6 asks
                            // for 7, and reply 7 clears pendingCode, which ends the walk.
                            if (number0 < endNumber) {
                                requestHistoryRecord(pendingCode, number0 + 1);
                                return;
                            }
                            pendingCode = "";
                        }
                    } catch (Exception e) {
                        BaseDetectionData baseDetectionData1 = new BaseDetectionData();
                        baseDetectionData1.setCode(DataStatus.HISTORYSTATUS.getCode());
                        baseDetectionData1.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                        baseDetectionData1.setData(null);
                        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData1);
                    }
                }
                break;
            case (byte) 0x06://date and time
                try {
                    // Byte 11 reports the time-set result: 1 means success and 0 means failure,
                    // while other values send no state. A frame too short to hold byte 11 is
                    // reported as a failure.
                    byte state = value[11];
                    if (state == 1) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                    } else if (state == 0) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    LogUtils.d(TAG, e.getMessage());
                }
                // After any time-set reply, failed ones included, this fixed frame is written as
                // given, not through buildFrame.
                exeCmd("534E0620000700002D");

                break;
            case (byte) 0x07://SN
                try {
                    // Twelve bytes from offset 4 go through bytesToHexString and are trimmed
                    // before being stored on the device, and then DEVICEINFO_SN is broadcast. Any
                    // exception drops the frame silently, with no broadcast.
                    byte[] sn = new byte[12];
                    System.arraycopy(value, 4, sn, 0, 12);
                    String sn1 = ByteUtil.bytesToHexString(sn);
                    device.setSn(sn1.trim());
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                } catch (Exception ignored) {

                }
                break;
            case (byte) 0x08://delete data
                // Byte 8 gives the delete result: 1 means success and 0 means failure, while other
                // values send no state.
                byte result1 = value[8];
                if (result1 == 0x01) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (result1 == 0x00) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            case (byte) 0x0A://start test
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;
            case (byte) 0x0B://The device has shut down
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
            // Bytes 4 to 9 carry the device clock: a year byte counted from 2000, then month, day,
            // hour, minute and second. TimerHelper.getStartDate formats them for the GET_TIME
            // broadcast.
            case 0x0C:
                //Get the device's current time
                int year = (2000 + (value[4] & 0xFF));
                int month = (value[5] & 0xFF);
                int day = (value[6] & 0xFF);
                int hours = (value[7] & 0xFF);
                int minutes = (value[8] & 0xFF);
                int seconds = (value[9] & 0xFF);
                Log.i("Notify", year + "/" + month + "/" + day + " " + hours + ":" + minutes + ":" + seconds);
                BaseDetectionData baseDetectionData1 = new BaseDetectionData();
                baseDetectionData1.setCode(DataStatus.GET_TIME.getCode());
                baseDetectionData1.setMsg(MulticriteriaSDKManager.getString(R.string.get_time));
                baseDetectionData1.setData(TimerHelper.getStartDate(year, month, day, hours, minutes, seconds));
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, baseDetectionData1);
                // Once the device time has been reported, the phone's current time is written
                // back, so every time query also sets the device clock.
                setDeviceTime(System.currentTimeMillis());
                break;
            case (byte) 0x0F:
                // Byte 4 confirms the sound setting: 1 means on and 0 means off, while other
                // values send no state.
                byte sound = value[4];
                if (sound == 0x01) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_OPEN_SOUND_SUCCEEDED));
                } else if (sound == 0x00) {
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_CLOSE_SOUND_SUCCEEDED));
                }
                break;
            case (byte) 0x11:
                //device parameter
                List<TLVBean> list = new ArrayList<>();
                // Parameter entries start at offset 7, each a big-endian 2-byte tag, a 1-byte
                // length and then that many value bytes. At least 3 bytes must remain for a
                // header, and an entry whose value would run past the end stops parsing.
                int pos = 7;
                while (pos + 3 <= value.length) {
                    int h = (value[pos] & 0xFF);
                    int i = (value[pos + 1] & 0xFF);
                    int tag = (h << 8) + i;
                    pos += 3;
                    int length = (value[pos - 1] & 0xFF);
                    if (pos + length > value.length) {
                        break;
                    }
                    byte[] bb = new byte[length];
                    System.arraycopy(value, pos, bb, 0, length);
                    pos += length;
                    if (length > 0) {
                        int val = 0, max = 0;
                        // A 1-byte value is read directly. A 4-byte value gives two big-endian
                        // 16-bit numbers, each cut by integer division by 10, so bytes 00 46 00 B4
                        // give val 7 and max 18. Any other length leaves both at 0.
                        if (length == 1) {
                            val = (bb[0] & 0xFF);
                        } else if (length == 4) {
                            int h1 = (bb[0] & 0xFF);
                            int i1 = (bb[1] & 0xFF);
                            int h2 = (bb[2] & 0xFF);
                            int i2 = (bb[3] & 0xFF);
                            val = Math.round((h1 << 8) + i1) / 10;
                            max = Math.round((h2 << 8) + i2) / 10;
                        }
                        // Tags not listed below are consumed and skipped without adding a bean.
                        switch (tag) {
                            case 0x1001:
                                TLVBean bean = new TLVBean("voice", val);
                                // Voice levels 0 to 3 each get their own label; any other value is
                                // labelled invalid, but the bean is still added.
                                switch (val) {
                                    case 0:
                                        bean.setMsg(MulticriteriaSDKManager.getString(R.string.voice_off));
                                        break;
                                    case 1:
                                        bean.setMsg(MulticriteriaSDKManager.getString(R.string.low_voice));
                                        break;
                                    case 2:
                                        bean.setMsg(MulticriteriaSDKManager.getString(R.string.in_the_voice));
                                        break;
                                    case 3:
                                        bean.setMsg(MulticriteriaSDKManager.getString(R.string.high_voice));
                                        break;
                                    default:
                                        bean.setMsg(MulticriteriaSDKManager.getString(R.string.invalid_sound));
                                        break;
                                }
                                list.add(bean);
                                break;
                            case 0x1002:
                                TLVBean bean1 = new TLVBean("glucseUnit", val);
                                // 0 means mmol/L and 1 means mg/dL; any other value adds the bean
                                // with no message.
                                if (val == 0) {
                                    bean1.setMsg("mmol/L");
                                } else if (val == 1) {
                                    bean1.setMsg("mg/dL");
                                }
                                list.add(bean1);
                                break;
                            case 0x1003:
                                // The range tags carry val as the minimum and max as the maximum,
                                // the reverse of the ×10 encoding in appendTlv.
                                TLVBean undefined = new TLVBean("unMarked", val, max);
                                undefined.setMsg(MulticriteriaSDKManager.getString(R.string.undefined));
                                list.add(undefined);
                                break;
                            case 0x1004:
                                TLVBean before = new TLVBean("perMeal", val, max);
                                before.setMsg(MulticriteriaSDKManager.getString(R.string.before_meals));
                                list.add(before);
                                break;
                            case 0x1005:
                                TLVBean postMeal = new TLVBean("postMeal", val, max);
                                postMeal.setMsg(MulticriteriaSDKManager.getString(R.string.post_meal));
                                list.add(postMeal);
                                // Tag 0x1005 ends parsing by moving pos to the end, so entries
                                // after it are ignored.
                                pos = value.length;
                                break;
                        }
                    }
                }
                // When no known tag was found, nothing is broadcast.
                if (!list.isEmpty()) {
                    BaseDetectionData spDetectionData = new BaseDetectionData();
                    spDetectionData.setCode(DataStatus.TLV_DATA.getCode());
                    spDetectionData.setMsg(DataStatus.TLV_DATA.getDesc());
                    spDetectionData.setData(JsonUtils.toJsonL(list));
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, null, spDetectionData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Notifications come from the 16-bit characteristic 0xFFB2 in the Bluetooth base UUID, the
     * same one exeCmd writes to.
     */
    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{
                UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
        };
    }

    /**
     * Clears pendingCode so the range reply is reported to the app, then sends the code-specific
     * range request, which also clears serialMode.
     */
    @Override
    public void requestHistoryData(String code) {
        pendingCode = "";
        sendCommandByCode(code);
    }


    /**
     * Only pType 0 has names. cTypes 3 to 9 and 13 all give LIP, and (byte) 0xFF matches the
     * signed byte -1. Every other pair gives "unknown".
     */
    public final String typeNameOf(byte pType, byte cType) {
        if (pType == 0) {
            switch (cType) {
                case 0:
                    return ProjectType.GUL.getName();
                case 1:
                    return ProjectType.URICACID.getName();
                case 2:
                    return ProjectType.KET.getName();
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 13:
                    return ProjectType.LIP.getName();
                case 10:
                    return ProjectType.CREA.getName();
                case 11:
                    return ProjectType.HGB.getName();
                case 12:
                    return ProjectType.LAC.getName();
                case 14:
                    return ProjectType.GLU_UA.getName();
                case 15:
                    return ProjectType.GLU_KET.getName();
                case (byte) 0xFF:
                    return ProjectType.MULTIPLE_TYPES.getName();
                default:
                    break;
            }
        }
        return "unknown";
    }

    /**
     * This device uses no indicate characteristics.
     */
    @Override
    public UUID[] getIndicateUuids() {
        return new UUID[0];
    }

    //Historical data communication
    public final void requestHistoryRecord(String code, int no) {
        // Uses the same code-to-parameter mapping as sendCommandByCode, but with command "0502",
        // and appends the record number followed by "0000". Unlike sendCommandByCode, an unmatched
        // code sends nothing, and serialMode is not changed. An empty machine code becomes "2000"
        // first.
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        // Lowercase hex padded to four digits, so 266 becomes "010a"; numbers above 0xFFFF give
        // more than four digits.
        String noStr = String.format("%04x", no);
        if (code.equals("0001")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000000" + noStr + "0000"));
            return;
        } else if (code.equals("0002")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000001" + noStr + "0000"));
            return;
        }
        if (code.equals("0005")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000100" + noStr + "0000"));
            return;
        }
        if (code.equals("0006")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000101" + noStr + "0000"));
            return;
        }
        if (code.equals("0003")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000200" + noStr + "0000"));
            return;
        }
        if (code.equals("0004")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000201" + noStr + "0000"));
            return;
        }
        if (code.equals("0010")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000A00" + noStr + "0000"));
            return;
        }
        if (code.equals("0011")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000A01" + noStr + "0000"));
            return;
        }
        if (code.equals("0012") || code.equals("0007")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000B00" + noStr + "0000"));
            return;
        }
        if (code.equals("0013") || code.equals("0008")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000B01" + noStr + "0000"));
            return;
        }
        if (code.equals("0014")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000C00" + noStr + "0000"));
            return;
        }
        if (code.equals("0015")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000C01" + noStr + "0000"));
            return;
        }
        if (code.equals("0017")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000300" + noStr + "0000"));
            return;
        }
        if (code.equals("0018")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000301" + noStr + "0000"));
            return;
        }
        if (code.equals("0019")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000500" + noStr + "0000"));
            return;
        }
        if (code.equals("0020")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000501" + noStr + "0000"));
            return;
        }
        if (code.equals("0021")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000E00" + noStr + "0000"));
            return;
        }
        if (code.equals("0022")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000E01" + noStr + "0000"));
            return;
        }
        if (code.equals("0023")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000F00" + noStr + "0000"));
            return;
        }
        if (code.equals("0024")) {
            exeCmd(buildFrame(device.getMachineCode(), "0502", "000F01" + noStr + "0000"));
            return;
        }
    }

    /**
     * Same as requestHistoryData: the range reply is reported to the app, not walked.
     */
    @Override
    public void queryHistoryData(String code) {
        pendingCode = "";
        sendCommandByCode(code);
    }

    //received data from BLE
    public final void notifyTestResult(String number, byte[] value, String bytes, boolean fRealTime) {
        // Cleared first because parseIndicator adds names and the type setters below read them;
        // otherwise names from an earlier frame would mix into this one.
        detectedTypes.clear();
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData detectionData = new DeviceDetectionData();
        if (fRealTime) {
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
        } else {
            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
        }
        detectionData.setCurrentNumber(number);
        String testTime = parseTestTime(value, fRealTime);
        detectionData.setTestTime(testTime);
        IndicatorResultsInfo results = new IndicatorResultsInfo();
        // History frames hold everything one byte later than real-time frames, matching the offset
        // shift in parseTestTime: the indicator count is at 16 or 17, and 10-byte blocks follow
        // from the next byte.
        int dataPos;
        if (!fRealTime) {
            dataPos = 17;
        } else {
            dataPos = 16;
        }
        // A frame too short to hold the count gives 0 indicators, and the type becomes unknown.
        int indicatorNumber = dataPos < value.length ? (value[dataPos] & 0xFF) : 0;
        byte pType = 0;
        dataPos += 1;
        // The loop also stops when a full 10-byte block no longer fits, so fewer blocks than the
        // count may be parsed.
        for (int i = 0; i < indicatorNumber && dataPos + 10 <= value.length; i++) {
            byte[] indicators = new byte[10];
            System.arraycopy(value, dataPos, indicators, 0, 10);
            // pType keeps the low four bits of byte 4 from the last parsed block; it is used as
            // the sample type code and stays 0 if no block was parsed.
            pType = (byte) (indicators[4] & 0x0f);
            parseIndicator(indicators, results, detectionData);
            dataPos += 10;
        }
        // Only counts of 1 and 2 get a named type. A count of 0, or 3 or more, gives "unknown",
        // even though any parsed values are still stored in results.
        if (indicatorNumber == 2) {
            setComboType(detectedTypes, pType, detectionData);
        } else if (indicatorNumber == 1) {
            setSingleType(detectedTypes, pType, detectionData);
        } else {
            detectionData.setType("unknown");
            detectionData.setSampleType("unknown");
        }
        detectionData.setResult(results);
        baseDetectionData.setData(JsonUtils.toJsonL(detectionData));
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, bytes, baseDetectionData);
    }

    /**
     * Glucose with uric acid is checked before glucose with ketone. Any other pair, such as two
     * lipid values, gives "unknown" for both the type and the sample type.
     */
    public final void setComboType(Set detectedTypes, int pType, DeviceDetectionData deviceDetectionData) {
        if (detectedTypes.contains(ProjectType.GUL.getName()) && detectedTypes.contains(ProjectType.URICACID.getName())) {
            deviceDetectionData.setType(ProjectType.GLU_UA.getName());
            deviceDetectionData.setSampleType(ProjectType.GLU_UA.getDesc() + getSampleTypeName(pType));
            return;
        }

        if (detectedTypes.contains(ProjectType.GUL.getName()) && detectedTypes.contains(ProjectType.KET.getName())) {
            deviceDetectionData.setType(ProjectType.GLU_KET.getName());
            deviceDetectionData.setSampleType(ProjectType.GLU_KET.getDesc() + getSampleTypeName(pType));
            return;
        }

        deviceDetectionData.setType("unknown");
        deviceDetectionData.setSampleType("unknown");

    }

    /**
     * Layout of a 10-byte block: byte 1 is the indicator, bytes 2 and 3 plus the high four bits of
     * byte 4 go to formatValue, byte 5 is the unit, the low four bits of byte 6 are the meal time,
     * and the high four bits of byte 8 are the result flag.
     */
    public final void parseIndicator(byte[] value, IndicatorResultsInfo results, DeviceDetectionData deviceDetectionData) {
        byte cType = value[1];
        String num = SN_ReceiveLib.formatValue(value[2] & 0xFF, value[3] & 0xFF, (value[4] & 0xf0) >> 4);
        byte unitCode = value[5];
        int result = (value[8] & 0xf0) >> 4;
        byte value8 = value[8];
        // Characters 4 to 8 of byte 8's bit string are taken, and the second of them is stored as
        // the power-failure flag. This is skipped when the hex of bytes 2 to 5 reads "2000".
        String seven7 = ByteUtil.byteToBitString(value8);
        String seven7Tmp = seven7.substring(4, 8);

        byte[] fourNumber = new byte[4];
        System.arraycopy(value, 2, fourNumber, 0, 4);
        String fourNumber8 = ByteUtil.bytesToHex(fourNumber);

        if (!TextUtils.isEmpty(seven7Tmp) && seven7Tmp.length() == 4 && !"2000".equals(fourNumber8)) {
            deviceDetectionData.setFirstDataFlagAfterPowerFailure(seven7Tmp.substring(1, 2));//测试结果是否是断电后的第一条数据
        }

        // Time codes 0, 1 and 2 get their own labels, and any other code gets the undefined label.
        // Both code and label are stored on the shared results, so with two blocks the last one
        // wins.
        int timeCode = (byte) (value[6] & 0x0f);
        String time;
        if (timeCode == 0) {
            time = MulticriteriaSDKManager.getString(R.string.nutritional_status_random);
        } else if (timeCode == 1) {
            time = MulticriteriaSDKManager.getString(R.string.nutritional_status_before_meal_fasting);
        } else if (timeCode == 2) {
            time = MulticriteriaSDKManager.getString(R.string.nutritional_status_after_meal_non_fasting);
        } else {
            time = MulticriteriaSDKManager.getString(R.string.undefined);
        }
        results.setTestNutritionalTimeCode(timeCode);
        results.setTestNutritionalTime(time);
        Unit unit;
        // Unit codes 0 to 7 map to fixed Unit keys; any other code gets an empty key.
        switch (unitCode) {
            case 0x00:
                unit = new Unit("00");
                break;
            case 0x01:
                unit = new Unit("55");
                break;
            case 0x02:
                unit = new Unit("11");
                break;
            case 0x03:
                unit = new Unit("33");
                break;
            case 0x04:
                unit = new Unit("99");
                break;
            case 0x05:
                unit = new Unit("66");
                break;
            case 0x06:
                unit = new Unit("AA");
                break;
            case 0x07:
                unit = new Unit("22");
                break;
            default:
                unit = new Unit("");
                break;
        }
        // Result flag 0 stores the number, 1 the low label, 2 the high label, 4 a ">" prefix and 5
        // a "<" prefix. Flags 3 and 6 to 15 leave the field unset but still record the type. For
        // example, flag 4 with num "33.3" stores ">33.3". An indicator of 13 or above sets nothing
        // and records no type.
        switch (cType) {
            case 0x00:// GUL
                if (result == 1) {
                    results.setGLU(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setGLU(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setGLU(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setGLU(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setGLU(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.GUL.getName());
                break;
            case 0x01:// UA
                if (result == 1) {
                    results.setUA(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setUA(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setUA(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setUA(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setUA(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.URICACID.getName());
                break;
            case 0x02:// KET
                if (result == 1) {
                    // For ketone, a low result is shown as "<1" with unit code 1, and as "<0.1"
                    // with any other unit.
                    if (unitCode == 0x01) {
                        results.setKET(buildResult("<1", unit.getDesc(), num));
                    } else {
                        results.setKET(buildResult("<0.1", unit.getDesc(), num));
                    }
                } else if (result == 2) {
                    results.setKET(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setKET(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setKET(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setKET(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.KET.getName());
                break;
            case 0x03:// CHOL
                if (result == 1) {
                    results.setCHOL(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setCHOL(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setCHOL(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setCHOL(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setCHOL(buildResult("<" + num, unit.getDesc(), num));
                }
                // Every lipid indicator, 0x03 to 0x09, records the same LIP name, so type naming
                // treats them alike.
                detectedTypes.add(ProjectType.LIP.getName());
                break;
            case 0x04:// HDL-C
                if (result == 1) {
                    results.setHDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setHDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setHDLC(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setHDLC(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setHDLC(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.LIP.getName());
                break;
            case 0x05:// TG
                if (result == 1) {
                    results.setTG(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setTG(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setTG(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setTG(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setTG(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.LIP.getName());
                break;
            case 0x06:
                if (result == 1) {
                    results.setLDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setLDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setLDLC(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setLDLC(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setLDLC(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.LIP.getName());
                break;
            case 0x07://NON-HDL-C
                if (result == 1) {
                    results.setNONHDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setNONHDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setNONHDLC(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setNONHDLC(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setNONHDLC(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.LIP.getName());
                break;
            case 0x08://TC/HDL-C
                if (result == 1) {
                    results.setTCHDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setTCHDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setTCHDLC(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setTCHDLC(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setTCHDLC(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.LIP.getName());
                break;
            case 0x09://LDL-C/HDL-C
                if (result == 1) {
                    results.setLDLCHDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setLDLCHDLC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setLDLCHDLC(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setLDLCHDLC(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setLDLCHDLC(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.LIP.getName());
                break;
            case 0x0A:// CREA
                if (result == 1) {
                    results.setCrea(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setCrea(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setCrea(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setCrea(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setCrea(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.CREA.getName());
                break;
            case 0x0B:// HGB
                if (result == 1) {
                    results.setHGB(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setHGB(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setHGB(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setHGB(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setHGB(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.HGB.getName());
                break;

            case 0x0C:// LAC
                if (result == 1) {
                    results.setLAC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), unit.getDesc(), num));
                } else if (result == 2) {
                    results.setLAC(buildResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), unit.getDesc(), num));
                } else if (result == 0) {
                    results.setLAC(buildResult(num, unit.getDesc(), num));
                } else if (result == 4) {
                    results.setLAC(buildResult(">" + num, unit.getDesc(), num));
                } else if (result == 5) {
                    results.setLAC(buildResult("<" + num, unit.getDesc(), num));
                }
                detectedTypes.add(ProjectType.LAC.getName());
                break;


        }
    }

    /**
     * Reached from notifyTestResult only when the count is 1, so at most one name is in the set
     * and the first matching check wins. An empty set, when the only block did not fit in the
     * frame, gives "unknown".
     */
    public final void setSingleType(Set detectedTypes, int pType, DeviceDetectionData deviceDetectionData) {
        if (detectedTypes.contains(ProjectType.GUL.getName())) {
            deviceDetectionData.setType(ProjectType.GUL.getName());
            deviceDetectionData.setSampleType(ProjectType.GUL.getDesc() + getSampleTypeName(pType));
            return;
        }

        if (detectedTypes.contains(ProjectType.URICACID.getName())) {
            deviceDetectionData.setType(ProjectType.URICACID.getName());
            deviceDetectionData.setSampleType(ProjectType.URICACID.getDesc() + getSampleTypeName(pType));
            return;
        }

        if (detectedTypes.contains(ProjectType.KET.getName())) {
            deviceDetectionData.setType(ProjectType.KET.getName());
            deviceDetectionData.setSampleType(ProjectType.KET.getDesc() + getSampleTypeName(pType));
            return;
        }

        if (detectedTypes.contains(ProjectType.LIP.getName())) {
            deviceDetectionData.setType(ProjectType.LIP.getName());
            deviceDetectionData.setSampleType(ProjectType.LIP.getDesc() + getSampleTypeName(pType));
            return;
        }
        if (detectedTypes.contains(ProjectType.CREA.getName())) {
            deviceDetectionData.setType(ProjectType.CREA.getName());
            deviceDetectionData.setSampleType(ProjectType.CREA.getDesc() + getSampleTypeName(pType));
            return;
        }
        if (detectedTypes.contains(ProjectType.HGB.getName())) {
            deviceDetectionData.setType(ProjectType.HGB.getName());
            deviceDetectionData.setSampleType(ProjectType.HGB.getDesc() + getSampleTypeName(pType));
            return;
        }

        if (detectedTypes.contains(ProjectType.LAC.getName())) {
            deviceDetectionData.setType(ProjectType.LAC.getName());
            deviceDetectionData.setSampleType(ProjectType.LAC.getDesc() + getSampleTypeName(pType));
            return;
        }

        deviceDetectionData.setType("unknown");
        deviceDetectionData.setSampleType("unknown");

    }

    /**
     * Codes 0x01 to 0x0F give localized names, with 0x04 to 0x0D sharing one label. Code 0x00, and
     * values above 0x0F from the full byte the range reply passes, give "".
     */
    public final String getSampleTypeName(int pType) {
        String sampleType;
        switch (pType) {
            case 0x03:
                sampleType = bleCenterManager.getContext().getString(R.string.urine);
                break;
            case 0x0E:
                sampleType = bleCenterManager.getContext().getString(R.string.tooling_standard_strip);
                break;
            case 0x0F:
                sampleType = bleCenterManager.getContext().getString(R.string.registration_standard_strip);
                break;
            case 0x01:
                sampleType = bleCenterManager.getContext().getString(R.string.control_solution);
                break;
            case 0x02:
                sampleType = bleCenterManager.getContext().getString(R.string.eq_control_solution);
                break;
            case 0x04:
            case 0x05:
            case 0x06:
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0A:
            case 0x0B:
            case 0x0C:
            case 0x0D:
                sampleType = bleCenterManager.getContext().getString(R.string.unlimited_type);
                break;
            default:
                sampleType = "";
        }
        return sampleType;
    }

    /**
     * Names come from the context's localized strings, and only test type 0 has them. Measurement
     * types 0 to 15 and (byte) 0xFF are named, and anything else gives "".
     */
    public final String getProjectName(byte mTestType, byte mMeasType) {
        if (mTestType == 0) {
            switch (mMeasType) {
                case 0:
                    return bleCenterManager.getContext().getString(R.string.blood_glucose);
                case 1:
                    return bleCenterManager.getContext().getString(R.string.uric_acid);
                case 2:
                    return bleCenterManager.getContext().getString(R.string.blood_ketone);
                case 10:
                    return bleCenterManager.getContext().getString(R.string.creatine);
                case 11:
                    return bleCenterManager.getContext().getString(R.string.hemoglobin);
                case 12:
                    return bleCenterManager.getContext().getString(R.string.blood_lactate);
                case 3:
                    return bleCenterManager.getContext().getString(R.string.lipid_tc);
                case 4:
                    return bleCenterManager.getContext().getString(R.string.lipid_hdl);
                case 5:
                    return bleCenterManager.getContext().getString(R.string.lipid_tg);
                case 6:
                    return bleCenterManager.getContext().getString(R.string.lipid_ldl);
                case 7:
                    return bleCenterManager.getContext().getString(R.string.lipid_non_hdl);
                case 8:
                    return bleCenterManager.getContext().getString(R.string.lipid_tc_hdl);
                case 9:
                    return bleCenterManager.getContext().getString(R.string.lipid_ldl_hdl);
                case 13:
                    return bleCenterManager.getContext().getString(R.string.photochemical_lipids);
                case 14:
                    return bleCenterManager.getContext().getString(R.string.blood_glucose_uric_acid);
                case 15:
                    return bleCenterManager.getContext().getString(R.string.blood_glucose_ketone);
                case (byte) 0xFF:
                    return bleCenterManager.getContext().getString(R.string.project_multiple_types);
                default:
                    return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Six clock bytes start at offset 6 in real-time frames and 7 in history frames. The four
     * bytes after them are a big-endian count of seconds added to that clock as milliseconds; for
     * example 0000003C adds 60000 ms. The sum is turned back into a stamp through TimerHelper.
     */
    public final String parseTestTime(byte[] value, boolean fRealTime) {
        int pos;
        if (!fRealTime) {
            pos = 7;
        } else {
            pos = 6;
        }
        int year, month, day, hours, minutes, seconds;
        // The year byte is counted from 2000; month, day, hour, minute and second follow, one byte
        // each.
        year = (value[pos] & 0xFF) + 2000;
        pos++;

        month = (value[pos] & 0xFF);
        pos++;
        day = (value[pos] & 0xFF);
        pos++;
        hours = (value[pos] & 0xFF);
        pos++;
        minutes = (value[pos] & 0xFF);
        pos++;
        seconds = (value[pos] & 0xFF);
        pos++;
        String startTime = TimerHelper.getStartDate(year, month, day, hours, minutes, seconds);
        byte[] bBUM = new byte[4];
        System.arraycopy(value, pos, bBUM, 0, 4);
        String strMilliseconds = ByteUtil.bytesToHex(bBUM);
        long milliseconds = (int) Long.parseLong(strMilliseconds, 16) * 1000L;
        return TimerHelper.longToStamp(TimerHelper.stampToLong(startTime) + milliseconds);
    }


    /**
     * The device is found through the 16-bit service 0xFFB0 in the Bluetooth base UUID.
     */
    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{
                UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
        };
    }

    /**
     * writeValue's text is taken as hex, turned into bytes and written to characteristic 0xFFB2.
     * Every command in this class, fixed or built by buildFrame, goes out here.
     */
    @Override
    public void exeCmd(Object writeValue) {
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(writeValue.toString()));
    }

    /**
     * Sends command "06" with the payload from TimerHelper.getTimeCmd, after setting an empty
     * machine code to "2000". The reply is handled in the 0x06 case, and write exceptions are
     * printed and swallowed.
     */
    @Override
    public void setDeviceTime(long date) {
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        String writeValue = buildFrame(device.getMachineCode(), "06", TimerHelper.getTimeCmd(date));
        try {
            exeCmd(writeValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only entry point that stores a real code in pendingCode, so the range reply starts the
     * automatic record walk; sendCommandByCode also clears serialMode.
     */
    @Override
    public void fetchHistoryData(String code) {
        pendingCode = code;
        sendCommandByCode(code);
    }

    /**
     * Asks for one record only: pendingCode is cleared, so the 0x02 reply is reported without
     * requesting the next record.
     */
    @Override
    public void requestHistoryDataPage(String code, int no) {
        pendingCode = "";
        requestHistoryRecord(code, no);
    }

    /**
     * No incoming data is skipped by this adapter.
     */
    @Override
    public boolean isIgnoringData() {
        return false;
    }

    /**
     * Sends command "0F" with payload "01" for on or "00" for off. The 0x0F case in
     * onFrameReceived turns the device's confirmation into a sound state.
     */
    @Override
    public void setDeviceFlag(boolean voiceOn) {
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        String writeValue;
        if (voiceOn) {
            writeValue = buildFrame(device.getMachineCode(), "0F", "01");
        } else {
            writeValue = buildFrame(device.getMachineCode(), "0F", "00");
        }
        exeCmd(writeValue);

    }


    /**
     * The payload starts with "01" and then gets one TLV entry for each recognized bean. Beans of
     * any other type, such as "glucseUnit", add nothing, and if none is recognized no frame is
     * sent. List elements must be TLVBean, or the cast lambda throws ClassCastException.
     */
    @Override
    public void setDeviceList(List tvList) {
        StringBuilder sb = new StringBuilder();
        sb.append("01");
        tlvCode = 0;
        tvList.forEach((Consumer<TLVBean>) bean -> appendTlv(sb, bean));

        //TLV tag has data, it means that need to send data
        if (tlvCode > 0) {
            // tlvCode is put in front as four hex digits. For one voice bean with value 2, the
            // body "0110010102" becomes "00010110010102", which is sent as command "10".
            sb.insert(0, String.format("%04X", tlvCode));
            String writeValue = buildFrame(device.getMachineCode(), "10", sb.toString());
            exeCmd(writeValue);
        }
    }

    /**
     * Each recognized bean overwrites tlvCode, so it ends up holding the code of the last
     * recognized bean. Voice is written as two hex digits. Range minimum and maximum are
     * multiplied by 10 and written as four digits, so a minimum of 7 gives "0046", the reverse of
     * the division in the 0x11 parser.
     */
    private void appendTlv(StringBuilder sb, TLVBean bean) {
        if (bean.getType().equals("voice")) {
            tlvCode = 1;
            sb.append("1001");
            sb.append("01");
            sb.append(String.format("%02X", bean.getVal()));
        } else if (bean.getType().equals("unMarked")) {
            tlvCode = 2;
            sb.append("1003");
            sb.append("04");
            sb.append(String.format("%04X", bean.getMin() * 10));
            sb.append(String.format("%04X", bean.getMax() * 10));
        } else if (bean.getType().equals("perMeal")) {
            tlvCode = 3;
            sb.append("1004");
            sb.append("04");
            sb.append(String.format("%04X", bean.getMin() * 10));
            sb.append(String.format("%04X", bean.getMax() * 10));
        } else if (bean.getType().equals("postMeal")) {
            tlvCode = 4;
            sb.append("1005");
            sb.append("04");
            sb.append(String.format("%04X", bean.getMin() * 10));
            sb.append(String.format("%04X", bean.getMax() * 10));
        }
    }
}
