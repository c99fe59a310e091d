package com.dortano.multicriteriasdk.msg.icare;

import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;

public class ICareFactory extends DeviceAdapter.Factory {

    @Override
    public DeviceAdapter createAdapter() {
        return new ICareAdapter(bleCenterManager, device);
    }

    /**
     * The base factory starts with a null manager and device.
     */
    protected ICareFactory() {
        super(null, null);
    }
}
