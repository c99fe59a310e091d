/*
 * Factory bound to one BLE manager and one device; createAdapter builds a ZhenRuiDeviceAdapter
 * from the manager and device held by the base Factory, and create is a static shortcut for the
 * constructor.
 */
package com.dortano.multicriteriasdk.msg.zhenrui;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class ZhenRuiFactory extends DeviceAdapter.Factory {
    public ZhenRuiFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }
    public static ZhenRuiFactory create(BleCenterManager manager, SNDevice device){
        return new ZhenRuiFactory(manager,device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new ZhenRuiDeviceAdapter(bleCenterManager, device);
    }
}
