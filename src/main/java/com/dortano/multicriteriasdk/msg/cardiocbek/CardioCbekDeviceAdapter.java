/*
 * Connects the cardio device to the BLE layer. It names the service and notify characteristic to
 * subscribe to, passes every notification to the shared CardioCbekBlack parser, and broadcasts
 * each finished result through SnDeviceReceiver. Partial packets produce nothing, and parseData
 * returns null in every case, so results travel only through the broadcast.
 */
package com.dortano.multicriteriasdk.msg.cardiocbek;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.UUID;

public class CardioCbekDeviceAdapter extends DefaultDeviceAdapter {

    public static final String TAG = "CardioCbekDeviceAdapter";
    public SNDevice snDevice;
    /**
     * Service and notify IDs are 16-bit values expanded on the Bluetooth base UUID.
     */
    public static String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String notifyUuid = "0000fff4-0000-1000-8000-00805f9b34fb";
    /**
     * The standard client characteristic configuration descriptor.
     */
    public static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";

    public CardioCbekDeviceAdapter(BleCenterManager bleCenterManager, SNDevice snDevice) {
        super(bleCenterManager);
        this.snDevice = snDevice;
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics are used; data arrives only by notification.
        return null;
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString(serviceUuid)};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString(notifyUuid)};
    }


    @Override
    public void exeCmd(Object command) {

    }

    /**
     * Wraps a complete result as a realtime-status message with the result as JSON, and sends it
     * together with the raw packet in hex. Exceptions from parsing or sending are caught and
     * printed, so they do not propagate to the caller.
     */
    @Override
    public DeviceDetectionData parseData(UUID uuid, byte[] values) {
        LogUtils.d(TAG, "parseData:");
        if (values != null && values.length > 0) {
            BaseDetectionData baseReceiveData = new BaseDetectionData();
            try {
                DeviceDetectionData baseData = CardioCbekBlack.getInstance().parseData(values);
                if (baseData != null) {
                    baseReceiveData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
                    baseReceiveData.setCode(DataStatus.REALTIMESTATUS.getCode());
                    baseReceiveData.setData(JsonUtils.toJsonL(baseData));
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), snDevice, ByteUtil.bytesToHex(values), baseReceiveData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always null, whether or not a result was broadcast.
        return null;
    }


}
