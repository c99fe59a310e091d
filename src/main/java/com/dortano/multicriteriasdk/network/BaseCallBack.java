/*
 * Callback for HTTP results; both hooks default to doing nothing, so implementers override only
 * the outcome they need.
 */
package com.dortano.multicriteriasdk.network;

import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.utils.JsonInterface;

public interface BaseCallBack extends JsonInterface {
    default void onSuccess(BaseHttpResult baseHttpResult) {

    }

    default void onError(int code,String message) {

    }
}
