/*
 * Binds the back arrow, title, tab layout and view pager of ChronicHealthTrendActivity for Butter
 * Knife, and wires the back arrow's clicks to the activity's no-argument onClick. unbind runs
 * once, clearing the four fields and the listener; a second call throws IllegalStateException.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.chronic.view.ChronicAutoHeightViewPager;
import cn.ellazo.torrenix.cstore.view.widget.xtablayout.XTabLayout;

public class ChronicHealthTrendActivity_ViewBinding implements Unbinder {
  private ChronicHealthTrendActivity target;

  private View imgBackView;

  @UiThread
  public ChronicHealthTrendActivity_ViewBinding(ChronicHealthTrendActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChronicHealthTrendActivity_ViewBinding(final ChronicHealthTrendActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // Only the back arrow gets a listener; the debouncing wrapper drops rapid repeat taps, and the
    // clicked view is not passed on because onClick takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    target.tablayoutType = Utils.findRequiredViewAsType(source, R.id.tablayout_type, "field 'tablayoutType'", XTabLayout.class);
    // Each lookup throws if the id is missing or the view has a different type.
    target.classViewpager = Utils.findRequiredViewAsType(source, R.id.class_viewpager, "field 'classViewpager'", ChronicAutoHeightViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChronicHealthTrendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.indexAppName = null;
    target.tablayoutType = null;
    target.classViewpager = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
