/*
 * Returns android.os.Build's OS release, manufacturer and model strings as they are.
 */
package com.dortano.multicriteriasdk.utils;

import android.os.Build;

public class SystemUtil {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
