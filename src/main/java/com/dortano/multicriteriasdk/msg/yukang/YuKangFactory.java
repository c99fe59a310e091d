/*
 * Supplies the BLE manager with YuKangDeviceAdapter instances. createAdapter builds a new adapter
 * from the manager and device held by the base factory, and newInstance is a shortcut for the
 * constructor.
 */
package com.dortano.multicriteriasdk.msg.yukang;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class YuKangFactory extends DeviceAdapter.Factory {

    public YuKangFactory(BleCenterManager manager, SNDevice snDevice) {
        super(manager, snDevice);
    }

    public static  YuKangFactory newInstance(BleCenterManager manager, SNDevice snDevice) {
        return new YuKangFactory(manager, snDevice);
    }

    @Override
    public  DeviceAdapter createAdapter() {
        return new YuKangDeviceAdapter(bleCenterManager, device);
    }
}
