package cn.ellazo.torrenix.cstore.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class UtilBox {

    /** The screen's width in pixels. */
    public static int getWindowWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
