/*
 * Builds a WlOneDeviceAdapter bound to the manager and device given at construction; create is a
 * static shorthand for the constructor.
 */
package com.dortano.multicriteriasdk.msg.wlone;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class WlOneFactory extends DeviceAdapter.Factory {

    public WlOneFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static WlOneFactory create(BleCenterManager manager, SNDevice device) {
        return new WlOneFactory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        // Each call returns a new adapter with its own receiveLib and history counter.
        return new WlOneDeviceAdapter(bleCenterManager,device);
    }
}
