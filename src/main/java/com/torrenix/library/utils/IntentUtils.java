package com.torrenix.library.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Query parameters of route URLs.
 */
public class IntentUtils {

    /** The decoded value of key, or null when the URI is not hierarchical or has no such key. */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || TextUtils.isEmpty(key) || !uri.isHierarchical()) return null;
        return uri.getQueryParameter(key);
    }

    /** Puts every query parameter of url into bundle as a string (the first value of a repeated key). */
    public static void parseUrlWithBundle(Bundle bundle, String url) {
        if (bundle == null || TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) return;
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
    }
}
