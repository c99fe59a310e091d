/*
 * Runs a Callable under a given thread name and callback: it renames the current thread, reports
 * start, runs the callable (a null callable yields null) and reports end before returning the
 * result.
 */
package com.dortano.multicriteriasdk.easythread;

import java.util.concurrent.Callable;

final class CallableWrapper<T> implements Callable{

    public Callback callback;
    public Callable callable;
    public String threadName;


    public Object call() throws Exception {
        Tools.configureThread(Thread.currentThread(),threadName,callback);
        if (callback != null)callback.onStart(threadName);
        Object obj = callable ==null ? null:callable.call();
        if (callback != null) callback.onEnd(threadName);
        return obj;
    }

}
