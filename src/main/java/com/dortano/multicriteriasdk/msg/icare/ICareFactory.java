/*
 * Builds the adapter for one device type. It hands the manager and device given at construction to
 * a new ICareAdapter each time createAdapter is called.
 */
package com.dortano.multicriteriasdk.msg.icare;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class ICareFactory extends DeviceAdapter.Factory {

    @Override
    public DeviceAdapter createAdapter() {
        return new ICareAdapter(bleCenterManager, device);
    }

    public ICareFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static ICareFactory create(BleCenterManager manager, SNDevice device) {
        return new ICareFactory(manager, device);
    }
}
