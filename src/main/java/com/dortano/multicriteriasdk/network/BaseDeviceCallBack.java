/*
 * Callback that pairs an HTTP result or error with a map of scan results keyed by string; both
 * hooks default to no-ops, so implementers override only what they handle.
 */
package com.dortano.multicriteriasdk.network;

import android.bluetooth.le.ScanResult;

import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.utils.JsonInterface;

import java.util.HashMap;

public interface BaseDeviceCallBack extends JsonInterface {

    default void onSuccess(HashMap<String, ScanResult> username, BaseHttpResult baseHttpResult) {

    }

    default void onError(HashMap<String, ScanResult> username, int code, String message) {

    }
}
