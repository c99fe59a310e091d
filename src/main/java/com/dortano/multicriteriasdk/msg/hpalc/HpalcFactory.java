/*
 * Builds the device adapter for one device type. It passes the manager and device given at
 * construction to a new HpalcDeviceAdapter each time createAdapter is called.
 */
package com.dortano.multicriteriasdk.msg.hpalc;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class HpalcFactory extends DeviceAdapter.Factory {
    public HpalcFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static HpalcFactory create(BleCenterManager manager, SNDevice device) {
        return new HpalcFactory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new HpalcDeviceAdapter(bleCenterManager, device);
    }
}
