/*
 * Contract for crash-capture setup from a context and settings path.
 */
package com.android.ttxtcrash;

import android.content.Context;

public interface ICrash {
    void init(Context context, String settingPath);
}
