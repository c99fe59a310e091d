/*
 * Connects StoreAchFragment's fields to views found by id under the given root and makes taps on
 * the calendar row call the fragment's onViewClicked. Sixteen views are fetched, each required and
 * cast to the field's declared type. Only the calendar row gets a listener, and it is held here
 * solely so unbind can detach it. unbind nulls every field, removes that listener and throws
 * IllegalStateException if called a second time.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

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
import cn.ellazo.torrenix.cstore.module.dianzhang.view.StoreDataShowView;
import cn.ellazo.torrenix.cstore.view.AutoHeightViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class StoreAchFragment_ViewBinding implements Unbinder {
    private StoreAchFragment target;

    /**
     * The calendar row has no field on the fragment, so this is the only reference unbind can use
     * to remove its listener.
     */
    private View llCalendarView;

    @UiThread
    public StoreAchFragment_ViewBinding(final StoreAchFragment target, View source) {
        this.target = target;

        View view;
        // An id missing from the layout, or bound to a view of another class, makes construction
        // throw, naming the quoted field.
        target.tvCalendarTitle = Utils.findRequiredViewAsType(source, R.id.tv_calendar_title, "field 'tvCalendarTitle'", TextView.class);
        target.tvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'tvCalendar'", TextView.class);
        target.storeMainExcel = Utils.findRequiredViewAsType(source, R.id.store_main_excel, "field 'storeMainExcel'", SmartExcelView.class);
        target.nsContent = Utils.findRequiredViewAsType(source, R.id.ns_content, "field 'nsContent'", NestedScrollView.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.noticeImg = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'noticeImg'", ImageView.class);
        target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.linearStore = Utils.findRequiredViewAsType(source, R.id.linear_store, "field 'linearStore'", LinearLayout.class);
        target.linearStorePerson = Utils.findRequiredViewAsType(source, R.id.linear_store_person, "field 'linearStorePerson'", LinearLayout.class);
        target.tvSale = Utils.findRequiredViewAsType(source, R.id.tv_sale, "field 'tvSale'", TextView.class);
        target.tvShop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'tvShop'", TextView.class);
        target.viewDataShow = Utils.findRequiredViewAsType(source, R.id.view_data_show, "field 'viewDataShow'", StoreDataShowView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", AutoHeightViewPager.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        // Found as a plain View because only the click is bound. The fragment tells this tap apart
        // by the View it receives.
        view = Utils.findRequiredView(source, R.id.ll_calendar, "method 'onViewClicked'");
        llCalendarView = view;
        // A rapid second tap is dropped until the main thread has run the re-enable step posted by
        // the first.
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
        StoreAchFragment target = this.target;
        // The first call nulls target just below, so any repeat call stops here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCalendarTitle = null;
        target.tvCalendar = null;
        target.storeMainExcel = null;
        target.nsContent = null;
        target.smartRl = null;
        target.llContent = null;
        target.noticeImg = null;
        target.noticeText = null;
        target.llEmpty = null;
        target.linearStore = null;
        target.linearStorePerson = null;
        target.tvSale = null;
        target.tvShop = null;
        target.viewDataShow = null;
        target.viewPager = null;
        target.magicIndicator = null;

        // Removing the listener lets the view stop referring to the fragment through the anonymous
        // listener's captured target.
        llCalendarView.setOnClickListener(null);
        llCalendarView = null;
    }
}
