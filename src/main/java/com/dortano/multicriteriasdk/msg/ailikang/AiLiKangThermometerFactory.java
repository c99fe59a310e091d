/*
 * Builds the thermometer adapter that matches the device's protocol code: AET_exergen_ble gets the
 * older adapter and AET_exergen_ble_new the newer one. Any other code yields null, so callers must
 * handle a missing adapter.
 */
package com.dortano.multicriteriasdk.msg.ailikang;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class AiLiKangThermometerFactory extends DeviceAdapter.Factory {

    public AiLiKangThermometerFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    /**
     * Static shortcut that only calls the constructor.
     */
    public static AiLiKangThermometerFactory create(BleCenterManager manager, SNDevice device) {
        return new AiLiKangThermometerFactory(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        if (protocolCode.equals("AET_exergen_ble")) {
            return new AiLiKangThermometerAdapter(bleCenterManager, device);
        }else if(protocolCode.equals("AET_exergen_ble_new")){
            return  new NewAiLiKangThermometerAdapter(bleCenterManager, device);
        }
        return null;
    }
}
