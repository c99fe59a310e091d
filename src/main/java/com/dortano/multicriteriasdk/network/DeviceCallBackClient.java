/*
 * Passes HttpClient results to a BaseDeviceCallBack and hands back the map given at construction
 * with every error or success, so the caller can match the reply to its request; a null callback
 * drops the result.
 */
package com.dortano.multicriteriasdk.network;

import com.dortano.multicriteriasdk.auth.BaseHttpResult;

import java.util.HashMap;

class DeviceCallBackClient extends HttpClient {
    final BaseDeviceCallBack baseCallBack;
    final HashMap map;

    public DeviceCallBackClient(BaseDeviceCallBack baseCallBack, HashMap map) {
        this.baseCallBack = baseCallBack;
        this.map = map;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (baseCallBack != null) {
            baseCallBack.onError(map, errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(BaseHttpResult result) {
        if (baseCallBack != null) {
            baseCallBack.onSuccess(map, result);
        }
    }
}
