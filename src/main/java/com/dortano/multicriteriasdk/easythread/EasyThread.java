/*
 * Executor that runs each submitted Runnable on a cached thread pool, wrapped so that it carries a
 * thread name, listeners and an optional start delay. Per-call settings live in a ThreadLocal
 * Configs: execute fetches or builds it from the instance defaults, wraps the task, dispatches it
 * through DelayTaskDispatcher, then clears it. Listener events are delivered through the executor
 * chosen at build time.
 */
package com.dortano.multicriteriasdk.easythread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class EasyThread implements Executor {

    public Executor executor;
    public Callback callback;
    public String name;
    public ExecutorService executorService;
    public ThreadLocal configsHolder;


    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Configs are kept per calling thread, so settings prepared on one thread do not reach tasks
     * submitted from another; a missing entry is filled with the instance's name, callback and
     * executor, and a timeout of 0.
     */
    public final synchronized Configs getOrCreateConfigs() {

        Configs configs = (Configs) configsHolder.get();

        if (configs == null){

            configs = new Configs();
            configs.threadName = name;
            configs.callback = callback;
            configs.executor = executor;

            configsHolder.set(configs);
        }

        return configs;
    }

    public final synchronized void clearConfigs() {
        configsHolder.set(null);
    }

    @Override
    public void execute(Runnable runnable) {

        // After shutdown the task is dropped silently, and no listener is told.
        if (executorService.isShutdown()) return;

        Configs configs = getOrCreateConfigs();
        RunnableWrapper proxy = new RunnableWrapper(configs).withRunnable(runnable);

        DelayTaskDispatcher.getInstance().dispatch(configs.timeout,executorService,proxy);

        // The wrapper has already copied what it needs, and clearing here makes the next call from
        // this thread start from the defaults instead of reusing this call's settings.
        clearConfigs();
    }

    public static class DefaultFactory implements ThreadFactory{

        public int priority;

        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(priority);
            return thread;
        }

    }

    public static class Builder{

        public String name;

        public Builder(String name) {
            this.name = name;
        }

        public EasyThread build() {
            DefaultFactory factory = new DefaultFactory();
            factory.priority = Thread.NORM_PRIORITY;
            EasyThread easyThread = new EasyThread();
            easyThread.name = name;
            // A cached pool reuses idle threads and creates new ones with no upper limit.
            easyThread.executorService = Executors.newCachedThreadPool(factory);
            easyThread.executor = Tools.isAndroid ? AndroidDeliver.instance : JavaDeliver.instance;
            easyThread.configsHolder = new ThreadLocal();
            return easyThread;
        }
    }


}
