/*
 * Spreads the index strings evenly down the view's height, one slot each, and maps a touch's
 * vertical position to the slot under it, reporting that string to the listener.
 */
package cn.ellazo.torrenix.cstore.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A side bar of index letters; touching a letter reports it.
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    /**
     * Starts empty, so drawing and touch handling do nothing until setIndexItems is called.
     */
    private String[] indexItems = new String[0];
    private OnSelectIndexItemListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexItems(String... indexItems) {
        this.indexItems = indexItems;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexItems.length == 0) return;
        float step = (float) getHeight() / indexItems.length;
        for (int i = 0; i < indexItems.length; i++) {
            // Each string is centred horizontally in the middle of its slot; adding a third of the
            // text size lowers the baseline so the glyphs look centred.
            canvas.drawText(indexItems[i], getWidth() / 2f, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexItems.length == 0 || getHeight() == 0) return false;
        // The slot is the touch's fraction of the height times the item count: y 300 in a 600px
        // bar with 26 letters gives 13. Every down, move and up event reports, so dragging within
        // one slot reports the same string repeatedly.
        int index = (int) (event.getY() / getHeight() * indexItems.length);
        if (index >= 0 && index < indexItems.length && listener != null) listener.onSelectIndexItem(indexItems[index]);
        // Returns true while there are items, so the bar keeps receiving the move events of a
        // drag.
        return true;
    }
}
