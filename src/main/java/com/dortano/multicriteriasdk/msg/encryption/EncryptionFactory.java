package com.dortano.multicriteriasdk.msg.encryption;

import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;

/**
 * 适配器工厂
 *
 */

public class EncryptionFactory extends DeviceAdapter.Factory{

    @Override
    public DeviceAdapter createAdapter() {
        return new EncryptionDeviceAdapter(bleCenterManager, device);
    }

    /**
     * Both base arguments are null; createAdapter passes whatever the inherited fields then hold
     * straight to the new adapter.
     */
    protected EncryptionFactory() {
        super(null,null);
    }
}
