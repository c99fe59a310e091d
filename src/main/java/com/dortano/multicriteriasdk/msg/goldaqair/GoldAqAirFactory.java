/*
 * Builds GoldAqAirDeviceAdapter instances for a BLE manager and device, through the constructor or
 * the static create helper, with createAdapter passing along the stored manager and device.
 */
package com.dortano.multicriteriasdk.msg.goldaqair;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class GoldAqAirFactory extends DeviceAdapter.Factory {
    public GoldAqAirFactory(BleCenterManager manager, SNDevice device) {
        super(manager, device);
    }

    @Override
    public DeviceAdapter createAdapter() {
        return new GoldAqAirDeviceAdapter(bleCenterManager, device);
    }

    /**
     * 创建 GoldAqAirFactory 实例。
     */
    public static GoldAqAirFactory create(BleCenterManager manager, SNDevice device) {
        return new GoldAqAirFactory(manager, device);
    }
}
