/*
 * Lazily created singleton that wraps a private SharedPreferences file of the SDK application,
 * offering string get, put and remove plus helpers that keep an auth token under one fixed key.
 * MulticriteriaSDKManager.getApplication() must return the application before the first
 * getInstance call, because the constructor uses it.
 */
package com.dortano.multicriteriasdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortano.multicriteriasdk.MulticriteriaSDKManager;

public class SinoSharedPreferences {
    public static SinoSharedPreferences instance;
    public SharedPreferences preferences;

    private SinoSharedPreferences() {
        preferences = MulticriteriaSDKManager.getApplication().getSharedPreferences("sino_minute_sdk_sp",
                Context.MODE_PRIVATE);
    }

    public static SinoSharedPreferences getInstance() {
        if (instance == null) {
            synchronized (SinoSharedPreferences.class) {
                if (instance == null) {
                    instance = new SinoSharedPreferences();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, and the new value is readable from preferences
        // right away.
        editor.apply();
    }

    public void saveAuth(String token) {
        putString("sino_auth", token);
    }

    public void clearAuth() {
        removeKey("sino_auth");
    }

    public String getAuth() {
        return getString("sino_auth");
    }

    public String getString(String key) {
        // A missing key yields an empty string, so getAuth returns "" rather than null when no
        // token has been saved.
        return preferences.getString(key, "");
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

}
