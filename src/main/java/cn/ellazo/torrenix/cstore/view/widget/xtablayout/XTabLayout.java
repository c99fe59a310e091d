/*
 * Builds one equal-width TextView per adapter page inside a horizontal strip and keeps the
 * selection in step with the pager in both directions. A tap sets the pager's current item. The
 * pager's page-selected event then recolours the tabs and redraws. onDraw paints the underline
 * under the child whose index is in selected. Tabs are built once, in setupWithViewPager, so the
 * pager needs its adapter before that call.
 */
package cn.ellazo.torrenix.cstore.view.widget.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs bound to a ViewPager: one tab per page, titled by the adapter's page title. Tapping
 * a tab shows its page; the selected tab is coloured and underlined.
 */
public class XTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#FE6058");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    /**
     * Only child of this scroll view; its children are the tabs in page order, so a child index
     * equals a page position.
     */
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    /**
     * Index of the underlined tab; a value with no matching child draws no underline.
     */
    private int selected;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill the viewport so the weighted tabs stretch across the full width instead of
        // shrinking to their text.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this the container skips onDraw and the underline never appears.
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Tabs are built before select runs, so the first colouring finds them.
        populate();
        select(pager.getCurrentItem());
    }

    private void populate() {
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter gives zero tabs and an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        // 12 dp of side padding converted to pixels, for example 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the pager fires onPageSelected, which recolours the tabs, so the
                    // click handler does not call select itself.
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip width evenly: with 4 tabs, each gets a
            // quarter.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // Requests a redraw so onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = strip.getChildAt(selected);
        if (tab != null) {
            // The underline is 2 dp tall, for example 6 px at density 3, drawn along the bottom
            // edge from the tab's left to its right.
            float height = getResources().getDisplayMetrics().density * 2;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
