/*
 * Builds the S21 blood-pressure adapter for the BLE manager: createAdapter hands the manager and
 * device held by the base Factory to a new S21DeviceAdapter.
 */
package com.dortano.multicriteriasdk.msg.s21;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class S21Factory extends DeviceAdapter.Factory {


    public S21Factory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static S21Factory create(BleCenterManager manager, SNDevice device) {
        return new S21Factory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new S21DeviceAdapter(bleCenterManager, device);
    }

}
