package cn.ellazo.torrenix.cstore.manage;

import android.util.Log;

/**
 * Custom logs for the crash reports. The crash-report cloud is not in this build, so the lines go
 * to the device log under the "Bugly" tag.
 */
public class BuglyManager {
    public static void postLog(String tag, String message) {
        Log.i("Bugly", tag + ": " + message);
    }
}
