/*
 * Feeds a ViewPager from a fixed list of EveryStepView pages, one per position. The pages are
 * created up front and reused: they are attached when the pager asks for them and detached when it
 * lets them go. Each page view serves as its own key.
 */
package cn.ellazo.torrenix.cstore.module.chronic.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.ellazo.torrenix.cstore.module.chronic.view.EveryStepView;

import java.util.ArrayList;

/**
 * The pages of the health-file editor, one EveryStepView per group.
 */
public class ChronicStepViewAdapter extends PagerAdapter {
    /**
     * Page count and order come from this list; it is not copied.
     */
    private final ArrayList<EveryStepView> views;

    public ChronicStepViewAdapter(ArrayList<EveryStepView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        EveryStepView view = views.get(position);
        // A page that still has a parent is not added again, since adding a view that already has
        // a parent throws.
        if (view.getParent() == null) container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the page; the view stays in the list, so its state survives for the next
        // instantiateItem.
        container.removeView((View) object);
    }
}
