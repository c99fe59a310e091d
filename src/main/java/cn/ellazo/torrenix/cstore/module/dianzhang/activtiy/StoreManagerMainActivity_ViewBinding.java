/*
 * Attaches StoreManagerMainActivity's twenty-one view fields to views in its window and routes
 * taps on the back row, the calendar text and the right title text to onViewClicked. The
 * one-argument constructor searches the whole window; the two-argument form searches below a given
 * root. Every id is required and cast to the field's type, so a missing or mismatched view makes
 * binding throw IllegalStateException. The three clickable views are also held here so unbind can
 * detach their listeners after nulling the fields. unbind throws if called again.
 */
package cn.ellazo.torrenix.cstore.module.dianzhang.activtiy;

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
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.module.dianzhang.view.StoreDataShowView;
import cn.ellazo.torrenix.cstore.view.AutoHeightViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class StoreManagerMainActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity, nulled by unbind so that the next call can detect it has already run.
     */
    private StoreManagerMainActivity target;

    /**
     * References to the three tap targets, used only by unbind to remove listeners after the
     * matching fields are gone.
     */
    private View llBackView;
    private View tvTitleRightView;
    private View tvCalendarView;

    @UiThread
    public StoreManagerMainActivity_ViewBinding(StoreManagerMainActivity target) {
        // The window's decor view is the search root, so this must run after the activity has set
        // its content; otherwise the required lookups find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StoreManagerMainActivity_ViewBinding(final StoreManagerMainActivity target, View source) {
        this.target = target;

        View view;
        target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
        target.tvTaskTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tvTaskTitle'", TextView.class);
        target.storeMainExcel = Utils.findRequiredViewAsType(source, R.id.store_main_excel, "field 'storeMainExcel'", SmartExcelView.class);
        target.noticeImg = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'noticeImg'", ImageView.class);
        target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
        // The back row, calendar text and right title each need both a field and a listener. Each
        // is fetched once as a View, cast for the field, and the same object receives the
        // listener.
        view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
        target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        llBackView = view;
        // All three listeners call the same onViewClicked, which distinguishes them by the View
        // passed in. Debouncing drops extra taps until the main thread runs the re-enable step
        // posted after the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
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
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
        target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        tvTitleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", AutoHeightViewPager.class);
        target.rvStoreData = Utils.findRequiredViewAsType(source, R.id.rv_main_store_data, "field 'rvStoreData'", RecyclerView.class);
        target.linearStore = Utils.findRequiredViewAsType(source, R.id.linear_store, "field 'linearStore'", LinearLayout.class);
        target.linearStorePerson = Utils.findRequiredViewAsType(source, R.id.linear_store_person, "field 'linearStorePerson'", LinearLayout.class);
        target.viewDataShow = Utils.findRequiredViewAsType(source, R.id.view_data_show, "field 'viewDataShow'", StoreDataShowView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
        target.nsContent = Utils.findRequiredViewAsType(source, R.id.ns_content, "field 'nsContent'", NestedScrollView.class);
        target.tvSale = Utils.findRequiredViewAsType(source, R.id.tv_sale, "field 'tvSale'", TextView.class);
        target.tvShop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'tvShop'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreManagerMainActivity target = this.target;
        // The first unbind sets target to null right after this check, so a repeat call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indexAppName = null;
        target.tvTaskTitle = null;
        target.storeMainExcel = null;
        target.noticeImg = null;
        target.noticeText = null;
        target.llBack = null;
        target.tvCalendar = null;
        target.tvCalendarTitle = null;
        target.tvTitleRight = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.rvStoreData = null;
        target.linearStore = null;
        target.linearStorePerson = null;
        target.viewDataShow = null;
        target.llEmpty = null;
        target.llContent = null;
        target.smartRl = null;
        target.nsContent = null;
        target.tvSale = null;
        target.tvShop = null;

        // Removing the listeners drops the anonymous objects that captured the activity, so the
        // views no longer reach it. The references are then cleared.
        llBackView.setOnClickListener(null);
        llBackView = null;
        tvTitleRightView.setOnClickListener(null);
        tvTitleRightView = null;
        tvCalendarView.setOnClickListener(null);
        tvCalendarView = null;
    }
}
