/*
 * Creates a GoldAqDeviceAdapter for the manager and device given at construction. The static
 * create method is shorthand for the constructor, and each createAdapter call returns a new
 * adapter.
 */
package com.dortano.multicriteriasdk.msg.goldaq;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class GoldAqFactory extends DeviceAdapter.Factory {

    public GoldAqFactory(BleCenterManager bleCenterManager, SNDevice device) {
        super(bleCenterManager, device);
    }

    public static GoldAqFactory create(BleCenterManager bleCenterManager, SNDevice device) {
        return new GoldAqFactory(bleCenterManager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new GoldAqDeviceAdapter(bleCenterManager, device);
    }
}
