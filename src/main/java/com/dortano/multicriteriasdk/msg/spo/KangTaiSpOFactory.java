/*
 * Builds KangTaiSpODeviceAdapter instances: create is shorthand for the constructor, and each
 * createAdapter call returns a new adapter bound to the manager and device held by the base
 * Factory.
 */
package com.dortano.multicriteriasdk.msg.spo;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class KangTaiSpOFactory extends DeviceAdapter.Factory {
	public KangTaiSpOFactory(BleCenterManager core, SNDevice device) {
		super(core, device);
	}
	public static KangTaiSpOFactory create(BleCenterManager core, SNDevice device) {
		return new KangTaiSpOFactory(core, device);
	}
	
	@Override
	public DeviceAdapter createAdapter() {
		return new KangTaiSpODeviceAdapter(bleCenterManager, device );
	}
}
