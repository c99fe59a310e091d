/*
 * Checks the app's notification switch and opens its settings page; the class keeps no state.
 */
package cn.ellazo.torrenix.cstore.plugin.permissions;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification permission helpers.
 */
public class PermissionUtils {

    /**
     * Asks NotificationManagerCompat for the app-wide notification switch.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the app's notification settings. */
    public static void openSetting(Context context) {
        // NEW_TASK is added so any context, not only an activity, can open the page.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
