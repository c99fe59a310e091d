/*
 * Draws a 2dp bar whose length tracks progress, with the percentage text placed where the bar
 * ends; setProgress clamps the value and triggers the redraw.
 */
package cn.ellazo.torrenix.cstore.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin page-load bar: the reached part (0..100) is filled, followed by the percentage.
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(Color.parseColor("#FE6058"));
        textPaint.setColor(Color.parseColor("#FE6058"));
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped, so -5 shows 0% and 130 shows 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // The text width is kept out of the bar's range so the label still fits at 100%: in a
        // 500px view with 40px text, 50% ends the bar at 230px.
        float reachedEnd = (getWidth() - textWidth) * progress / 100f;
        float barHeight = getResources().getDisplayMetrics().density * 2;
        float centerY = getHeight() / 2f;
        canvas.drawRect(0, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        // Subtracting half of descent plus ascent centres the text vertically on the bar.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
