/*
 * Turns pulse oximeter notifications into SpO2 and pulse results and broadcasts them. parseData
 * builds a real-time record stamped with the current time and sends it to SnDeviceReceiver with
 * the raw bytes as hex. It always returns null, so callers get nothing back. The UUID getters name
 * the service and notify characteristic, and sendCommand writes hex-string commands to a separate
 * characteristic.
 */
package com.dortano.multicriteriasdk.msg.spo;

import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.util.UUID;

public class KangTaiSpODeviceAdapter extends DefaultDeviceAdapter {
	public SNDevice device;
	public BleCenterManager manager;
	public final static String TAG = "KangTaiSpODeviceAdapter";

	public KangTaiSpODeviceAdapter(BleCenterManager core, SNDevice device) {
		super(core);
		this.device = device;
		this.manager = core;
	}

	@Override
	public DeviceDetectionData parseData(UUID serviceUUID, byte[] value) {

		// Frames shorter than five bytes or without the 0xEB 0x01 header are dropped silently; the
		// length check keeps the reads of bytes 2 to 4 in range.
		if(value != null && value.length >= 5 && (value[0] & 0xFF) == 0xeb && (value[1] &0xFF) == 0x01){
			BaseDetectionData baseDetectionData = new BaseDetectionData();
			baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
			baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
			DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
			deviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
			IndicatorResultsInfo info = new IndicatorResultsInfo();
			// bit 1 of byte 2 is the high bit (0x80) of the pulse rate
			int p = ((value[2] & 0x02) << 6) | (value[3] & 0x7f);
			// SpO2 uses only the low seven bits of byte 4, so s lies in 0..127; for example 0x62
			// gives 98.
			int s = value[4] &0x7f;

			// An SpO2 of 0 or 127 counts as no reading, and then nothing is broadcast, even if a
			// pulse value is present.
			if(s >0 && s < 127){
				info.setSPO2(buildSimpleResult(String.valueOf(s), null));
				// For example, byte 2 = 0x02 and byte 3 = 0x10 give 128 + 16 = 144; a pulse of 0
				// or 255 is reported as "0" rather than left out.
				if(p >0 && p < 255){
					info.setP(buildSimpleResult(String.valueOf(p), null));
				}else{
					info.setP(buildSimpleResult("0", null));
				}
				deviceDetectionData.setResult(info);
				deviceDetectionData.setType(ProjectType.BLOODOXY.getName());
				baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));

				SnDeviceReceiver.sendDeviceData(MulticriteriaSDKManager.getApplication(), device, ByteUtil.bytesToHexString(value), baseDetectionData);
			}
		}
		return null;
	}

	@Override
	public UUID[] getNotifyUuids() {
		return new UUID[]{UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")};
	}

	@Override
	public UUID[] getServiceUuids() {
		return new UUID[]{UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb")};
	}

	@Override
	public void exeCmd(Object command) {
		writeCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"),ByteUtil.hexToBytes(command.toString()));
	}

	@Override
	public UUID[] getIndicateUuids() {
		return null;
	}

}
