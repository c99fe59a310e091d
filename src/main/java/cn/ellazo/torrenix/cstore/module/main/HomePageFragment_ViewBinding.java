/*
 * Looks up HomePageFragment's views under a root view and assigns them to its fields,
 * and sends clicks to onViewClicked; unbind nulls
 * them and removes the listeners.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.ellazo.torrenix.cstore.module.achievement.view.MarqueeText;
import cn.ellazo.torrenix.cstore.module.main.view.HomeBannerView;
import cn.ellazo.torrenix.cstore.module.main.view.HomePerformanceView;
import cn.ellazo.torrenix.cstore.module.main.view.HomeTaskView;
import cn.ellazo.torrenix.cstore.module.main.view.HotAppView;
import cn.ellazo.torrenix.cstore.module.main.view.MyAppView;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.widget.scroll.GradationScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.ellazo.torrenix.cstore.R;

/**
 * Keeps the bound fragment and the five clickable views, so unbind can detach exactly the
 * listeners this constructor attached.
 */
public class HomePageFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-cleared marker.
     */
    private HomePageFragment target;
    /**
     * Separate references are needed because unbind nulls the fragment's own fields before it
     * removes these listeners.
     */
    private View view_title_notice;
    private View view_title_store;
    private View view_title_scan;
    private View view_title_search;
    private View view_title_store_arrow;

    /**
     * Must run on the UI thread once the layout under source exists. Each required lookup throws
     * if its id is missing, and each cast throws if the view has the wrong class, with the quoted
     * field named in the message.
     */
    @UiThread
    public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the exception message when title_scan is absent.
        view = Utils.findRequiredView(source, R.id.title_scan, "field 'titleScan' and method 'onViewClicked'");
        // castView checks the found view against IconFontView; the untyped reference is kept for
        // unbind.
        target.titleScan = Utils.castView(view, R.id.title_scan, "field 'titleScan'", IconFontView.class);
        view_title_scan = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five clickable views share onViewClicked, which gets the clicked view and so
                // can branch on its id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_search, "field 'titleSearch' and method 'onViewClicked'");
        target.titleSearch = Utils.castView(view, R.id.title_search, "field 'titleSearch'", IconFontView.class);
        view_title_search = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_notice, "field 'titleNotice' and method 'onViewClicked'");
        target.titleNotice = Utils.castView(view, R.id.title_notice, "field 'titleNotice'", IconFontView.class);
        view_title_notice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_store, "field 'titleStore' and method 'onViewClicked'");
        // titleStore is cast to MarqueeText, not IconFontView, so a layout that changes its class
        // fails here at bind time.
        target.titleStore = Utils.castView(view, R.id.title_store, "field 'titleStore'", MarqueeText.class);
        view_title_store = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views are only assigned and get no listener, so unbind just nulls them.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.gsv_nested_scroll_view, "field 'nestedScrollView'", GradationScrollView.class);
        target.homeBannerView = Utils.findRequiredViewAsType(source, R.id.home_banner_view, "field 'homeBannerView'", HomeBannerView.class);
        target.homeTaskView = Utils.findRequiredViewAsType(source, R.id.home_task_view, "field 'homeTaskView'", HomeTaskView.class);
        target.myAppView = Utils.findRequiredViewAsType(source, R.id.my_app_view, "field 'myAppView'", MyAppView.class);
        target.hotAppView = Utils.findRequiredViewAsType(source, R.id.hot_app_view, "field 'hotAppView'", HotAppView.class);
        target.homePerformanceView = Utils.findRequiredViewAsType(source, R.id.home_performance_view, "field 'homePerformanceView'", HomePerformanceView.class);
        // Typed as plain View, so any view class under this id passes the check.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.home_title_bar, "field 'titlebar'", View.class);
        target.txtMsgNum = Utils.findRequiredViewAsType(source, R.id.txt_msg_num, "field 'txtMsgNum'", TextView.class);
        target.llTxtNum = Utils.findRequiredViewAsType(source, R.id.ll_home_txt_num, "field 'llTxtNum'", LinearLayout.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
        // The fifth and last clicked view is bound after the plain fields; its listener is removed
        // in unbind with the others.
        view = Utils.findRequiredView(source, R.id.title_store_arrow, "field 'titleStoreArrow' and method 'onViewClicked'");
        target.titleStoreArrow = Utils.castView(view, R.id.title_store_arrow, "field 'titleStoreArrow'", ImageView.class);
        view_title_store_arrow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cvVIP = Utils.findRequiredViewAsType(source, R.id.cv_vip, "field 'cvVIP'", ImageView.class);
        target.llVip = Utils.findRequiredViewAsType(source, R.id.ll_vip, "field 'llVip'", DragFloatActionLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePageFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so the check above catches any later call.
        this.target = null;

        // Once these are null the fragment must not touch its bound views; any access after unbind
        // would fail.
        target.titleScan = null;
        target.titleSearch = null;
        target.titleNotice = null;
        target.titleStore = null;
        target.nestedScrollView = null;
        target.homeBannerView = null;
        target.homeTaskView = null;
        target.myAppView = null;
        target.hotAppView = null;
        target.homePerformanceView = null;
        target.titlebar = null;
        target.txtMsgNum = null;
        target.llTxtNum = null;
        target.smartRl = null;
        target.titleStoreArrow = null;
        target.cvVIP = null;
        target.llVip = null;
        // Removing the listeners drops the anonymous listeners, which hold target, from the views.
        view_title_notice.setOnClickListener(null);
        view_title_notice = null;
        view_title_store.setOnClickListener(null);
        view_title_store = null;
        view_title_scan.setOnClickListener(null);
        view_title_scan = null;
        view_title_search.setOnClickListener(null);
        view_title_search = null;
        view_title_store_arrow.setOnClickListener(null);
        view_title_store_arrow = null;
    }
}
