/*
 * Builds an EncryptionDeviceAdapter for the manager and device passed to the constructor. The
 * static create method is shorthand for that constructor, and each createAdapter call returns a
 * new adapter.
 */
package com.dortano.multicriteriasdk.msg.encryption;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 适配器工厂
 *
 */

public class EncryptionFactory extends DeviceAdapter.Factory{

    @Override
    public DeviceAdapter createAdapter() {
        // Passes on the manager and device that the constructor gave to the superclass.
        return new EncryptionDeviceAdapter(bleCenterManager, device);
    }

    public EncryptionFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static EncryptionFactory create(BleCenterManager manager, SNDevice device) {
        return new EncryptionFactory(manager, device);
    }
}
