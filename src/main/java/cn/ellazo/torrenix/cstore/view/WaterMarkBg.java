package cn.ellazo.torrenix.cstore.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background that repeats a text over the whole bounds, in rows and columns, drawn in the given
 * "#RRGGBB" / "#AARRGGBB" colour. rotate tilts the text by -30 degrees; transparent leaves the
 * background unfilled instead of white.
 */
public class WaterMarkBg extends Drawable {

    private static final float TEXT_SIZE = 36f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final boolean rotate;
    private final boolean transparent;

    public WaterMarkBg(String text, boolean rotate, String color) {
        this(text, rotate, color, false);
    }

    public WaterMarkBg(String text, boolean rotate, String color, boolean transparent) {
        this.text = text;
        this.rotate = rotate;
        this.transparent = transparent;
        paint.setColor(Color.parseColor(color));
        paint.setTextSize(TEXT_SIZE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        float textWidth = paint.measureText(text);
        float stepX = textWidth + TEXT_SIZE * 3;
        float stepY = TEXT_SIZE * 5;
        canvas.save();
        if (rotate) {
            canvas.rotate(-30, bounds.exactCenterX(), bounds.exactCenterY());
        }
        // The rotated grid starts and ends one bounds-size outside, so rotation leaves no gaps.
        int extra = Math.max(bounds.width(), bounds.height());
        int row = 0;
        for (float y = bounds.top - extra; y <= bounds.bottom + extra; y += stepY, row++) {
            float offset = (row % 2) * stepX / 2;
            for (float x = bounds.left - extra + offset; x <= bounds.right + extra; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
