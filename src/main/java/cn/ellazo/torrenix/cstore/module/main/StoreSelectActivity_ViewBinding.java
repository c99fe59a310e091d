/*
 * Binds StoreSelectActivity's view fields to views found by id under a root view, wires two click
 * handlers, and undoes all of it in unbind. Construction looks up each required id once and writes
 * the result straight into the activity's fields. The back image and the active-search row both
 * send taps through a DebouncingOnClickListener to the activity's onViewClicked. unbind may run
 * only once after construction: it clears the activity reference first, so a second call finds it
 * null and throws.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.view.widget.WaveSideBar;

public class StoreSelectActivity_ViewBinding implements Unbinder {

    private StoreSelectActivity target;
    /**
     * These hold the views that received click listeners so unbind can remove them; the
     * active-search row has no matching field on the activity.
     */
    private View imgBackView;
    private View activeSearchView;

    @UiThread
    public StoreSelectActivity_ViewBinding(StoreSelectActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StoreSelectActivity_ViewBinding(StoreSelectActivity target, View source) {
        this.target = target;
        View view;

        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
        target.recycleBiz = Utils.findRequiredViewAsType(source, R.id.rv_biz, "field 'recycleBiz'", RecyclerView.class);
        target.recycleStore = Utils.findRequiredViewAsType(source, R.id.rv_store_select, "field 'recycleStore'", RecyclerView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'mSideBar'", WaveSideBar.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.llNearbyStore = Utils.findRequiredViewAsType(source, R.id.ll_nearby_store, "field 'llNearbyStore'", LinearLayout.class);
        target.llNearby = Utils.findRequiredViewAsType(source, R.id.ll_nearby, "field 'llNearby'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_active_search, "method 'onViewClicked'");
        activeSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreSelectActivity target = this.target;
        // Clearing this.target before the fields makes the method single-use: a repeat call throws
        // instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.indexAppName = null;
        target.recycleBiz = null;
        target.recycleStore = null;
        target.mSideBar = null;
        target.tvEmpty = null;
        target.llNearbyStore = null;
        target.llNearby = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which in
        // turn hold the activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;

        activeSearchView.setOnClickListener(null);
        activeSearchView = null;

    }
}
