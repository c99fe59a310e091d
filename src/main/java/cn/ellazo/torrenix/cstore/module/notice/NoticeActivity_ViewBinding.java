/*
 * Connects NoticeActivity to its layout by looking up each required view by ID and assigning it to
 * the activity's @BindView fields. Clicks on img_back and tv_title_right are sent to onViewClicked
 * through debouncing listeners. unbind clears the fields and detaches those listeners, and it may
 * run only once.
 */
package cn.ellazo.torrenix.cstore.module.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.view.widget.xtablayout.XTabLayout;

public class NoticeActivity_ViewBinding implements Unbinder {
  private NoticeActivity target;

  /**
   * Held so unbind can detach the click listeners.
   */
  private View imgBackView;
  private View tvTitleRightView;

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target) {
    // Searches from the window's decor view, so the whole window content is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeActivity_ViewBinding(final NoticeActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once, cast for the field, and then given the listener, so the field
    // and the click target are the same view.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // Repeated quick clicks are dropped. Both targets share onViewClicked, which switches on the
    // view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onViewClicked(v);
        }
    });
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onViewClicked(v);
        }
    });
    target.tablayoutNotice = Utils.findRequiredViewAsType(source, R.id.tablayout_notice, "field 'tablayoutNotice'", XTabLayout.class);
    target.noticeViewpager = Utils.findRequiredViewAsType(source, R.id.recycle_viewpager, "field 'noticeViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeActivity target = this.target;
    // A second call throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.indexAppName = null;
    target.tvTitleRight = null;
    target.tablayoutNotice = null;
    target.noticeViewpager = null;

    // Removing the listeners releases their references to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvTitleRightView.setOnClickListener(null);
    tvTitleRightView = null;
  }
}
