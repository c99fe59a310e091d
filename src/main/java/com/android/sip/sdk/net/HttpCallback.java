/*
 * HttpManager posts at most one of these per request to the main thread.
 */
package com.android.sip.sdk.net;

/**
 * HTTP 请求回调。
 */
public interface HttpCallback<T extends BaseResponse> {
    void onSuccess(T data);

    void onFailure(int code, String message);
}
