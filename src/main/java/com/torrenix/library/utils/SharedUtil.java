/*
 * Reads and writes typed values in one private SharedPreferences file and stores objects as Gson
 * JSON strings. Each instance() call builds a new wrapper over the application context, so all
 * wrappers share the same file.
 */
package com.torrenix.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's settings store: one SharedPreferences file, objects kept as JSON.
 */
public class SharedUtil {
    /**
     * Plain Gson, so null fields are left out of saved JSON, unlike the serializeNulls instance in
     * Convert.
     */
    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;

    private SharedUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("shared_util", Context.MODE_PRIVATE);
    }

    public static SharedUtil instance(Context context) {
        return new SharedUtil(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply() writes to disk asynchronously, but a read right after it already sees the new
        // value in memory.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // An absent key reads as an empty string, not null.
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public <T> T getObject(String key, Type type) {
        String json = preferences.getString(key, null);
        // An absent key gives null.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public <T> T getObject(String key, Class<T> type) {
        return getObject(key, (Type) type);
    }

    public void saveObject(String key, Object value) {
        preferences.edit().putString(key, GSON.toJson(value)).apply();
    }
}
