/*
 * Builds YuKangMultiDeviceAdapter instances. Each createAdapter call passes the manager and device
 * stored by the base Factory to a new adapter, and createFactory is a static shortcut for the
 * constructor.
 */
package com.dortano.multicriteriasdk.msg.yukang_multi;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class YuKangMultiFactory extends DeviceAdapter.Factory{
    public YuKangMultiFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static YuKangMultiFactory createFactory(BleCenterManager bleManager, SNDevice device) {
        return new YuKangMultiFactory(bleManager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new YuKangMultiDeviceAdapter(this.bleCenterManager, this.device);
    }
}
