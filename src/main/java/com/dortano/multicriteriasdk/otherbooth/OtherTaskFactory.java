package com.dortano.multicriteriasdk.otherbooth;

import android.content.Context;

import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 其他设备任务工厂；没有对应任务的设备返回 null。
 * No device has such a task yet: WxWlOneMsg, the only decoder beside these, declares nothing.
 */
public class OtherTaskFactory {
    public static BaseOtherDeviceTask create(Context context, SNDevice device) {
        return null;
    }
}
