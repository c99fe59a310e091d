/*
 * Per-task settings read by RunnableWrapper: listeners, thread name, start delay in milliseconds,
 * delivery executor.
 */
package com.dortano.multicriteriasdk.easythread;

import java.util.concurrent.Executor;

final class Configs {

    public AsyncCallback asyncCallback;
    public Callback callback;
    public String threadName;
    public long timeout;
    public Executor executor;

}
