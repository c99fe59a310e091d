/*
 * Supplies the BLE layer with a CardioCbekDeviceAdapter for one device, built from the manager and
 * device that the base Factory holds; create is a static shortcut for the constructor.
 */
package com.dortano.multicriteriasdk.msg.cardiocbek;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class CardioCbekFactory extends DeviceAdapter.Factory {

    public CardioCbekFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static CardioCbekFactory create(BleCenterManager manager, SNDevice device) {
        return new CardioCbekFactory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new CardioCbekDeviceAdapter(bleCenterManager, device);
    }
}
