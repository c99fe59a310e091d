/*
 * Builds the scale adapter. It hands the manager and device given at construction to a new
 * LeFoDeviceAdapter each time createAdapter is called, and create is a static shortcut for the
 * constructor.
 */
package com.dortano.multicriteriasdk.msg.lefohengqi;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class LeFoHengQiWeightFactory extends DeviceAdapter.Factory {


    public LeFoHengQiWeightFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static LeFoHengQiWeightFactory create(BleCenterManager manager, SNDevice device) {
        return new LeFoHengQiWeightFactory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new LeFoDeviceAdapter(bleCenterManager, device);
    }
}
