/*
 * Stand-in for the AntiFake library's emulator check (its real check is native, JNI). It reads the
 * build properties an Android emulator reports.
 */
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk_gphone");
    }
}
