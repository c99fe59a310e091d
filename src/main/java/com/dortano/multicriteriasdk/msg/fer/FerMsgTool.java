/*
 * Turns text chunks from a Bluetooth serial connection into a ferritin result. Each chunk is
 * decoded as GB18030 and appended to a shared buffer. Nothing is parsed until the buffered text
 * contains "ng/ml". A complete message without "FER" is discarded. Otherwise the value is taken,
 * wrapped as code "04" detection data of type "ferritin" and sent through SnDeviceReceiver. After
 * either outcome the buffer is cleared, so the next message starts empty.
 */
package com.dortano.multicriteriasdk.msg.fer;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bluebooth.BaseBoothMsgTool;
import com.dortano.multicriteriasdk.bluebooth.BluetoothConnection;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.io.UnsupportedEncodingException;

public class FerMsgTool extends BaseBoothMsgTool {
    public String logTag;
    /**
     * Holds the text of a partly received message between onData calls.
     */
    public StringBuffer buffer;

    public FerMsgTool() {
        super();
        buffer=new StringBuffer();
    }

    @Override
    public void onConnected(BluetoothConnection bluetoothConnection) {

    }

    @Override
    public void onData(byte[] bytes) {
        try {
            String hex = ByteUtil.bytesToHexConcat(bytes);
            // A chunk whose hex form is exactly "02" resets the buffer before it is appended, so
            // that chunk starts a new message.
            if (hex.equals("02")){
                buffer.setLength(0);
            }
            String message = new String(bytes, "GB18030");
            buffer.append(message);
            String msg = buffer.toString();
            // The result is handled only once "ng/ml" has arrived. Earlier chunks just accumulate.
            if(msg.indexOf("ng/ml")!=-1){
                if(msg.indexOf("FER")==-1){
                    LogUtils.d(logTag,"no FER in msg = "+msg);
                    buffer.setLength(0);
                    return;
                }
                BaseDetectionData baseDetectionData=new BaseDetectionData();
                DeviceDetectionData deviceDetectionData=new DeviceDetectionData();
                IndicatorResultsInfo ironInfo=new IndicatorResultsInfo();
                // The slice runs from "FER" to two characters before "ng/ml". For example,
                // "FER|85.2||ng/ml" gives "FER|85.2", which splits into "FER" and "85.2", and
                // "85.2" becomes the FER value. If that slice has no '|', split[1] throws
                // ArrayIndexOutOfBoundsException, which the UnsupportedEncodingException catch
                // does not cover.
                String result = msg.substring(msg.indexOf("FER"), msg.indexOf("ng/ml")-2);
                LogUtils.d(logTag,"result = "+result);
                String[] split = result.split("\\|");
                ironInfo.setFER(buildResult(split[1],"ng/ml"));
                deviceDetectionData.setResult(ironInfo);
                deviceDetectionData.setTestTime( TimerHelper.getNowSystemTimeToSecond());
                deviceDetectionData.setType("ferritin");
                baseDetectionData.setMsg("当前测试值");
                baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
                baseDetectionData.setCode("04");
                SnDeviceReceiver.sendDeviceData(context,device,hex,baseDetectionData);
                buffer.setLength(0);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
