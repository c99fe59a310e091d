/*
 * Draws a stroked rectangle for each scanned code over the camera preview and turns a tap inside
 * one into a callback with that code's value. The caller clears the overlay, adds one
 * HmsScanGraphic per code, and calls setCameraInfo so camera-frame coordinates scale onto the
 * view. Each graphic reads its overlay's scale fields every time it computes bounds, so a later
 * scale change moves marks already added.
 */
package cn.ellazo.torrenix.cstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay that marks each code found on the camera preview; a tap on a mark reports its value.
 */
public class ScanResultView extends View {

    public interface OnResultViewListener {
        void onResultViewClick(String result);
    }

    private final List<HmsScanGraphic> graphics = new ArrayList<>();
    private OnResultViewListener listener;
    /**
     * Preview size over camera size on each axis; both stay 1 until setCameraInfo gets valid
     * sizes, so until then bounds are drawn in camera pixels.
     */
    private float widthScale = 1f;
    private float heightScale = 1f;

    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResultViewListener(OnResultViewListener listener) {
        this.listener = listener;
    }

    public void clear() {
        graphics.clear();
        postInvalidate();
    }

    /**
     * Adds without invalidating, so the new mark appears at the next redraw.
     */
    public void add(HmsScanGraphic graphic) {
        graphics.add(graphic);
    }

    /** The camera frame's size, so code positions scale onto the preview shown. */
    public void setCameraInfo(int cameraWidth, int cameraHeight, View preview) {
        // Skipped when a camera size is zero or the preview has no width yet, keeping the previous
        // scale. Example: a 1080-wide preview over a 1920-wide camera frame gives widthScale
        // 0.5625.
        if (cameraWidth > 0 && cameraHeight > 0 && preview != null && preview.getWidth() > 0) {
            widthScale = (float) preview.getWidth() / cameraWidth;
            heightScale = (float) preview.getHeight() / cameraHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (HmsScanGraphic graphic : graphics) graphic.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (HmsScanGraphic graphic : graphics) {
                // The first graphic in add order whose scaled bounds hold the tap point wins;
                // touch coordinates are truncated to ints to match the Rect.
                if (graphic.bounds().contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) listener.onResultViewClick(graphic.scan.getOriginalValue());
                    return true;
                }
            }
        }
        // Every touch is consumed, hit or not, so touches never reach views beneath the overlay.
        return true;
    }

    /** One code's mark: its border rectangle scaled onto the preview. */
    public static class HmsScanGraphic {
        private final ScanResultView overlay;
        final HmsScan scan;
        private final Paint paint = new Paint();

        public HmsScanGraphic(ScanResultView overlay, HmsScan scan, int color, int index) {
            this.overlay = overlay;
            this.scan = scan;
            // A colour of 0 counts as unset and becomes green.
            paint.setColor(color == 0 ? Color.GREEN : color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        Rect bounds() {
            Rect rect = scan.getBorderRect();
            // A scan without a border rectangle gives an empty Rect, which draws nothing and
            // contains no tap point.
            if (rect == null) return new Rect();
            return new Rect((int) (rect.left * overlay.widthScale), (int) (rect.top * overlay.heightScale),
                    (int) (rect.right * overlay.widthScale), (int) (rect.bottom * overlay.heightScale));
        }

        void draw(Canvas canvas) {
            canvas.drawRect(bounds(), paint);
        }
    }
}
