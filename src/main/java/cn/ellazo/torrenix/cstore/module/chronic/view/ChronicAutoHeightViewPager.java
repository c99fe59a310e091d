/*
 * A ViewPager that measures each child with no height limit and fixes its own height to the
 * tallest child. It can also ignore touch input entirely.
 */
package cn.ellazo.torrenix.cstore.module.chronic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager as tall as its tallest page; with noScroll set it turns pages only through its tabs.
 */
public class ChronicAutoHeightViewPager extends ViewPager {
    private boolean noScroll;

    public ChronicAutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * With noScroll set, touches are neither intercepted nor consumed, so they reach the pages'
     * own views and only programmatic page changes remain.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each child report its full content height. Pages that are not
            // currently children are not counted.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // If no child has any height, for example before any page is added, the incoming height
        // spec is kept.
        if (height > 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
