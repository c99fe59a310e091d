package com.torrenix.library.http.callback;

import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.request.base.Request;

/**
 * What a request reports to. convertResponse runs on the network thread; the others run on the
 * main thread: onStart, then onSuccess or onError, then onFinish.
 */
public interface Callback<T> {
    void onStart(Request<?, ?> request);

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
