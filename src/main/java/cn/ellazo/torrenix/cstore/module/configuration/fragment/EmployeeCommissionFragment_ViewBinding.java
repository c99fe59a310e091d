/*
 * Binds EmployeeCommissionFragment's view fields to the views under a given root and routes taps
 * on the calendar row and the people row to the fragment's onClick. The constructor finds each id
 * under source and casts it to the field's type, so every id must exist in that layout with a
 * compatible class or ButterKnife throws IllegalStateException during binding. The two clickable
 * views are also kept in this object so unbind can detach their listeners after nulling the
 * fields. unbind works once per binding and throws on any later call.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.view.CustomRecycleView;
import cn.ellazo.torrenix.cstore.module.achievement.view.EmptyView;
import cn.ellazo.torrenix.cstore.module.achievement.view.MarqueeText;
import cn.ellazo.torrenix.cstore.module.configuration.view.MemberRecommendView;
import cn.ellazo.torrenix.cstore.view.CustomViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class EmployeeCommissionFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment, set by the constructor and nulled by unbind, which treats null here as
     * proof it already ran.
     */
    private EmployeeCommissionFragment target;

    /**
     * These two references exist only so unbind can remove the click listeners. The people row has
     * no field on the fragment, so this is its only reference.
     */
    private View llCalendarView;
    private View llPeopleView;

    @UiThread
    public EmployeeCommissionFragment_ViewBinding(final EmployeeCommissionFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup searches below source for the id and casts the view to the given class. The
        // quoted text is used only in the error raised when the view is absent or of another type.
        target.ivOrderShaixuan = Utils.findRequiredViewAsType(source, R.id.iv_order_shaixuan, "field 'ivOrderShaixuan'", ImageView.class);
        target.tvOrderShaixuan = Utils.findRequiredViewAsType(source, R.id.tv_order_shaixuan, "field 'tvOrderShaixuan'", TextView.class);
        target.employeeMagicIndicator = Utils.findRequiredViewAsType(source, R.id.employee_magic_indicator, "field 'employeeMagicIndicator'", MagicIndicator.class);
        target.autoViewPager = Utils.findRequiredViewAsType(source, R.id.auto_view_pager, "field 'autoViewPager'", CustomViewPager.class);
        target.tvCalendarTitle = Utils.findRequiredViewAsType(source, R.id.tv_calendar_title, "field 'tvCalendarTitle'", TextView.class);
        target.tvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'tvCalendar'", TextView.class);
        // The calendar row is both a field and a click target, so it is found once as a plain
        // View, cast for the field, and the same object gets the listener.
        view = Utils.findRequiredView(source, R.id.ll_calendar, "field 'llCalendar' and method 'onClick'");
        target.llCalendar = Utils.castView(view, R.id.ll_calendar, "field 'llCalendar'", LinearLayout.class);
        llCalendarView = view;
        // Debouncing drops further taps on debounced views until the main thread runs the
        // re-enable step posted after the first, so a quick double tap runs onClick once. The
        // anonymous listener captures target, which is why unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPeople = Utils.findRequiredViewAsType(source, R.id.tv_people, "field 'tvPeople'", MarqueeText.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
        target.nsContent = Utils.findRequiredViewAsType(source, R.id.ns_content, "field 'nsContent'", NestedScrollView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.linearMoneyCommission = Utils.findRequiredViewAsType(source, R.id.linear_money_commission, "field 'linearMoneyCommission'", LinearLayout.class);
        target.tvShaixuan = Utils.findRequiredViewAsType(source, R.id.tv_shaixuan, "field 'tvShaixuan'", TextView.class);
        target.linearShaixuan = Utils.findRequiredViewAsType(source, R.id.linear_shaixuan, "field 'linearShaixuan'", LinearLayout.class);
        target.linearOrderShaixuan = Utils.findRequiredViewAsType(source, R.id.linear_order_shaixuan, "field 'linearOrderShaixuan'", LinearLayout.class);
        target.rvCommissionOne = Utils.findRequiredViewAsType(source, R.id.crv_commission_one, "field 'rvCommissionOne'", CustomRecycleView.class);
        target.emptyCommissionOne = Utils.findRequiredViewAsType(source, R.id.empty_commission_one, "field 'emptyCommissionOne'", EmptyView.class);
        target.memberVipBanner = Utils.findRequiredViewAsType(source, R.id.member_vip_banner, "field 'memberVipBanner'", MemberRecommendView.class);
        target.noticeImg = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'noticeImg'", ImageView.class);
        target.rlBottomView = Utils.findRequiredViewAsType(source, R.id.rl_bottom_view, "field 'rlBottomView'", RelativeLayout.class);
        // The people row is fetched only for its click. The fragment meets it only as the View
        // passed to onClick.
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
        EmployeeCommissionFragment target = this.target;
        // A second call finds target already null and fails here instead of touching a fragment
        // this binding no longer holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment keeps no view references, and fragment code that reads these
        // fields later sees null.
        target.ivOrderShaixuan = null;
        target.tvOrderShaixuan = null;
        target.employeeMagicIndicator = null;
        target.autoViewPager = null;
        target.tvCalendarTitle = null;
        target.tvCalendar = null;
        target.llCalendar = null;
        target.tvPeople = null;
        target.llContent = null;
        target.smartRl = null;
        target.nsContent = null;
        target.tvMoney = null;
        target.linearMoneyCommission = null;
        target.tvShaixuan = null;
        target.linearShaixuan = null;
        target.linearOrderShaixuan = null;
        target.rvCommissionOne = null;
        target.emptyCommissionOne = null;
        target.memberVipBanner = null;
        target.noticeImg = null;
        target.rlBottomView = null;

        // Clearing the listeners cuts the path from each view back to the fragment through the
        // captured target.
        llCalendarView.setOnClickListener(null);
        llCalendarView = null;
        llPeopleView.setOnClickListener(null);
        llPeopleView = null;
    }
}
