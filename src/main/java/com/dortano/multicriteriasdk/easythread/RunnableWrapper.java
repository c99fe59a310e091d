/*
 * Runs one task and reports its lifecycle: it names the current thread, sends onStart, runs the
 * runnable or else the callable, then sends onEnd, all through a CallbackDelegate built from the
 * task's Configs.
 */
package com.dortano.multicriteriasdk.easythread;

import java.util.concurrent.Callable;

final class RunnableWrapper implements Runnable {

    public Runnable runnable;
    public Callable callable;
    public String threadName;
    public CallbackDelegate delegate;
    public RunnableWrapper(Configs configs) {
        threadName = configs.threadName;
        delegate = new CallbackDelegate(configs.callback,configs.executor,configs.asyncCallback);
    }



    public RunnableWrapper withRunnable(Runnable runnable){
        this.runnable = runnable;
        return this;
    }



    public void run() {

        // This handler sends an exception that escapes the runnable to delegate.onError; such an
        // exception skips onEnd.
        Tools.configureThread(Thread.currentThread(),threadName,delegate);

        delegate.onStart(threadName);

        if (runnable != null){

            runnable.run();

        }

        else if (callable != null){
            Object obj = null;
            try{
                // A returned value is reported through onSuccess, and an exception through
                // onError; onEnd still follows in both cases.
                obj = callable.call();
                delegate.onSuccess(obj);
            }catch (Exception e){
                delegate.onError(threadName,e);
            }

        }

        delegate.onEnd(threadName);
    }
}
