/*
 * Executor that delivers callbacks on the Android main thread: a call made on the main looper runs
 * inline and synchronously, and any other call is posted to the main thread's queue to run later.
 */
package com.dortano.multicriteriasdk.easythread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

final class AndroidDeliver implements Executor {
    public Handler handler;
    public static AndroidDeliver instance = new AndroidDeliver();

    public AndroidDeliver(){
        handler = new Handler(Looper.getMainLooper());
    }

    public void execute(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()){
            runnable.run();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }
}
