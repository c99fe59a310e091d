/*
 * Returns the current display width in pixels from the context's display metrics.
 */
package com.torrenix.library.utils;

import android.content.Context;

/**
 * Screen width in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
