/*
 * Binds StoreGoodsTaskFragment's ten view fields from the root view passed in and sends taps on
 * the calendar text and the people row to onViewClicked. onViewClicked gets the tapped View so it
 * can tell the two apart. Both clickable views are also fields, so each is found once and then
 * cast. The uncast references are kept here for unbind, which nulls the fields, removes both
 * listeners and throws if run twice.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.view.MarqueeText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoreGoodsTaskFragment_ViewBinding implements Unbinder {
    private StoreGoodsTaskFragment target;

    /**
     * These point at the same objects as the tvCalendar and llPeople fields. They are held here
     * because unbind nulls those fields before it detaches the listeners.
     */
    private View tvCalendarView;
    private View llPeopleView;

    @UiThread
    public StoreGoodsTaskFragment_ViewBinding(final StoreGoodsTaskFragment target, View source) {
        this.target = target;

        View view;
        target.rvStoreData = Utils.findRequiredViewAsType(source, R.id.rv_main_store_data, "field 'rvStoreData'", RecyclerView.class);
        target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        // Here the calendar text itself, rather than a surrounding row, is the tap target.
        view = Utils.findRequiredView(source, R.id.tv_calendar, "field 'tvCalendar' and method 'onViewClicked'");
        target.tvCalendar = Utils.castView(view, R.id.tv_calendar, "field 'tvCalendar'", TextView.class);
        tvCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCalendarTitle = Utils.findRequiredViewAsType(source, R.id.tv_calendar_title, "field 'tvCalendarTitle'", TextView.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        // Casting to View.class accepts any view, so this lookup fails only when the id is absent.
        target.viewDivider = Utils.findRequiredViewAsType(source, R.id.view_divider, "field 'viewDivider'", View.class);
        target.tvPeople = Utils.findRequiredViewAsType(source, R.id.tv_people, "field 'tvPeople'", MarqueeText.class);
        view = Utils.findRequiredView(source, R.id.ll_people, "field 'llPeople' and method 'onViewClicked'");
        target.llPeople = Utils.castView(view, R.id.ll_people, "field 'llPeople'", LinearLayout.class);
        llPeopleView = view;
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
        StoreGoodsTaskFragment target = this.target;
        // Because target is nulled right after this check, a second unbind throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvStoreData = null;
        target.noticeText = null;
        target.llEmpty = null;
        target.tvCalendar = null;
        target.tvCalendarTitle = null;
        target.smartRl = null;
        target.llContent = null;
        target.viewDivider = null;
        target.tvPeople = null;
        target.llPeople = null;

        // The held references are used because the fragment's fields were already nulled above.
        tvCalendarView.setOnClickListener(null);
        tvCalendarView = null;
        llPeopleView.setOnClickListener(null);
        llPeopleView = null;
    }
}
