package cn.ellazo.torrenix.cstore.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * dp/px conversions and text width.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width in px of text drawn at 14dp, the size of the tab titles. */
    public static int getTextWdith(Context context, String text) {
        if (text == null) return 0;
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics()));
        return (int) Math.ceil(paint.measureText(text));
    }
}
