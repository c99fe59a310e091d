/*
 * A Bluetooth LE device adapter whose overrides do nothing. It lists no service, indicate or
 * notify UUIDs, returns null for every notification and ignores commands. It only keeps the
 * SNDevice it was built for.
 */
package com.dortano.multicriteriasdk.msg.encryption;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.entity.SNDevice;

import java.util.UUID;

public class EncryptionDeviceAdapter extends DefaultDeviceAdapter {

	public SNDevice device;

	public EncryptionDeviceAdapter(BleCenterManager bleCenterManager,SNDevice device) {
		super(bleCenterManager);
		this.device=device;
	}

	@Override
	public UUID[] getServiceUuids() {
		return new UUID[0];
	}

	@Override
	public UUID[] getIndicateUuids() {
		return new UUID[0];
	}

	@Override
	public UUID[] getNotifyUuids() {
		return new UUID[0];
	}

	@Override
	public DeviceDetectionData parseData(UUID uuid, byte[] data) {
		// Null is returned for every UUID and payload, so this adapter never produces detection
		// data.
		return null;
	}

	@Override
	public void exeCmd(Object object) {
	}
}
