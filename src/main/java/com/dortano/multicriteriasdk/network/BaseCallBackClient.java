/*
 * Passes HttpClient results straight through to a BaseCallBack: onError and onSuccess are
 * forwarded unchanged, and both are dropped when the callback given at construction is null.
 */
package com.dortano.multicriteriasdk.network;

import com.dortano.multicriteriasdk.auth.BaseHttpResult;

class BaseCallBackClient extends HttpClient {
    final BaseCallBack baseCallBack;

    public BaseCallBackClient(BaseCallBack baseCallBack) {
        this.baseCallBack = baseCallBack;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (baseCallBack != null) {
            baseCallBack.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(BaseHttpResult result) {
        if (baseCallBack != null) {
            baseCallBack.onSuccess(result);
        }
    }
}
