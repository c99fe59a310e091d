/*
 * Converts display sizes to pixels: status bar height from system resources and dp values to px
 * using the system display density.
 */
package com.android.sip.sdk.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算工具。
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** 系统状态栏高度（px），取不到时为 0。 */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, so that
        // case yields 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest. For example 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
