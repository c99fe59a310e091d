/*
 * Forwards task events to two optional listeners, a lifecycle Callback and a result AsyncCallback,
 * handing each call to the configured executor so listeners run wherever that executor places
 * them, such as the Android main thread. A null listener turns its events into no-ops. An error
 * reaches both listeners, the result listener first.
 */
package com.dortano.multicriteriasdk.easythread;

import java.util.concurrent.Executor;

final class CallbackDelegate implements Callback,AsyncCallback {

    public Callback callback;
    public Executor executor;
    public AsyncCallback asyncCallback;

    public CallbackDelegate(Callback callback, Executor executor, AsyncCallback asyncCallback) {
        this.callback = callback;
        this.executor = executor;
        this.asyncCallback = asyncCallback;
    }

    public void onFailure(final Throwable throwable){

        if(asyncCallback == null) return;

        // executor must be non-null whenever a listener is set, or this call throws
        // NullPointerException.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                asyncCallback.onFailure(throwable);
            }
        });
    }

    @Override
    public void onEnd(final String threadName) {

        if (callback == null) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onEnd(threadName);
            }
        });
    }

    @Override
    public void onSuccess(final Object o) {

        if(asyncCallback == null) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown by the success listener is caught and passed to onFailure,
                // so the same listener then receives it as a failure.
                try {
                    asyncCallback.onSuccess(o);
                } catch (Throwable ex) {
                    onFailure(ex);
                }
            }
        });

    }


    @Override
    public void onError(final String threadName, final Throwable e) {

        // onFailure runs before the null check on callback, so the result listener hears of the
        // error even when no lifecycle listener is set.
        onFailure(e);
        if (callback == null) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(threadName, e);
            }
        });
    }

    @Override
    public void onStart(final String threadName) {
        if (callback == null) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onStart(threadName);
            }
        });
    }

}
