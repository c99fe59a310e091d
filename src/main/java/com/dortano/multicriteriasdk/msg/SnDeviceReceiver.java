/*
 * Carries device events inside the app through LocalBroadcastManager. The static send methods pack
 * an SNDevice and a state or data object into an intent under fixed action and extra keys, and
 * onReceive unpacks these and forwards them to the SnCallBack. onReceive acts only when
 * authorization is valid, a callback is set and the device extra is present. Data with real-time,
 * history or retroactive codes is uploaded through HttpUtils, and error codes are uploaded
 * separately, before the callback sees them. Connection states are also cached in
 * MulticriteriaSDKManager.stateHashMap by MAC.
 */
package com.dortano.multicriteriasdk.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortano.multicriteriasdk.Constants;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.SnCallBack;
import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.SecretUtils;

public class SnDeviceReceiver extends BroadcastReceiver {
    public static final String TAG = SnDeviceReceiver.class.getSimpleName();
    public SnCallBack callBack;

    public void setCallBack(SnCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        // A failed authorization check drops every action, including connection and detection
        // state changes, not only data.
        if (!AuthUtils.isAuthValid()) {
            LogUtils.d(TAG, "未通过鉴权，无法获取连接数据");
            return;
        }
        LogUtils.d(TAG, "onReceive: " + action);
        if (callBack == null) {
            LogUtils.d(TAG, "no snCallBask impl");
            return;
        }
        // The device extra is required for all three actions; sendConnectState and
        // sendDetectionState never broadcast without one.
        SNDevice snDevice = (SNDevice) intent.getSerializableExtra("device_type");
        if (snDevice == null) {
            return;
        }
        if ("sn_action_device_connect_status".equals(action)) {
            LogUtils.d(TAG, "onReceive: snDevice=" + snDevice.toString());
            BoothDeviceConnectState boothDeviceConnectState = intent.getParcelableExtra("device_status");
            callBack.onDeviceStateChange(snDevice, boothDeviceConnectState);
            // The cache is written after the callback, so code that reads stateHashMap inside
            // onDeviceStateChange still sees the previous state for this MAC.
            MulticriteriaSDKManager.stateHashMap.put(snDevice.getMac(), boothDeviceConnectState);
        } else if ("sn_action_device_data".equals(action)) {
            LogUtils.d(TAG, "onReceive: snDevice=" + snDevice.toString());
            BaseDetectionData detectionData = intent.getParcelableExtra("device_data");

            String originalData = intent.getStringExtra("device_original_data");
            // Any exception from the key handling or the uploads is logged and swallowed, so
            // onDataComing below still runs.
            try {
                if (Constants.encryptedValue.startsWith("K")) {
                    Constants.encryptedValue = SecretUtils.caesarShift(Constants.encryptedValue, 2);
                }
                if (originalData != null && !TextUtils.isEmpty(originalData) && detectionData != null) {
                    // Codes "04", "05" and "0E" go to uploadDetectionData along with the raw
                    // string, "02" goes to uploadErrorCode, and other codes such as "01" only
                    // reach the callback.
                    if (detectionData.getCode().equals(DataStatus.REALTIMESTATUS.getCode())
                            || detectionData.getCode().equals(DataStatus.HISTORYSTATUS.getCode())
                            || detectionData.getCode().equals(DataStatus.RETROACTIVEDAA.getCode())) {
                        HttpUtils.getInstance().uploadDetectionData(true, snDevice, detectionData, originalData);
                    } else if (detectionData.getCode().equals(DataStatus.ERRORSTAYUS.getCode())) {
                        HttpUtils.getInstance().uploadErrorCode(true, snDevice, detectionData);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e.getMessage());
            }
            // detectionData can be null here, because a missing extra is passed on unchanged.
            callBack.onDataComing(snDevice, detectionData);
        } else if ("sn_action_device_detection_status".equals(action)) {
            DeviceDetectionState detectionState = (DeviceDetectionState) intent.getParcelableExtra("device_detection_status");
            callBack.onDetectionStateChange(snDevice, detectionState);
        }

    }

    /**
     * With the callback cleared, onReceive returns before the upload step, so data broadcasts are
     * neither delivered nor uploaded.
     */
    public void clearCallBack() {
        this.callBack = null;
    }

    /**
     * The action and extra keys must match those read in onReceive; unlike the other two senders,
     * this one does not return early on a null device.
     */
    public static void sendDeviceData(Context context, SNDevice device, String originalData, BaseDetectionData detectionData) {
        Intent intent = new Intent("sn_action_device_data");
        intent.putExtra("device_type", device);
        intent.putExtra("device_data", detectionData);
        intent.putExtra("device_original_data", originalData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public static void sendConnectState(Context context, SNDevice device, BoothDeviceConnectState state) {
        if (device == null) {
            return;
        }
        Intent intent = new Intent("sn_action_device_connect_status");
        intent.putExtra("device_type", device);
        intent.putExtra("device_status", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDetectionState(Context context, SNDevice device, DeviceDetectionState state) {
        if (device == null) {
            return;
        }
        Intent intent = new Intent("sn_action_device_detection_status");
        intent.putExtra("device_type", device);
        intent.putExtra("device_detection_status", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
