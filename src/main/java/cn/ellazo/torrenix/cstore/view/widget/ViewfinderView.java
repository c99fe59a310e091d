/*
 * Dims the whole view except a centred square and outlines that square in white. getFrameRect
 * recomputes the square from the current size, so drawing and any caller asking for the frame
 * agree.
 */
package cn.ellazo.torrenix.cstore.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame over the camera preview: the outside dimmed, the square frame in the middle
 * outlined.
 */
public class ViewfinderView extends View {
    private final Paint mask = new Paint();
    private final Paint frame = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at about 38% opacity (0x60 of 0xFF).
        mask.setColor(0x60000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4);
    }

    /** The middle square, two thirds of the narrower side. */
    public Rect getFrameRect() {
        // Integer arithmetic: a 1080×1920 view gives side 720, left 180 and top 600.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFrameRect();
        // Four rectangles cover the band above, the two sides and the band below, leaving the
        // square undimmed.
        canvas.drawRect(0, 0, getWidth(), rect.top, mask);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, mask);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, mask);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), mask);
        canvas.drawRect(rect, frame);
    }
}
