/*
 * Base for per-protocol classic Bluetooth message handlers. A connect task passes the new
 * connection to onConnected and each received byte chunk to onData. The base class counts failed
 * connects and reports state 0 through SnDeviceReceiver once the count exceeds three.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.content.Context;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;

import java.util.UUID;

public abstract class BaseBoothMsgTool {

    public Context context;
    public SNDevice device;

    public int failCount;

    public abstract void onConnected(BluetoothConnection connection);

    public abstract void onData(byte[] bytes);

    ;


    public void onDataPair(byte[] send, byte[] bytes) {
    }

    ;

    public void onConnectFailed() {

        // failCount starts at 0, so the fourth failure is the first to send state 0. After reset
        // sets it to -1, the fifth consecutive failure is the first. Every further failure sends
        // again.
        failCount++;
        if (failCount > 3)
            SnDeviceReceiver.sendConnectState(this.context, this.device, new BoothDeviceConnectState(0));

    }

    public Boolean shouldStop() {
        return false;
    }

    public void reset() {
        failCount = -1;
    }

    public ResutInfo buildResult(String value, String unit) {
        // Returns null only when value is empty and unit is null; an empty value with a unit still
        // yields a result.
        if (TextUtils.isEmpty(value) && unit == null)
            return null;

        ResutInfo info = new ResutInfo();
        info.setValue(value);
        if (unit != null)
            info.setUnit(unit);
        return info;
    }

    public static final UUID SERIAL_PORT_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");


}
