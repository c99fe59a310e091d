/*
 * Maps a device's data protocol code, compared as a string, to its classic Bluetooth msgTool and
 * fills in the context and device. Any other code yields null, which BlueboothManager.startTask
 * treats as not a classic device.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.content.Context;

import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.fer.FerMsgTool;
import com.dortano.multicriteriasdk.msg.pch.PchMsgTool;

/**
 * 经典蓝牙设备的消息解析工具工厂；不是经典蓝牙设备时返回 null
 */
public class BoothMsgToolFactory {
    public static BaseBoothMsgTool create(Context context, SNDevice device) {
        BaseBoothMsgTool msgTool;
        switch (String.valueOf(device.getDataProtocolCode())) {
            case SNDevice.DEVICE_PCH_BLUETOOTH:
                msgTool = new PchMsgTool();
                break;
            case SNDevice.DEVICE_FER_BLUETOOTH:
                msgTool = new FerMsgTool();
                break;
            default:
                return null;
        }
        msgTool.context = context;
        msgTool.device = device;
        return msgTool;
    }
}
