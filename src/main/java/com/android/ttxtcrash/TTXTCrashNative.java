/*
 * Loads a native library at class load and passes only the settings path to native init.
 */
package com.android.ttxtcrash;

import android.content.Context;

public class TTXTCrashNative implements ICrash {

    static {
        System.loadLibrary("ttxtbreakpad-core");
    }

    @Override
    public void init(Context context, String settingPath) {
        nativeInit(settingPath);
    }

    private static native void nativeInit(String settingPath);
}
