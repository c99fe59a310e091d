/*
 * Binds CompanyAchievementScaleFragment's views from the root view passed in. The constructor
 * looks up each of the thirteen required ids, casts it and stores it in the fragment's fields. It
 * also attaches debounced click listeners on ll_area and ll_calendar that both forward to the
 * fragment's onClick. unbind reverses all of this: it clears every field, removes the two
 * listeners and drops the target, so it may run only once. The layout holding all these ids must
 * exist before construction, because a missing id or a wrong view type fails the lookup.
 */
package cn.ellazo.torrenix.cstore.module.achievement.fragment;

import android.view.View;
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
import cn.ellazo.torrenix.cstore.module.achievement.view.ScaleView;
import com.flyco.tablayout.SegmentTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CompanyAchievementScaleFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It becomes null in unbind, and that is how a second unbind is
     * detected.
     */
    private CompanyAchievementScaleFragment target;

    /**
     * Saved apart from the fragment's fields so unbind can still remove the listeners after those
     * fields are nulled.
     */
    private View llAreaView;
    private View llCalendarView;

    @UiThread
    public CompanyAchievementScaleFragment_ViewBinding(final CompanyAchievementScaleFragment target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the error message raised when the id is absent from
        // source.
        view = Utils.findRequiredView(source, R.id.ll_area, "field 'llArea' and method 'onClick'");
        target.llArea = Utils.castView(view, R.id.ll_area, "field 'llArea'", LinearLayout.class);
        llAreaView = view;
        // The debouncing listener suppresses rapid repeated clicks, so a fast double tap on the
        // area row reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Both rows call the same target.onClick, which has to tell them apart by the clicked
        // view.
        view = Utils.findRequiredView(source, R.id.ll_calendar, "field 'llCalendar' and method 'onClick'");
        target.llCalendar = Utils.castView(view, R.id.ll_calendar, "field 'llCalendar'", LinearLayout.class);
        llCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without listeners need no saved reference; one call does both the lookup and the
        // cast.
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
        target.tvCalendarTitle = Utils.findRequiredViewAsType(source, R.id.tv_calendar_title, "field 'tvCalendarTitle'", TextView.class);
        target.tvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'tvCalendar'", TextView.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        target.viewScale = Utils.findRequiredViewAsType(source, R.id.view_scale, "field 'viewScale'", ScaleView.class);
        target.storeExcel1 = Utils.findRequiredViewAsType(source, R.id.store_excel1, "field 'storeExcel1'", SmartExcelView.class);
        target.storeExcel2 = Utils.findRequiredViewAsType(source, R.id.store_excel2, "field 'storeExcel2'", SmartExcelView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
        target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", SegmentTabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanyAchievementScaleFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's view fields are null, so fragment code running after unbind
        // must not assume they are set.
        target.llArea = null;
        target.llCalendar = null;
        target.tvArea = null;
        target.tvCalendarTitle = null;
        target.tvCalendar = null;
        target.scrollview = null;
        target.llRoot = null;
        target.viewScale = null;
        target.storeExcel1 = null;
        target.storeExcel2 = null;
        target.llBottom = null;
        target.smartRl = null;
        target.tlTab = null;

        // Listeners are removed through the saved references because the fragment fields no longer
        // hold these views.
        llAreaView.setOnClickListener(null);
        llAreaView = null;
        llCalendarView.setOnClickListener(null);
        llCalendarView = null;
    }
}
