/*
 * Decodes notifications from the older thermometer on service fff0, characteristic fff3, into a
 * realtime body-temperature result and broadcasts it through SnDeviceReceiver. parseData turns
 * each notification into text and checks its prefix and status characters. It then builds a T
 * indicator inside a DeviceDetectionData, wraps that as JSON in a BaseDetectionData, and sends it
 * with the raw hex. Nothing is returned to the caller.
 */
package com.dortano.multicriteriasdk.msg.ailikang;

import android.text.TextUtils;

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
 * 体温仪 老版本
 */
public class AiLiKangThermometerAdapter extends DefaultDeviceAdapter {
    public static final String TAG = "AiLiKangThermometerAdapter";
    public SNDevice device;
    public AiLiKangThermometerAdapter(BleCenterManager manager, SNDevice device) {
        super(manager);
        this.device = device;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb")};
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
        String data = ByteUtil.bytesToHexString(value);
        // A notification is used only when its text is non-empty and begins with DT, and the byte
        // array has at least seven bytes; anything else is dropped without notice.
        if (!TextUtils.isEmpty(data) && value.length >= 7 && data.startsWith("DT")) {
            char translateStatus = data.charAt(3);
            char c = data.charAt(2);
            // The characters at index 2 and 3 must be 4 and 1; any other pair produces no result.
            if (translateStatus == '1' && c=='4') {
                // The reading is characters 4 and 5, a dot, then character 6: text DT41365 yields
                // 36.5.
                String temper = data.substring(4,6) + "."+data.charAt(6);
                BaseDetectionData rBaseDetectionData = new BaseDetectionData();
                DeviceDetectionData rDeviceDetectionData = new DeviceDetectionData();

                IndicatorResultsInfo info = new IndicatorResultsInfo();

                info.setT(buildSimpleResult(temper, null));
                rDeviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
                rDeviceDetectionData.setResult(info);
                rDeviceDetectionData.setType(ProjectType.T.getName());
                rBaseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                rBaseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                rBaseDetectionData.setData(JsonUtils.toJsonL(rDeviceDetectionData));
                // The result leaves only through this broadcast, tagged with the constructor's
                // device and the raw bytes as hex.
                SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), this.device, ByteUtil.bytesToHex(value), rBaseDetectionData);
            }
        }

        // Null on every path, since the result is delivered by broadcast and not returned.
        return null;
    }

    @Override
    public void exeCmd(Object cmd) {

    }
}
