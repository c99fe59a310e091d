/*
 * Supplies the BLE layer with an EAKADeviceAdapter for one device, built from the manager and
 * device that the base Factory holds; create is a static shortcut for the constructor.
 */
package com.dortano.multicriteriasdk.msg.eaka;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class EA12Factory extends DeviceAdapter.Factory {

    public EA12Factory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static EA12Factory create(BleCenterManager manager, SNDevice device) {
        return new EA12Factory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new EAKADeviceAdapter(bleCenterManager, device);
    }
}
