/*
 * Decodes glucose and uric-acid result frames from a device that sends them as notifications. Raw
 * notification bytes go from parseData one at a time into an SN_ReceiveLib that was built with
 * this adapter. Complete frames are handled in onFrameReceived. It decodes a frame with command
 * byte 0x04 into a DeviceDetectionData and sends it to the SDK receiver, tagged with the device
 * and its address as hex. parseData itself always returns null, so results reach the app only
 * through SnDeviceReceiver.
 */
package com.dortano.multicriteriasdk.msg.icare;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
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

public class ICareAdapter extends DefaultDeviceAdapter {
    public static final String TAG = "ICareAdapter";
    public SNDevice device;
    /**
     * Frame assembler that is given this adapter when it is built, so the framing state lives here
     * for the adapter's whole life.
     */
    public SN_ReceiveLib receiveLib;
    public ICareAdapter(BleCenterManager manager, SNDevice snDevice) {
        super(manager);
        this.device = snDevice;
        receiveLib = new SN_ReceiveLib(this);
    }

    @Override
    public void exeCmd(Object command) {

    }

    @Override
    public DeviceDetectionData parseData(UUID characteristic, byte[] data) {
        // Bytes are fed one at a time, so a frame may span several notifications.
        for (byte v : data) {
            receiveLib.feedByte(v);
        }
        return null;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void onFrameReceived(byte[] result, byte[]  address) {
        LogUtils.i(TAG,"data:"+result);
        //血糖 4
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        // Byte 3 is the command id. Frames with any other id are ignored and send nothing.
        int cmdID = result[3] & 0xff;
        if (cmdID == 0x04) {
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
            // Bytes 4 to 9 hold the test time as one unsigned byte per field. Byte 10 is the entry
            // count and byte 11 the record type.
            int year = result[4]&0xff;
            int month = result[5]&0xff;
            int day = result[6]&0xff;
            int hour = result[7]&0xff;
            int minute = result[8]&0xff;
            int second = result[9]&0xff;
            int count = result[10]&0xff;
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
            deviceDetectionData.setTestTime(TimerHelper.getStartDate(year,month,day,hour,minute,second));
            int type = result[11]&0xff;
            int indexl = 12;
            // Type 0 holds a single entry at bytes 12 to 14: an item code, then two bytes merged
            // by combineTenths.
            if(type == 0){
                int codeItem = result[12]&0xff;
                int iResult1 = result[13]&0xff;
                int iResult2 = result[14]&0xff;
                float resultf = SN_ReceiveLib.combineTenths(iResult1, iResult2);
                // Item code 0 is reported as glucose and code 1 as uric acid, with the uric-acid
                // value multiplied by 10. Any other code leaves type and sample type unset but
                // still attaches the empty result.
                if(codeItem == 0){
                    deviceDetectionData.setType(ProjectType.GUL.getName());
                    indicatorResultsInfo.setGLU(buildSimpleResult(String.valueOf(resultf),null));
                    deviceDetectionData.setSampleType(new SampleType("0001").getDesc());
                }else if(codeItem == 1){
                    deviceDetectionData.setSampleType(new SampleType("0005").getDesc());
                    indicatorResultsInfo.setUA(buildSimpleResult(String.valueOf(resultf*10),null));
                    deviceDetectionData.setType(ProjectType.URICACID.getName());
                }
                deviceDetectionData.setResult(indicatorResultsInfo);
                baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
            }else if(type == 1){
                // Type 1 holds count entries of three bytes each, starting at byte 12. For
                // example, count 2 reads bytes 12 to 14 and 15 to 17, leaving indexl at 18. These
                // entries are only logged.
                for (int i = 0; i < count; i++) {
                    int codeItem = result[indexl]&0xff;
                    int iResult1 = result[indexl+1]&0xff;
                    int iResult2 = result[indexl+2]&0xff;
                    float resultf = SN_ReceiveLib.combineTenths(iResult1, iResult2);

                    if(codeItem == 0x14){
                        LogUtils.i(TAG,"1血糖:"+resultf);
                    }else {
                        if(codeItem == 0x10){
                            LogUtils.i(TAG,"1尿酸:"+resultf);
                        }
                    }
                    indexl+=3;
                }

            }


            // Runs for every 0x04 frame. For type 1 the base data carries the realtime code and
            // message but no payload.
            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(),this.device, ByteUtil.bytesToHex(address), baseDetectionData);
        }




    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

}
