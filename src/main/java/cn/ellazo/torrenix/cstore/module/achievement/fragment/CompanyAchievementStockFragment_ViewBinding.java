/*
 * Ties CompanyAchievementStockFragment to its layout. The constructor resolves eleven required ids
 * into the fragment's fields and casts each one to the declared type. It hooks debounced clicks on
 * ll_calendar and ll_area into the fragment's single onClick. unbind nulls those fields, detaches
 * both listeners through the views saved here, and clears the target. A second unbind call throws,
 * so the binding lives from construction to exactly one unbind.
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
import cn.ellazo.torrenix.cstore.module.achievement.view.BringInView;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import com.flyco.tablayout.SegmentTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CompanyAchievementStockFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the guard in unbind relies on this.
     */
    private CompanyAchievementStockFragment target;

    /**
     * Held so the listeners can be removed even after the fragment's own llArea and llCalendar are
     * cleared.
     */
    private View llAreaView;
    private View llCalendarView;

    @UiThread
    public CompanyAchievementStockFragment_ViewBinding(final CompanyAchievementStockFragment target, View source) {
        this.target = target;

        View view;
        // The lookup order differs from the scale binding, but the order has no effect, since each
        // lookup is independent.
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
        // The calendar row gets both a field and a click handler, so the view is fetched once and
        // then cast.
        view = Utils.findRequiredView(source, R.id.ll_calendar, "field 'llCalendar' and method 'onClick'");
        target.llCalendar = Utils.castView(view, R.id.ll_calendar, "field 'llCalendar'", LinearLayout.class);
        llCalendarView = view;
        // Repeated taps close together are dropped before they reach target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.storeExcelShop = Utils.findRequiredViewAsType(source, R.id.store_excel_shop, "field 'storeExcelShop'", SmartExcelView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", SegmentTabLayout.class);
        target.tvCalendarTitle = Utils.findRequiredViewAsType(source, R.id.tv_calendar_title, "field 'tvCalendarTitle'", TextView.class);
        target.tvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'tvCalendar'", TextView.class);
        // The area row shares onClick with the calendar row, and the fragment distinguishes them
        // by view.
        view = Utils.findRequiredView(source, R.id.ll_area, "field 'llArea' and method 'onClick'");
        target.llArea = Utils.castView(view, R.id.ll_area, "field 'llArea'", LinearLayout.class);
        llAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
        // A missing view_bring_in or a view of another type fails here, just as for every other
        // required id.
        target.viewBringIn = Utils.findRequiredViewAsType(source, R.id.view_bring_in, "field 'viewBringIn'", BringInView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanyAchievementStockFragment target = this.target;
        // Guards against clearing twice, which would otherwise call setOnClickListener on null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fragment code that touches these fields after unbind will find them null.
        target.scrollview = null;
        target.smartRl = null;
        target.llCalendar = null;
        target.storeExcelShop = null;
        target.llRoot = null;
        target.tlTab = null;
        target.tvCalendarTitle = null;
        target.tvCalendar = null;
        target.llArea = null;
        target.tvArea = null;
        target.viewBringIn = null;

        // Uses the views saved at bind time, since the fragment's references were just cleared.
        llAreaView.setOnClickListener(null);
        llAreaView = null;
        llCalendarView.setOnClickListener(null);
        llCalendarView = null;
    }
}
