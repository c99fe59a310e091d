/*
 * Supplies a new UG_11DeviceAdapter bound to the manager and device the factory was created with.
 */
package com.dortano.multicriteriasdk.msg.ug_11;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class UG_11Factory extends DeviceAdapter.Factory {

    public UG_11Factory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    public static UG_11Factory create(BleCenterManager manager, SNDevice device) {
        return new UG_11Factory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        // Builds a fresh adapter on each call, so receiver, projectName and receivedCount are
        // never shared between adapters.
        return new UG_11DeviceAdapter(bleCenterManager, device);
    }
}
