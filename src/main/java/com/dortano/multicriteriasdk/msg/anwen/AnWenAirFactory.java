/*
 * Supplies the glucose meter adapter: createAdapter builds a new AnwenAirDeviceAdapter for the
 * manager and device given at construction, with no check of the protocol code.
 */
package com.dortano.multicriteriasdk.msg.anwen;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class AnWenAirFactory extends DeviceAdapter.Factory {

    public AnWenAirFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static AnWenAirFactory create(BleCenterManager manager, SNDevice device) {
        return new AnWenAirFactory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new AnwenAirDeviceAdapter(bleCenterManager,device);
    }
}
