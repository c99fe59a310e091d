/*
 * Gives empty bodies to onStart, onSuccess, onError and onFinish, so subclasses override only what
 * they need but must still implement convertResponse.
 */
package com.torrenix.library.http.callback;

import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.request.base.Request;

/**
 * A Callback with empty steps to override.
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<?, ?> request) {
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }
}
