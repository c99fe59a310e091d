/*
 * Handles every touch itself, since intercepting all events keeps children from receiving them.
 * onTouchEvent tracks the down point, the last point and a dragging flag. Moves beyond the slop
 * switch on dragging and shift the view by each step, clamped to the parent. An up without
 * dragging fires the listener.
 */
package cn.ellazo.torrenix.cstore.module.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Floating button the user can drag around inside its parent. A touch that moves less than the
 * touch slop is a tap and reaches the OnClickListener; a drag does not.
 */
public class DragFloatActionLayout extends FrameLayout {

    public interface OnClickListener {
        void onClick();
    }

    private final int touchSlop;
    private OnClickListener clickListener;
    private float downX;
    private float downY;
    /**
     * The last raw position is updated on every move, even before dragging starts. So the first
     * drag step moves the view only by that step, not by the whole slop distance.
     */
    private float lastX;
    private float lastY;
    private boolean dragging;

    public DragFloatActionLayout(Context context) {
        this(context, null);
    }

    public DragFloatActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * This is a separate listener type from View's; onTouchEvent never calls performClick, so taps
     * reach only this one.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses screen coordinates, because view-relative coordinates would change as the view
        // moves under the finger.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = rawX;
                downY = lastY = rawY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 16 px, a finger 10 px right and 10 px down is about 14.1
                // px away and still counts as a tap; 12 and 12 is about 17 px and starts a drag.
                if (!dragging && Math.hypot(rawX - downX, rawY - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveBy(rawX - lastX, rawY - lastY);
                }
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && clickListener != null) {
                    clickListener.onClick();
                }
                break;
            // ACTION_CANCEL falls through to here, so a cancelled gesture never fires a click.
            default:
                break;
        }
        return true;
    }

    /** Moves the view, kept inside the parent's bounds. */
    private void moveBy(float dx, float dy) {
        float x = getX() + dx;
        float y = getY() + dy;
        if (getParent() instanceof ViewGroup) {
            View parent = (View) getParent();
            // Example: with a parent 1080 wide and a view 150 wide, x 1000 becomes 930 and x -20
            // becomes 0. If the parent is narrower than the view, x is pinned at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
