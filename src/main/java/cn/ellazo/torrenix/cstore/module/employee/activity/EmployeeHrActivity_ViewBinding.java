/*
 * Binds EmployeeHrActivity's back button, title, chart and table fields to views looked up by id,
 * and attaches the back button's click handler. unbind clears every bound field and removes the
 * listener, and it can run only once.
 */
package cn.ellazo.torrenix.cstore.module.employee.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.module.dianzhang.view.StoreChartView;

public class EmployeeHrActivity_ViewBinding implements Unbinder {
    private EmployeeHrActivity target;

    /**
     * Kept so that unbind can still remove the click listener after the target's fields are
     * cleared.
     */
    private View llBackView;

    @UiThread
    public EmployeeHrActivity_ViewBinding(EmployeeHrActivity target) {
        // Uses the window's decor view as the search root, so ids are looked up in the whole
        // activity content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmployeeHrActivity_ViewBinding(final EmployeeHrActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing. The text names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
        target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        llBackView = view;
        // The debouncing listener ignores rapid repeat taps before calling onViewClicked, which
        // finishes the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);

        target.viewCategory = Utils.findRequiredViewAsType(source, R.id.view_category, "field 'viewCategory'", StoreChartView.class);
        target.storeMainExcel = Utils.findRequiredViewAsType(source, R.id.store_main_excel, "field 'storeMainExcel'", SmartExcelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmployeeHrActivity target = this.target;
        // target is cleared on the first call, so a second unbind fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llBack = null;
        target.indexAppName = null;

        target.viewCategory = null;
        target.storeMainExcel = null;

        // Removes the listener so the button no longer holds a reference back to the activity
        // through it.
        llBackView.setOnClickListener(null);
        llBackView = null;

    }
}
