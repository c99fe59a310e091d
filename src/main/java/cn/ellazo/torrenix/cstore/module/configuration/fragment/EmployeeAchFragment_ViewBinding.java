/*
 * Wires an EmployeeAchFragment to the views inside its layout. The constructor looks up each
 * required view by id, casts it to the field's type and stores it in the fragment. It also hooks
 * four views to the fragment's click handlers through debounced listeners. unbind undoes all of
 * this once, clearing the fragment's fields and detaching the listeners so the fragment no longer
 * holds the views.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.view.MarqueeText;
import cn.ellazo.torrenix.cstore.module.dianzhang.view.StoreChartView;
import cn.ellazo.torrenix.cstore.module.employee.view.EmployeeMyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EmployeeAchFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind finds it null and throws.
     */
    private EmployeeAchFragment target;

    /**
     * The clickable views are kept here, apart from the fragment's fields, so unbind can remove
     * their listeners. llPeople has no fragment field at all.
     */
    private View llCalendarView;
    private View llPeopleView;
    private View tvTab1View;
    private View tvTab2View;

    @UiThread
    public EmployeeAchFragment_ViewBinding(final EmployeeAchFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup is required: a missing id, or a view of another type, fails with an
        // exception naming the field. The layout must therefore contain every one of these ids.
        target.categoryChartView = Utils.findRequiredViewAsType(source, R.id.view_category, "field 'categoryChartView'", StoreChartView.class);
        target.nsContent = Utils.findRequiredViewAsType(source, R.id.ns_content, "field 'nsContent'", NestedScrollView.class);
        target.viewDataShow = Utils.findRequiredViewAsType(source, R.id.view_data_show, "field 'viewDataShow'", EmployeeMyView.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.noticeImg = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'noticeImg'", ImageView.class);
        target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.tvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'tvCalendar'", TextView.class);
        target.tvCalendarTitle = Utils.findRequiredViewAsType(source, R.id.tv_calendar_title, "field 'tvCalendarTitle'", TextView.class);
        target.rvTaskData = Utils.findRequiredViewAsType(source, R.id.rv_ach_task_data, "field 'rvTaskData'", RecyclerView.class);
        // For clickable views the raw view is found first and then cast for the field, so the same
        // view serves both the field and the listener.
        view = Utils.findRequiredView(source, R.id.tv_tab_1, "field 'tvTab1' and method 'onViewClicked'");
        target.tvTab1 = Utils.castView(view, R.id.tv_tab_1, "field 'tvTab1'", TextView.class);
        tvTab1View = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both tabs share onViewClicked, so the handler has to tell them apart by the
                // clicked view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tab_2, "field 'tvTab2' and method 'onViewClicked'");
        target.tvTab2 = Utils.castView(view, R.id.tv_tab_2, "field 'tvTab2'", TextView.class);
        tvTab2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llTabTitle = Utils.findRequiredViewAsType(source, R.id.ll_tab_title, "field 'llTabTitle'", LinearLayout.class);
        target.tvTaskTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tvTaskTitle'", TextView.class);
        // llCalendar and llPeople both go to onClick, which is separate from the tabs'
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.ll_calendar, "field 'llCalendar' and method 'onClick'");
        target.llCalendar = Utils.castView(view, R.id.ll_calendar, "field 'llCalendar'", LinearLayout.class);
        llCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPeople = Utils.findRequiredViewAsType(source, R.id.tv_people, "field 'tvPeople'", MarqueeText.class);
        // Only a click target; the fragment gets no field for this view.
        view = Utils.findRequiredView(source, R.id.ll_people, "method 'onClick'");
        llPeopleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EmployeeAchFragment target = this.target;
        // Guards against a second unbind, which would otherwise reach the listener views after
        // they were set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's fields lets the old view hierarchy be collected while the
        // fragment object itself lives on.
        target.categoryChartView = null;
        target.nsContent = null;
        target.viewDataShow = null;
        target.smartRl = null;
        target.llContent = null;
        target.noticeImg = null;
        target.noticeText = null;
        target.llEmpty = null;
        target.tvCalendar = null;
        target.tvCalendarTitle = null;
        target.rvTaskData = null;
        target.tvTab1 = null;
        target.tvTab2 = null;
        target.llTabTitle = null;
        target.tvTaskTitle = null;
        target.llCalendar = null;
        target.tvPeople = null;

        // Listeners are removed before the references are dropped, so the detached views no longer
        // call back into the fragment.
        llCalendarView.setOnClickListener(null);
        llCalendarView = null;
        llPeopleView.setOnClickListener(null);
        llPeopleView = null;
        tvTab1View.setOnClickListener(null);
        tvTab1View = null;
        tvTab2View.setOnClickListener(null);
        tvTab2View = null;
    }
}
