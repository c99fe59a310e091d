/*
 * Builds SlxDeviceAdapter instances: create is shorthand for the constructor, and each
 * createAdapter call returns a new adapter bound to the manager and device held by the base
 * Factory.
 */
package com.dortano.multicriteriasdk.msg.sxl;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class SlxFactory extends DeviceAdapter.Factory {
    public SlxFactory(BleCenterManager core, SNDevice device) {
        super(core, device);
    }

    public static SlxFactory create(BleCenterManager core, SNDevice device) {
        return new SlxFactory(core, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new SlxDeviceAdapter(bleCenterManager, device);
    }
}
