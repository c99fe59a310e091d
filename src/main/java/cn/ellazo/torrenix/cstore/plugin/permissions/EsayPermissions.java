/*
 * Collects permission names on a short-lived builder. When any is missing, it asks through the
 * activity's result registry rather than onRequestPermissionsResult. Each request registers its
 * own launcher under a unique key, launches it, and unregisters it when the answer arrives. The
 * answer map is ignored; dispatch re-checks every permission and splits the names into granted and
 * denied.
 */
package cn.ellazo.torrenix.cstore.plugin.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission requests: with(activity).permission(...).request(callback). Permissions
 * already held are answered at once without a system prompt. On a partial grant the callback
 * gets hasPermission(granted, false) and then noPermission(denied, quick).
 */
public final class EsayPermissions {

    /**
     * Makes each registry key unique, for example EsayPermissions#0 and then #1, so overlapping
     * requests do not replace each other's callbacks.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private EsayPermissions(Activity activity) {
        this.activity = activity;
    }

    public static EsayPermissions with(Activity activity) {
        return new EsayPermissions(activity);
    }

    public EsayPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(final OnPermission call) {
        // With no permissions added, the check passes and the callback gets an empty list marked
        // complete.
        if (isHasPermission(activity, permissions.toArray(new String[0]))) {
            call.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        // A one-slot array lets the anonymous callback reach the launcher, which is assigned only
        // after the callback is built, so the callback can unregister it.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // The activity must be a ComponentActivity, or the cast throws. Registering on the
        // registry directly binds no lifecycle, so the launcher stays registered until the
        // callback removes it.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "EsayPermissions#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        dispatch(call);
                    }
                });
        launcher[0].launch(permissions.toArray(new String[0]));
    }

    private void dispatch(OnPermission call) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean quick = false;
        // A name added twice is checked and listed twice.
        for (String permission : permissions) {
            if (isHasPermission(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // After a refusal, the absence of a rationale means the system will not ask again;
                // one such permission is enough to make quick true.
                quick |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            call.hasPermission(granted, true);
            return;
        }
        // Example: CAMERA granted and RECORD_AUDIO refused give hasPermission([CAMERA], false) and
        // then noPermission([RECORD_AUDIO], quick); with nothing granted, only noPermission runs.
        if (!granted.isEmpty()) {
            call.hasPermission(granted, false);
        }
        call.noPermission(denied, quick);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings, where permissions are switched. */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same behavior as openPermissionSettings.
     */
    public static void gotoPermissionSettings(Context context) {
        openPermissionSettings(context);
    }
}
