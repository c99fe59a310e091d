/*
 * Receives HbA1c results pushed by a BLE meter on service ffb0, with notifications and writes on
 * ffb2. parseData hands incoming bytes to receiveLib through feedByteWithCheck, and
 * onFrameReceived rejects frames whose bytes 1 and 2 do not match the machine code. For command
 * byte 0x08 it slices out the sample type, the unit and a nine-byte result block.
 * handleResultFrame turns that block into a JSON result and sends it through SnDeviceReceiver.
 */
package com.dortano.multicriteriasdk.msg.pch;

import android.text.TextUtils;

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
import com.dortano.multicriteriasdk.msg.goldaqair.GoldAqAirDeviceAdapter;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.Arrays;
import java.util.UUID;

public class PchDeviceAdapter extends DefaultDeviceAdapter {

    public static final String logTag = GoldAqAirDeviceAdapter.class.getSimpleName();
    public SNDevice snDevice;// 所选设备
    public SN_ReceiveLib receiveLib;

    public PchDeviceAdapter(BleCenterManager mManager, SNDevice device) {
        super(mManager);
        snDevice = device;
        receiveLib = new SN_ReceiveLib((this));
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public DeviceDetectionData parseData(UUID uuid, byte[] data) {
        // Null input is ignored, and the method always returns null because results are delivered
        // from onFrameReceived.
        if (data == null) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            receiveLib.feedByteWithCheck(data[i], false);
        }
        return null;
    }

    @Override
    public void exeCmd(Object object) {
        // The argument's toString must be a hex string; it is written to ffb2 as bytes.
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(object.toString()));
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void onFrameReceived(byte[] receiveData, byte[] mac) {
        String receiveDataHex = ByteUtil.bytesToHex(receiveData);
        // Frame bytes 1 and 2, as hex, must equal the machine code, otherwise a device-type error
        // is sent and the frame is dropped.
        String cdoe = receiveDataHex.substring(2, 6);
        //设备类型检查
        if (TextUtils.isEmpty(snDevice.getMachineCode()) || !snDevice.getMachineCode().equals(cdoe)) {
            LogUtils.d("（" + receiveDataHex + "==" + snDevice.getName() + "----" + snDevice.getBleNamePrefix() + "：" + snDevice.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
            return;
        }

        byte dataType = receiveData[3];
        // Only 0x08 frames are handled. The sample type is in bytes 4 and 5 and the unit code in
        // byte 17. Bytes 8 to 16 hold the time in 8 to 12, the value in 13 and 14 and the
        // temperature in 15 and 16. Nothing here catches exceptions, so a frame shorter than 18
        // bytes throws.
        if (dataType == 0x08) {
            String samType = ByteUtil.bytesToHex(Arrays.copyOfRange(receiveData, 4, 6));
            String unitType = ByteUtil.bytesToHex(Arrays.copyOfRange(receiveData, 17, 18));

            byte[] bytes = new byte[9];
            System.arraycopy(receiveData, 8, bytes, 0, bytes.length);
            handleResultFrame(bytes, samType, unitType, mac);
        }

    }

    /**
     * 解析检测结果并发送
     */
    public final void handleResultFrame(byte[] byteCommand, String samType, String unitType, byte[] mac) {

        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());

        DeviceDetectionData data = new DeviceDetectionData();
        IndicatorResultsInfo infoBean = new IndicatorResultsInfo();
        // Bytes 0 to 4 are read unsigned as years after 2000, month, day, hour and minute; seconds
        // are always 0.
        data.setTestTime(TimerHelper.getStartDate(((int) byteCommand[0] & 0xff) + 2000, (int) byteCommand[1] & 0xff, (int) byteCommand[2] & 0xff, (int) byteCommand[3] & 0xff, (int) byteCommand[4] & 0xff, 0));
        byte[] bytes2 = new byte[2];
        System.arraycopy(byteCommand, 5, bytes2, 0, bytes2.length);

        // Bytes 5 and 6 are combined unsigned by combineTenths, and the unit label comes from the
        // unit code read earlier.
        String hbA1c = SN_ReceiveLib.combineTenths(((int) bytes2[0] & 0xff), ((int) bytes2[1] & 0xff)) + "";
        infoBean.setHbA1c(buildSimpleResult(hbA1c, new Unit(unitType).getDesc()));
        data.setSampleType(new SampleType(samType).getDesc());
        // The temperature is stored as the raw four-digit hex of bytes 7 and 8, not as a number.
        data.setTemperature(ByteUtil.bytesToHex(Arrays.copyOfRange(byteCommand, 7, 9)) + "");//温度
        data.setResult(infoBean);
        data.setType(ProjectType.HBA1C.getName());
        baseDetectionData.setData(JsonUtils.toJsonL(data));
        SnDeviceReceiver.sendDeviceData(MulticriteriaSDKManager.getApplication(), snDevice, ByteUtil.bytesToHex(mac), baseDetectionData);
    }

}
