/*
 * Installs crash capture from a builder. build() registers the Java uncaught-exception handler
 * when javaCrashPath is set, and starts the native handler when nativeCrashPath is set. The two
 * paths are independent: either, both or neither may be configured. A failure to start the native
 * side is logged as a warning and never thrown.
 */
package com.android.ttxtcrash;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃捕获入口：Java 崩溃由 {@link JavaCrashUtils} 写入 javaCrashPath；
 * 原生崩溃交给 {@link TTXTCrashNative}，写入 nativeCrashPath（原生库加载失败时只记日志）。
 */
public final class Crash {
    private static final String TAG = "Crash";

    private Crash() {
    }

    /**
     * Each setter returns the same builder so calls can be chained. Nothing is installed until
     * build() runs.
     */
    public static class CrashBuild {
        private final Context context;
        private String nativeCrashPath;
        private String javaCrashPath;
        private JavaCrashUtils.OnCrashListener listener;

        public CrashBuild(Context context) {
            this.context = context;
        }

        public CrashBuild nativeCrashPath(String path) {
            this.nativeCrashPath = path;
            return this;
        }

        public CrashBuild javaCrashPath(String path, JavaCrashUtils.OnCrashListener listener) {
            this.javaCrashPath = path;
            this.listener = listener;
            return this;
        }

        public void build() {
            // A null path skips that handler. Calling only nativeCrashPath(...) therefore leaves
            // the Java default handler untouched.
            if (javaCrashPath != null) {
                JavaCrashUtils.install(javaCrashPath, listener);
            }
            if (nativeCrashPath != null) {
                try {
                    ICrash nativeCrash = new TTXTCrashNative();
                    nativeCrash.init(context, nativeCrashPath);
                } catch (Throwable t) {
                    Log.w(TAG, "native crash handler not loaded: " + t);
                }
            }
        }
    }
}
