/*
 * Stores recently connected BLE devices in private SharedPreferences and reads them back per
 * vendor. remember puts the new device at the front of the stored list, drops older entries with
 * the same MAC, caps the list and records the device's vendor as the last vendor.
 * getDevicesForVendor reads the list back, filters it against BleCatalog and returns the newest
 * few, and snapshot combines both reads for the last vendor. Each method swallows failures and
 * returns an empty or null result instead of throwing.
 */
package cn.ellazo.torrenix.cstore.module.chronic.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按厂商记忆最近连接过的设备（SharedPreferences）。
 */
public final class BleVendorMemory {
    /**
     * lastVendor holds "dortano" or "botang"; devices is a JSON array of {mac, deviceType,
     * vendor, name, lastConnectTime}, newest first, with at most MAX entries.
     */
    private static final String PREF = "ble_vendor_memory_v1";
    private static final String KEY_LAST_VENDOR = "lastVendor";
    private static final String KEY_DEVICES = "devices";
    /**
     * Caps the stored list, and the newly remembered entry counts toward the cap.
     */
    private static final int MAX = 30;
    private static final String TAG = "BleVendorMemory";

    private BleVendorMemory() {}

    /**
     * Returns null for a null context, an unset key, any value other than the two vendor keys, or
     * a failed read.
     */
    public static String getLastVendor(Context context) {
        if (context == null) return null;
        try {
            String v = context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE)
                    .getString(KEY_LAST_VENDOR, null);
            if ("dortano".equals(v) || "botang".equals(v)) {
                return v;
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static JSONArray getDevicesForVendor(Context context, String vendor, int limit) {
        JSONArray out = new JSONArray();
        if (context == null || TextUtils.isEmpty(vendor)) {
            return out;
        }
        // Clamps the limit into 1..5, so 0 becomes 1 and 10 becomes 5.
        int lim = Math.max(1, Math.min(limit, 5));
        try {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
            List<JSONObject> all = loadAll(sp);
            List<JSONObject> filtered = new ArrayList<>();
            for (JSONObject o : all) {
                if (o == null || !vendor.equals(o.getString("vendor"))) {
                    continue;
                }
                String mac = o.getString("mac");
                if (TextUtils.isEmpty(mac)) {
                    continue;
                }
                int dt = o.getIntValue("deviceType");
                // The stored vendor must also match the vendor BleCatalog gives the stored
                // deviceType, so entries whose type is unsupported or maps to another vendor are
                // hidden.
                if (!BleCatalog.isSupported(dt) || !vendorKey(BleCatalog.vendorOf(dt)).equals(vendor)) {
                    continue;
                }
                filtered.add(o);
            }
            // Sorts newest first by lastConnectTime. An entry without that field reads as 0 and
            // sorts last.
            Collections.sort(filtered, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    long ta = a.getLongValue("lastConnectTime");
                    long tb = b.getLongValue("lastConnectTime");
                    return Long.compare(tb, ta);
                }
            });
            for (int i = 0; i < filtered.size() && i < lim; i++) {
                out.add(filtered.get(i));
            }
        } catch (Throwable ex) {
            Log.w(TAG, "getDevicesForVendor", ex);
        }
        return out;
    }

    /**
     * A null context, an empty MAC or an unsupported type returns without writing anything.
     */
    public static void remember(Context context, int deviceType, String mac, String name) {
        if (context == null || TextUtils.isEmpty(mac)) {
            return;
        }
        if (!BleCatalog.isSupported(deviceType)) {
            return;
        }
        try {
            String vendor = vendorKey(BleCatalog.vendorOf(deviceType));
            String normalized = normalizeMac(mac);
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
            List<JSONObject> all = loadAll(sp);

            // An ordered JSONObject keeps insertion key order in the stored JSON.
            JSONObject entry = new JSONObject(true);
            entry.put("mac", normalized);
            entry.put("deviceType", deviceType);
            entry.put("vendor", vendor);
            entry.put("name", name == null ? "" : name);
            entry.put("lastConnectTime", System.currentTimeMillis());

            List<JSONObject> merged = new ArrayList<>();
            merged.add(entry);

            // Walks the old list in its stored order after the new entry, so the result stays
            // newest first.
            for (JSONObject o : all) {
                if (o == null) {
                    continue;
                }
                String m2 = normalizeMac(o.getString("mac"));
                // Old entries with the same normalized MAC, or with no MAC, are dropped. When the
                // new name is empty, a non-empty name from a dropped entry is carried over.
                if (TextUtils.isEmpty(m2) || normalized.equals(m2)) {
                    if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(o.getString("name"))) {
                        entry.put("name", o.getString("name"));
                    }
                    continue;
                }
                merged.add(o);
                // The new entry sits at index 0, so breaking here leaves at most MAX (30) entries
                // and discards the older ones beyond that.
                if (merged.size() >= MAX) {
                    break;
                }
            }

            // Both keys go through one editor, so the last vendor and the list change together.
            // apply writes to disk asynchronously.
            sp.edit()
                    .putString(KEY_LAST_VENDOR, vendor)
                    .putString(KEY_DEVICES, JSON.toJSONString(merged))
                    .apply();
            Log.i(TAG, "remember vendor=" + vendor + " mac=" + normalized + " type=" + deviceType);
        } catch (Throwable ex) {
            Log.w(TAG, "remember", ex);
        }
    }

    /**
     * Produces {lastVendor, devices, count} for up to 5 devices. With no valid last vendor,
     * lastVendor is the empty string, devices is empty and count is 0.
     */
    public static JSONObject snapshot(Context context) {
        JSONObject data = new JSONObject(true);
        String lastVendor = getLastVendor(context);
        data.put("lastVendor", lastVendor == null ? "" : lastVendor);
        JSONArray devices = lastVendor == null ? new JSONArray() : getDevicesForVendor(context, lastVendor, 5);
        data.put("devices", devices);
        data.put("count", devices.size());
        return data;
    }

    /**
     * A missing key reads as "[]" and null elements are skipped. A parse failure is swallowed,
     * leaving the list empty or holding only the elements read before the failure.
     */
    private static List<JSONObject> loadAll(SharedPreferences sp) {
        List<JSONObject> out = new ArrayList<>();
        try {
            String raw = sp.getString(KEY_DEVICES, "[]");
            JSONArray arr = JSON.parseArray(raw);
            if (arr == null) {
                return out;
            }
            for (int i = 0; i < arr.size(); i++) {
                JSONObject o = arr.getJSONObject(i);
                if (o != null) {
                    out.add(o);
                }
            }
        } catch (Throwable ignore) {
        }
        return out;
    }

    /**
     * Trims and upper-cases, so " aa:bb " and "AA:BB" match. Null becomes the empty string, which
     * callers treat as having no MAC.
     */
    private static String normalizeMac(String mac) {
        return mac == null ? "" : mac.trim().toUpperCase();
    }

    private static String vendorKey(BleCatalog.Vendor vendor) {
        return vendor == BleCatalog.Vendor.BOTANG ? "botang" : "dortano";
    }
}
