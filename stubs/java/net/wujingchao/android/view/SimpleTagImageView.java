/*
 * Stand-in for SimpleTagImageView (net.wujingchao.android.view, not served): an ImageView with a
 * tag text drawn across its corner.
 */
package net.wujingchao.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SimpleTagImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tagText;

    public SimpleTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20f);
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
        invalidate();
    }

    public String getTagText() {
        return tagText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Plain white text at the lower left in this stub; the library draws the tag on a coloured
        // strip across a corner.
        if (tagText != null) canvas.drawText(tagText, 4, getHeight() - 6, paint);
    }
}
