/*
 * Runs tasks on the main thread through one shared Handler bound to the main looper. Tasks are
 * posted at once or after a delay in milliseconds.
 */
package com.android.sip.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务派发：post 总是排队到主线程消息队列（即使当前已在主线程）。
 */
public final class MainThreadDispatcher {

    /**
     * The Handler is bound to the main looper when the class loads. Posted tasks cannot be removed
     * later because it stays private.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelay(Runnable task, long delayMs) {
        HANDLER.postDelayed(task, delayMs);
    }
}
