package com.android.sip.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.sip.sdk.SipSdkManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks integration health: a capability snapshot (permissions, network, last
 * successful action), probes on integrator callbacks whose results are logged
 * with repeat suppression, and blocked scenes that are persisted and handed to
 * LogUploadScheduler for a delayed re-check and upload.
 */
public final class IntegrationGate {

    public static final String TAG = "IntegrationGate";

    /** Scene identifiers. */
    public static final String SCENE_PERMISSION = "PERMISSION_MISSING";
    public static final String SCENE_CALL_NO_MIC = "CALL_BLOCKED_NO_MIC";
    public static final String SCENE_NO_ACCOUNT = "MAKE_CALL_NO_ACCOUNT";
    public static final String SCENE_REPORTED = "REPORTED_BY_INTEGRATOR";

    /** Same-result log-reporting suppression window. */
    private static final long SAME_RESULT_INTERVAL_MS = 5 * 60 * 1000L;
    /** Minimum interval between reports of the same scene. */
    private static final long BLOCK_REPORT_MIN_INTERVAL_MS = 60 * 1000L;
    /** How long a persisted pending record is kept. */
    private static final long PENDING_TTL_MS = 24 * 60 * 60 * 1000L;
    /** In-memory blocked-event ring size (for capability snapshot). */
    private static final int MAX_BLOCKED_EVENTS = 8;
    /**
     * Holds a single pending record: one scene and its time.
     */
    private static final String PREF_GATE = "sip_gate_pending";
    private static final String KEY_PENDING_SCENE = "pending_scene";
    private static final String KEY_PENDING_AT = "pending_at";

    /**
     * One entry per distinct api string; entries are never removed.
     */
    private static final Map<String, Probe> PROBES = new ConcurrentHashMap<>();
    /**
     * Not thread-safe; every access goes through synchronized (BLOCKED).
     */
    private static final ArrayDeque<Blocked> BLOCKED = new ArrayDeque<>();
    private static int blockedTotal;
    private static volatile long lastSuccessAt;
    private static volatile String lastSuccessAction = "";
    private static Context appContext;

    private IntegrationGate() {
    }

    private static final class Probe {
        String lastResult;
        long lastLogAt;
        long lastAt;
        int count;
        int suppressed;
    }

    private static final class Blocked {
        final String scene;
        final String detail;
        final long at;

        Blocked(String scene, String detail, long at) {
            this.scene = scene;
            this.detail = detail;
            this.at = at;
        }
    }

    /** Binds the Application Context used by the snapshot and the pending record. */
    public static void init(Context context) {
        if (context != null) {
            // Keeps the application context so a short-lived Context passed in is not retained. A
            // null argument leaves the previous binding in place.
            appContext = context.getApplicationContext();
        }
    }

    /** Logs an app-start capability snapshot, and report if required permissions are missing (PERMISSION_MISSING). */
    public static void logStartupSnapshot() {
        // Before init nothing is logged or reported.
        if (appContext == null) {
            return;
        }
        List<String> denied = deniedPermissions(appContext);
        List<String> optionalDenied = deniedOptionalPermissions(appContext);
        // A missing RECORD_AUDIO blocks calls; other required permissions only affect device info fields.
        String describe;
        if (denied.isEmpty()) {
            describe = "全部授予";
        } else if (denied.contains("RECORD_AUDIO")) {
            describe = "缺失" + denied + "(含麦克风：呼叫将被 SDK 拒绝，pjsua 音频子系统无法初始化)";
        } else {
            describe = "缺失" + denied + "(仅影响设备信息字段，不影响呼叫)";
        }
        SipLogger.getInstance().i(TAG, "能力快照 权限=" + describe
                + (optionalDenied.isEmpty() ? "" : (" 附加能力权限缺失" + optionalDenied + "(仅蓝牙路由降级)"))
                + " 网络=" + LogPackager.networkType(appContext) + " 版本=" + "1.0.3");
        if (!denied.isEmpty()) {
            reportBlocked(SCENE_PERMISSION, "denied=" + denied);
        }
    }

    /**
     * Records the outcome of a callback API and returns the value unchanged.
     * {@code success} is decided by the caller; an identical result within the
     * suppression window is counted but not logged again.
     */
    public static boolean probeBool(String api, boolean result, String lastResult) {
        observe(api, String.valueOf(result), lastResult, result);
        return result;
    }

    public static <T> T probeObject(String api, T result, String lastResult) {
        boolean success = result != null;
        // Only presence is logged, never the object itself.
        observe(api, success ? "present" : "null", lastResult, success);
        return result;
    }

    public static String probeText(String api, String result, String lastResult) {
        // Null and empty text both count as failure and log as "empty".
        boolean success = !TextUtils.isEmpty(result);
        observe(api, success ? "present" : "empty", lastResult, success);
        return result;
    }

