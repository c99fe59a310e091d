/*
 * Turns notification frames from a glycated-haemoglobin meter into HbA1c results for the SDK.
 * onData checks that frame bytes 3–4 match the device's configured machine code. It accepts only
 * frames whose byte 5 is 8 and that are at least 19 bytes long, and passes the sample bytes, unit
 * byte and a 9-byte result block to reportHba1c. reportHba1c decodes the test time, the value and
 * the temperature, wraps them as a real-time result and sends them through SnDeviceReceiver.
 */
package com.dortano.multicriteriasdk.msg.pch;

import android.text.TextUtils;

import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bluebooth.BaseBoothMsgTool;
import com.dortano.multicriteriasdk.bluebooth.BluetoothConnection;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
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

import java.util.Arrays;

/**
 * 糖化仪
 */

public class PchMsgTool extends BaseBoothMsgTool {
    @Override
    public void onData(byte[] bytes) {
        // At least 6 bytes are needed before bytes[5] is read; substring(6, 10) needs only 5.
        if (bytes == null || bytes.length < 6) {
            return;
        }
        //sn码
        String machineCode = ByteUtil.bytesToHex(bytes).substring(6, 10);
        // The machine code is hex characters 6–10, which are frame bytes 3–4. On a mismatch the
        // code logs and sends DEVICE_TYPE_ERROR, and the frame is not parsed.
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
            LogUtils.d("（" + ByteUtil.bytesToHex(bytes) + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(context, device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
            return;
        }
        String hexString = ByteUtil.bytesToHex(bytes);
        // A type byte of 8 marks a result frame. Nineteen bytes are the minimum that lets the
        // 9-byte result block starting at index 10 be copied.
        if (bytes[5]==8 && bytes.length >= 19){
            // 结果数据
            String sampleByte = ByteUtil.bytesToHex(Arrays.copyOfRange(bytes,6,8));
            // Arrays.copyOfRange pads with zero past the end, so a frame of exactly 19 bytes
            // yields the unit hex "00".
            String unitByte = ByteUtil.bytesToHex(Arrays.copyOfRange(bytes,19,20));
            byte[] resultBytes=new byte[9];
            System.arraycopy(bytes,10,resultBytes,0,9);
            reportHba1c(hexString,resultBytes,sampleByte,unitByte);
        }
    }

    /**
     * Builds the date from result bytes 0–4, the value from bytes 5–6 and the temperature from
     * bytes 7–8. It always tags the data as a real-time result, because a result frame carries a
     * finished measurement.
     */
    public final void reportHba1c(String hexString,byte[] resultBytes,String sampleByte, String unitByte) {
        // 状态，收到的就是结果，所以状态为实时结果
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
        DeviceDetectionData deviceDetectionData=new DeviceDetectionData();
        // 项目结果
        IndicatorResultsInfo indicatorResults=new IndicatorResultsInfo();
        // 拼接测试日期
        int year = (resultBytes[0]&0xFF) + 2000;
        int month = resultBytes[1]&0xFF;
        int day = resultBytes[2]&0xFF;
        int hour = resultBytes[3]&0xFF;
        int minute = resultBytes[4]&0xFF;
        deviceDetectionData.setTestTime(TimerHelper.getStartDate(year, month, day, hour, minute, 0));
        // 结果
        byte[] arrayChar = new byte[2];
        System.arraycopy(resultBytes, 5, arrayChar, 0, arrayChar.length);
        // Both bytes are masked to 0–255 before SN_ReceiveLib.combineTenths builds the value
        // string from them.
        String value = String.valueOf(SN_ReceiveLib.combineTenths(arrayChar[0]&0xFF, arrayChar[1]&0xFF));
        String dataResult=new Unit(unitByte).getDesc();
        indicatorResults.setHbA1c(buildResult(value,dataResult));
        // 样本类型
        String sampleType=new SampleType(sampleByte).getDesc();
        deviceDetectionData.setSampleType(sampleType);
        // 结果赋值
        deviceDetectionData.setResult(indicatorResults);
        // The temperature is passed on as the raw hex of bytes 7–8, for example "0123", and is not
        // converted to a number.
        String temperature = ByteUtil.bytesToHex(Arrays.copyOfRange(resultBytes,7,9));
        deviceDetectionData.setTemperature(""+temperature);
        deviceDetectionData.setType(ProjectType.HBA1C.getName());
        baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
        // The whole incoming frame goes out as hex beside the parsed data.
        SnDeviceReceiver.sendDeviceData(MulticriteriaSDKManager.getApplication(), device, hexString, baseDetectionData);
    }

    @Override
    public void onConnected(BluetoothConnection connection) {

    }
}
