/*
 * Looks up StoreSearchActivity's views under a root view and assigns them to its fields. Clicks on
 * the clear icon, the cancel text and the search content area go to onViewClicked through
 * debouncing listeners. unbind nulls those fields and removes the listeners. It may run only once,
 * and the activity must not touch the bound fields afterwards.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.view.View;
import android.widget.EditText;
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

public class StoreSearchActivity_ViewBinding implements Unbinder {
    private StoreSearchActivity target;

    /**
     * These are kept only so unbind can remove their click listeners.
     */
    private View imageSearchCancelView;
    private View tvCancelView;
    private View searchContentView;

    @UiThread
    public StoreSearchActivity_ViewBinding(StoreSearchActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StoreSearchActivity_ViewBinding(StoreSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, and the quoted text names the field in that error.
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
        // image_search_cancel is both a field and a click target. It is found once, then cast for
        // the field and kept for its listener.
        view = Utils.findRequiredView(source, R.id.image_search_cancel, "field 'imageSearchCancel' and method 'onViewClicked'");
        target.imageSearchCancel = Utils.castView(view, R.id.image_search_cancel, "field 'imageSearchCancel'", ImageView.class);
        imageSearchCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_store_search, "field 'searchRecyclerView'", RecyclerView.class);
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
        target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", LinearLayout.class);
        target.tvLoadingLabel = Utils.findRequiredViewAsType(source, R.id.tv_loading_label, "field 'tvLoadingLabel'", TextView.class);
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_search_content, "method 'onViewClicked'");
        searchContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets this.target be cleared first, so any second call throws, and the
        // activity's fields are still nulled afterwards.
        StoreSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editSearch = null;
        target.imageSearchCancel = null;
        target.searchRecyclerView = null;
        target.llLoading = null;
        target.llResult = null;
        target.tvLoadingLabel = null;
        target.llSearch = null;

        // Removing the listeners drops the references from these views back to the activity.
        imageSearchCancelView.setOnClickListener(null);
        imageSearchCancelView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        searchContentView.setOnClickListener(null);
        searchContentView = null;
    }
}
