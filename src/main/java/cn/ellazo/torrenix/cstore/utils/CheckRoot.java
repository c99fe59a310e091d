package cn.ellazo.torrenix.cstore.utils;

import java.io.File;

/**
 * Tells whether the device looks rooted: a test-keys build or an su binary on a usual path.
 */
public class CheckRoot {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public static boolean isDeviceRooted() {
        String tags = android.os.Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
