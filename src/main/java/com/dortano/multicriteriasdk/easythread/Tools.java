/*
 * Shared helpers. isAndroid is fixed once, when the class loads, by whether android.os.Build can
 * be loaded; configureThread renames a thread and routes its uncaught exceptions to a callback's
 * onError.
 */
package com.dortano.multicriteriasdk.easythread;

final class Tools {

    public static boolean isAndroid;

    static{
        try {
            Class.forName("android.os.Build");
            isAndroid = true;
        } catch (Exception e) {
            isAndroid = false;
        }
    }

    public static void configureThread(Thread thread, final String threadName, final Callback callback){
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (callback != null) callback.onError(threadName,e);
            }
        });
        // Because the name is set on every run, a reused pool thread carries the name of the task
        // it is running now.
        thread.setName(threadName);
    }
}
