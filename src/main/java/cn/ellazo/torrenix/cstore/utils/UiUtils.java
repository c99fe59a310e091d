package cn.ellazo.torrenix.cstore.utils;

import android.content.res.Resources;

/**
 * Screen measures that need no context.
 */
public class UiUtils {

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
