/*
 * Lazily creates one cached thread pool and returns the same pool to every caller.
 */
package com.dortano.multicriteriasdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolService {

    /**
     * volatile lets the double-checked locking in getExecutor hand other threads a fully built
     * pool.
     */
    public static volatile ExecutorService executor;

    /**
     * 线程池
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadPoolService.class) {
                if (executor == null) {
                    // A cached pool starts threads on demand and reuses idle ones.
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }

}
