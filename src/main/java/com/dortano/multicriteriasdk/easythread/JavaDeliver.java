/*
 * Executor for non-Android runtimes: it runs each callback at once on the calling thread, which
 * here is the worker.
 */
package com.dortano.multicriteriasdk.easythread;

import java.util.concurrent.Executor;

final class JavaDeliver implements Executor {

    public static JavaDeliver instance = new JavaDeliver();

    public JavaDeliver(){

    }

    public void execute(Runnable runnable) {

        runnable.run();
    }
}
