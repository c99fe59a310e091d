/*
 * Chooses the adapter for a device: protocol code pch_50_ble gets Pch50DeviceAdapter with its
 * upload support, and every other code gets PchDeviceAdapter.
 */
package com.dortano.multicriteriasdk.msg.pch;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class PchFactory extends DeviceAdapter.Factory {
    public PchFactory(BleCenterManager mManager, SNDevice device) {
        super(mManager, device);
    }

    public static PchFactory create(BleCenterManager manager, SNDevice device) {
        return new PchFactory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        // The match is exact and case-sensitive.
        if (device.getDataProtocolCode().equals("pch_50_ble")) {
            return new Pch50DeviceAdapter(bleCenterManager, device);
        } else {
            return new PchDeviceAdapter(bleCenterManager, device);

        }
    }
}