    /** Value probe whose success is judged by the caller. */
    public static String probeValue(String api, String result, String lastResult, boolean success) {
        // Null is mapped to "null" so observe never compares against a null result.
        observe(api, result == null ? "null" : result, lastResult, success);
        return result;
    }

    private static void observe(String api, String result, String lastResult, boolean success) {
        // Calls without an api name are ignored and not counted.
        if (api == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Probe probe = PROBES.get(api);
        if (probe == null) {
            probe = new Probe();
            // Two threads can miss the get at the same time; putIfAbsent keeps the first Probe
            // stored, so both count into the same instance.
            Probe prev = PROBES.putIfAbsent(api, probe);
            if (prev != null) {
                probe = prev;
            }
        }
        int suppressed;
        synchronized (probe) {
            // The window runs from the last logged line, not the last call, since lastLogAt only
            // moves when a line is logged. Identical results at 0, 4 and 6 minutes are logged at
            // 0, counted at 4, then logged at 6 with suppressed=1.
            if (result.equals(probe.lastResult) && now - probe.lastLogAt < SAME_RESULT_INTERVAL_MS) {
                probe.suppressed++;
                probe.lastAt = now;
                return;
            }
            // Captured under the lock and reset there, so a suppressed count is reported exactly
            // once, on the next logged line.
            suppressed = probe.suppressed;
            probe.suppressed = 0;
            probe.lastResult = result;
            probe.lastLogAt = now;
            probe.lastAt = now;
            probe.count++;
        }
        // The line is built and logged after the probe lock is released, so the logger is never
        // called while holding it.
        StringBuilder line = new StringBuilder(64);
        line.append("api=").append(api).append(" ret=").append(result);
        if (!TextUtils.isEmpty(lastResult)) {
            line.append(" detail=").append(lastResult);
        }
        if (suppressed > 0) {
            line.append(" suppressed=").append(suppressed);
        }
        if (success) {
            SipLogger.getInstance().i(TAG, line.toString());
        } else {
            SipLogger.getInstance().w(TAG, line.toString());
        }
    }

    /**
     * Records a successful action and clears the pending record if its scene
     * has recovered.
     */
    public static void markSuccess(String action) {
        lastSuccessAt = System.currentTimeMillis();
        lastSuccessAction = action == null ? "" : action;
        resolvePendingIfRecovered();
    }

    public static boolean hasSuccessSince(long since) {
        // A since of 0 is always satisfied because lastSuccessAt is never negative.
        return lastSuccessAt >= since;
    }

    /**
     * Records an integration block, persists it as pending and hands it to
     * LogUploadScheduler unless the same scene was reported within the minimum interval.
     */
    public static void reportBlocked(String scene, String detail) {
        long now = System.currentTimeMillis();
        long lastReportAt = 0;
        synchronized (BLOCKED) {
            // look up the previous report of this scene before adding this one
            for (Iterator<Blocked> it = BLOCKED.descendingIterator(); it.hasNext(); ) {
                Blocked b = it.next();
                if (b.scene != null && b.scene.equals(scene)) {
                    lastReportAt = b.at;
                    break;
                }
            }
            // Drops the oldest entries so the ring never holds more than MAX_BLOCKED_EVENTS (8)
            // events.
            while (BLOCKED.size() >= MAX_BLOCKED_EVENTS) {
                BLOCKED.pollFirst();
            }
            BLOCKED.addLast(new Blocked(scene, detail, now));
            // Counts every block, including suppressed ones and ones already evicted from the
            // ring.
            blockedTotal++;
        }
        // Persisted even when the report is suppressed, so the pending record always holds the
        // latest scene and time. There is only one record, so a different scene overwrites it.
        persistPending(scene, now);
        // lastReportAt stays 0 when the scene is not in the ring, including after eviction, so
        // such a report is never suppressed. A repeat at 30 s is suppressed; one at 61 s is
        // reported.
        if (lastReportAt > 0 && now - lastReportAt < BLOCK_REPORT_MIN_INTERVAL_MS) {
            return; // time-proximity suppression
        }
        // The scheduler re-checks after a delay and uploads only if still blocked
        SipLogger.getInstance().w(TAG, "对接阻断 scene=" + scene
                + (TextUtils.isEmpty(detail) ? "" : (" detail=" + detail)) + "（将在 "
                + 90L + "s 后复核，仍阻断才上传）");
        LogUploadScheduler.getInstance().onIntegrationBlocked(scene, now);
    }

    /**
     * Clears the pending record once its scene has recovered (permission granted,
     * microphone granted, or any success for a missing account).
     */
    private static void resolvePendingIfRecovered() {
        if (appContext == null) {
            return;
        }
        String pendingScene = pendingScene(appContext);
        if (TextUtils.isEmpty(pendingScene)) {
            return;
        }
        boolean recovered;
        if (SCENE_PERMISSION.equals(pendingScene)) {
            recovered = deniedPermissions(appContext).isEmpty();
        } else if (SCENE_CALL_NO_MIC.equals(pendingScene)) {
            recovered = isGranted(appContext, ANDROID_PERMISSION_RECORD_AUDIO);
        } else if (SCENE_NO_ACCOUNT.equals(pendingScene)) {
            // Any recorded success counts as recovery for a missing account.
            recovered = true;
        } else {
            // SCENE_REPORTED and unknown scenes are never cleared here; they stay pending until
            // expiry or an explicit clearPending.
            return;
        }
        if (recovered) {
            clearPending();
        }
    }

    private static final String ANDROID_PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    /**
     * Server information ready: hands over a pending block recorded before,
     * unless it is expired or has recovered.
     */
    public static void onServerReady() {
        if (appContext == null) {
            return;
        }
        String scene = pendingScene(appContext);
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        // A missing time reads as 0, which is always older than PENDING_TTL_MS (86,400,000 ms), so
        // such a record is cleared.
        long at = appContext.getSharedPreferences(PREF_GATE, Context.MODE_PRIVATE).getLong(KEY_PENDING_AT, 0);
        if (System.currentTimeMillis() - at > PENDING_TTL_MS) {
            clearPending();
            return;
        }
        // Drop the record if the scene has recovered meanwhile
        if (!stillBlocked(scene)) {
            SipLogger.getInstance().i(TAG, "服务器信息就绪，但阻断已恢复，清理待补传记录 scene=" + scene);
            clearPending();
            return;
        }
        SipLogger.getInstance().i(TAG, "服务器信息就绪，补传登录前的对接阻断 scene=" + scene
                + "（发生 " + (System.currentTimeMillis() - at) / 1000 + "s 前）");
        // pass the original incident time
        LogUploadScheduler.getInstance().onIntegrationBlocked(scene, at, 0L);
    }

    private static void persistPending(String scene, long at) {
        if (appContext == null) {
            return;
        }
        appContext.getSharedPreferences(PREF_GATE, Context.MODE_PRIVATE).edit()
                .putString(KEY_PENDING_SCENE, scene)
                .putLong(KEY_PENDING_AT, at)
                .apply();
    }

    private static String pendingScene(Context context) {
        if (context == null) {
            return "";
        }
        String scene = context
                .getSharedPreferences(PREF_GATE, Context.MODE_PRIVATE)
                .getString(KEY_PENDING_SCENE, "");
        return scene != null ? scene : "";
    }

    static void clearPending() {
        if (appContext == null) {
            return;
        }
        // clear() removes both the scene and its time together.
        appContext.getSharedPreferences(PREF_GATE, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Whether a scene is still blocking. Permission scenes are checked directly;
     * integrator reports always count as blocked; other scenes count as recovered
     * only after a success later than their last block.
     *
     * Note: {@link #lastSuccessAt} only lives in memory, so after a process
     * restart it is 0 and this returns true.
     */
    public static boolean stillBlocked(String scene) {
        // Without a bound context, permission scenes fall through to the success check below.
        if (SCENE_PERMISSION.equals(scene) && appContext != null) {
            return !deniedPermissions(appContext).isEmpty();
        }
        if (SCENE_CALL_NO_MIC.equals(scene) && appContext != null) {
            return !isGranted(appContext, ANDROID_PERMISSION_RECORD_AUDIO);
        }
        if (SCENE_REPORTED.equals(scene)) {
            return true;
        }
        // No success recorded in this process: recovery cannot be told, still report
        return lastSuccessAt <= 0 || !hasSuccessSince(lastBlockedAt(scene));
    }

    private static long lastBlockedAt(String scene) {
        synchronized (BLOCKED) {
            for (Iterator<Blocked> it = BLOCKED.descendingIterator(); it.hasNext(); ) {
                Blocked b = it.next();
                if (b.scene != null && b.scene.equals(scene)) {
                    return b.at;
                }
            }
        }
        return 0;
    }

    /**
     * Hands a persisted pending block left from an earlier run to the upload
     * scheduler, or clears it once expired. No pending = nothing.
     */
    public static void resumePending() {
        if (appContext == null) {
            return;
        }
        SharedPreferences sp = appContext.getSharedPreferences(PREF_GATE, Context.MODE_PRIVATE);
        String scene = sp.getString(KEY_PENDING_SCENE, "");
        long at = sp.getLong(KEY_PENDING_AT, 0);
        // A record without a time is left in place, not cleared; onServerReady clears it instead.
        if (TextUtils.isEmpty(scene) || at <= 0) {
            return;
        }
        // Unlike onServerReady, this does not check stillBlocked before handing the scene over.
        if (System.currentTimeMillis() - at > PENDING_TTL_MS) {
            clearPending();
            return;
        }
        SipLogger.getInstance().i(TAG, "补传上次未完成的对接阻断记录 scene=" + scene
                + "（发生 " + (System.currentTimeMillis() - at) / 60_000 + " 分钟前）");
        // pass the original incident time
        LogUploadScheduler.getInstance().onIntegrationBlocked(scene, at);
    }

    /**
     * Builds the capability snapshot: permissions, network, last success,
     * probe results and recent blocked events.
     */
    public static JSONObject buildCapabilityJson() {
        JSONObject json = new JSONObject();
        Context context = appContext;
        try {
            JSONArray denied = new JSONArray();
            for (String name : deniedPermissions(context)) {
                denied.put(name);
            }
            json.put("deniedPermissions", denied);
            // only required permissions count here; optional ones are reported separately
            json.put("permissionAllGranted", denied.length() == 0);
            // With no context bound, both denied lists are empty, so permissionAllGranted and
            // bluetoothRouteAvailable read true while this reads false.
            json.put("callPermissionGranted", context != null && isGranted(context,
                    ANDROID_PERMISSION_RECORD_AUDIO));
            JSONArray deniedOptional = new JSONArray();
            for (String name : deniedOptionalPermissions(context)) {
                deniedOptional.put(name);
            }
            json.put("deniedOptionalPermissions", deniedOptional);
            // Optional permissions only affect Bluetooth routing
            json.put("bluetoothRouteAvailable", deniedOptional.length() == 0);
            json.put("sdkApiLevel", Build.VERSION.SDK_INT);
            if (context != null) {
                json.put("networkType", LogPackager.networkType(context));
                json.put("networkConnected", LogPackager.isConnected(context));
            }
            json.put("lastSuccessAt", lastSuccessAt);
            json.put("lastSuccessAction", lastSuccessAction);
            json.put("blockedTotal", blockedTotal);
            JSONObject probes = new JSONObject();
            for (Map.Entry<String, Probe> entry : PROBES.entrySet()) {
                Probe probe = entry.getValue();
                JSONObject one = new JSONObject();
                // Locked so ret, at, times and suppressed come from one consistent state of the
                // probe.
                synchronized (probe) {
                    one.put("ret", probe.lastResult == null ? "" : probe.lastResult);
                    one.put("at", probe.lastLogAt);
                    one.put("times", probe.count);
                    one.put("suppressed", probe.suppressed);
                }
                probes.put(entry.getKey(), one);
            }
            json.put("probes", probes);
            JSONArray blocked = new JSONArray();
            // Iteration must hold the BLOCKED lock because ArrayDeque is not thread-safe and
            // reportBlocked mutates it.
            synchronized (BLOCKED) {
                for (Blocked b : BLOCKED) {
                    JSONObject one = new JSONObject();
                    one.put("scene", b.scene);
                    one.put("detail", b.detail == null ? "" : b.detail);
                    one.put("at", b.at);
                    blocked.put(one);
                }
            }
            json.put("blocked", blocked);
        } catch (JSONException ignore) {
            // ignored; returns what was built so far
        }
        return json;
    }

    private static boolean isGranted(Context context, String permission) {
        if (context == null) {
            return false;
        }
        try {
            // Any failure of the check, not just denial, reads as not granted.
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Required permissions (from getRequiredPermissions()) that are not granted,
     * as short names.
     */
    public static List<String> deniedPermissions(Context context) {
        List<String> out = new ArrayList<>();
        if (context == null) {
            return out;
        }
        try {
            for (String p : SipSdkManager.getInstance().getRequiredPermissions()) {
                if (ContextCompat.checkSelfPermission(context, p)
                        != PackageManager.PERMISSION_GRANTED) {
                    out.add(shortName(p));
                }
            }
        } catch (Throwable ignore) {
            // ignored; returns what was collected
        }
        return out;
    }

    /**
     * Optional permissions (from getOptionalPermissions()) that are not granted,
     * as short names. Informational only; never triggers a report.
     */
    public static List<String> deniedOptionalPermissions(Context context) {
        List<String> out = new ArrayList<>();
        if (context == null) {
            return out;
        }
        try {
            for (String p : SipSdkManager.getInstance().getOptionalPermissions()) {
                if (ContextCompat.checkSelfPermission(context, p)
                        != PackageManager.PERMISSION_GRANTED) {
                    out.add(shortName(p));
                }
            }
        } catch (Throwable ignore) {
            // ignored; returns what was collected
        }
        return out;
    }

    private static String shortName(String permission) {
        if (permission == null) {
            return "";
        }
        int dot = permission.lastIndexOf('.');
        // With no dot the name is returned unchanged; null gives "".
        return dot >= 0 ? permission.substring(dot + 1) : permission;
    }
}
