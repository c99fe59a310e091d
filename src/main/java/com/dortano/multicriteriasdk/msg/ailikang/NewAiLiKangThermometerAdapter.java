/*
 * Decodes checksummed notifications from the newer thermometer on service fff0, characteristic
 * fff1, and broadcasts each valid reading as a T result. parseData checks the checksum and the
 * header, and picks realtime or history status from byte 5. It turns bytes 9 and 10 into a
 * temperature or a low/high marker, then sends the JSON-wrapped result with the raw hex through
 * SnDeviceReceiver; it always returns null.
 */
package com.dortano.multicriteriasdk.msg.ailikang;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.UUID;

/**
 * 体温仪 新版本
 */
public class NewAiLiKangThermometerAdapter extends DefaultDeviceAdapter {
    public static final String TAG = "NewAiLiKangThermometerAdapter";
    public SNDevice device;
    public NewAiLiKangThermometerAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public DeviceDetectionData parseData(UUID characteristic, byte[] value) {
        int sum = 0;
        String data = ByteUtil.bytesToHex(value);
        // The checksum is the sum of every unsigned byte except the second-to-last one, which
        // holds the expected value.
        for(int i =0 ;i<value.length;i++){
            if(i != value.length-2){
                sum += (value[i] &0xff);
            }
        }
        // Only the low 8 bits are kept: if the other bytes add up to 0x1F3, the check byte must be
        // 0xF3.
        byte checkByte = (byte)(sum&0xFF);

        // Both the FFFF04 header and the checksum must match, otherwise the notification is
        // ignored; the header test runs first, so the check byte is read only for frames with that
        // header.
        if(data.startsWith("FFFF04") && checkByte == value[value.length-2] ){
            // 校验码校验成功
            String type = ByteUtil.byteToHex(value[5]).toUpperCase();
            BaseDetectionData rBaseDetectionData = new BaseDetectionData();
            DeviceDetectionData rDeviceDetectionData = new DeviceDetectionData();
            IndicatorResultsInfo info = new IndicatorResultsInfo();
            rDeviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
            // Type byte FA marks a live measurement; every other value is reported as history
            // data.
            if(type.equals("FA")){
                rBaseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                rBaseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
            }else{
                rBaseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                rBaseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
            }

            // 0xE0 and 0xF0 in byte 9 are out-of-range markers, reported with the blood_sugar_L
            // and blood_sugar_H strings instead of a number.
            if((value[9] &0xff) == 0xE0){
                info.setT(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_L), null));
            }else if((value[9] &0xff) == 0xF0) {
                info.setT(buildSimpleResult(MulticriteriaSDKManager.getString(R.string.blood_sugar_H), null));
            }else{
                // Otherwise byte 9 is the whole part and byte 10 the text after the dot, both
                // unsigned: 36 and 5 give 36.5.
                String temper = (value[9] & 0xff) + "." + (value[10] & 0xff);
                info.setT(buildSimpleResult(temper, null));
            }
            rDeviceDetectionData.setResult(info);
            rDeviceDetectionData.setType(ProjectType.T.getName());
            rBaseDetectionData.setData(JsonUtils.toJsonL(rDeviceDetectionData));
            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), device, ByteUtil.bytesToHex(value), rBaseDetectionData);
        }
        // Results leave only by broadcast; the return value is always null.
        return null;
    }

    @Override
    public void exeCmd(Object cmd) {

    }
}
