/*
 * Connects AchievementCategoryActivity's annotated fields to the views in its layout and sends
 * back-arrow clicks to onViewClicked. The one-argument constructor searches the window's decor
 * view. unbind clears every field and the click listener, and may run only once.
 */
package cn.ellazo.torrenix.cstore.module.achievement.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;

public class AchievementCategoryActivity_ViewBinding implements Unbinder {
    private AchievementCategoryActivity target;

    private View imgBackView;

    @UiThread
    public AchievementCategoryActivity_ViewBinding(AchievementCategoryActivity target) {
        // Uses the decor view as the search root, so the content view must already be set or the
        // required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AchievementCategoryActivity_ViewBinding(final AchievementCategoryActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // mismatched layout fails here at bind time rather than later.
        target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        // The clicked view is kept so that unbind can detach its listener.
        imgBackView = view;
        // The debouncing listener lets a rapid double tap reach onViewClicked only once, so finish
        // runs a single time.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        target.storeExcel1 = (SmartExcelView) Utils.findRequiredViewAsType(source, R.id.store_excel1, "field 'storeExcel1'", SmartExcelView.class);
        target.storeExcel2 = (SmartExcelView) Utils.findRequiredViewAsType(source, R.id.store_excel2, "field 'storeExcel2'", SmartExcelView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AchievementCategoryActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indexAppName = null;
        target.imgBack = null;
        target.tvTitleRight = null;
        target.storeExcel1 = null;
        target.storeExcel2 = null;
        target.emptyView = null;
        target.scrollView = null;
        target.llRoot = null;

        // Clearing the listener drops the anonymous listener's reference to target.
        imgBackView.setOnClickListener(null);
        imgBackView = null;

    }
}
