/*
 * Builds one IntentFilter with the four broadcast actions for device data, connection status,
 * detection status and serial number, so a receiver registers once.
 */
package com.dortano.multicriteriasdk.entity;

import android.content.IntentFilter;

public class SnAction {

    /**
     * 创建包含设备数据、连接状态、检测状态及序列号广播的IntentFilter
     */
    public static IntentFilter createActionFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("sn_action_device_data");
        filter.addAction("sn_action_device_connect_status");
        filter.addAction("sn_action_device_detection_status");
        filter.addAction("action_data_serial_number");

        return filter;
    }

}
