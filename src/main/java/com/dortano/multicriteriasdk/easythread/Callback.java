package com.dortano.multicriteriasdk.easythread;

/**
 * Reports the start, end or error of a thread, identified by its name. onError also carries the
 * Throwable.
 */
public interface Callback {
    void onStart(String threadName);

    void onEnd(String threadName);

    void onError(String threadName, Throwable t);
}
