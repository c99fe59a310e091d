/*
 * Reads the display's pixel size from the context's resources and the installed app's version name
 * from the package manager.
 */
package com.torrenix.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Display size in pixels and the app's version name.
 */
public class DeviceUtil {

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty string, so callers get neither a checked exception
            // nor null from this branch.
            return "";
        }
    }
}
