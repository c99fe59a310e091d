/*
 * Binds the views and clicks of ChronicHbA1cIntroActivity for Butter Knife. The constructor looks
 * up each required view by id, stores it in the activity's field, and routes clicks on the back
 * arrow and the scan button to the activity's onClick. unbind undoes this once, clearing the
 * fields and listeners so nothing here keeps the views after the activity is done.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

public class ChronicHbA1cIntroActivity_ViewBinding implements Unbinder {
  private ChronicHbA1cIntroActivity target;

  private View imgBackView;

  private View btDevicesScanView;

  @UiThread
  public ChronicHbA1cIntroActivity_ViewBinding(ChronicHbA1cIntroActivity target) {
    // Searches from the window's decor view, so it only works once the activity's content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChronicHbA1cIntroActivity_ViewBinding(final ChronicHbA1cIntroActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a renamed id
    // fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing wrapper ignores a click that arrives in quick succession after another, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    target.rvIntroList = Utils.findRequiredViewAsType(source, R.id.rv_intro_list, "field 'rvIntroList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_devices_scan, "field 'btDevicesScan' and method 'onClick'");
    target.btDevicesScan = Utils.castView(view, R.id.bt_devices_scan, "field 'btDevicesScan'", Button.class);
    btDevicesScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChronicHbA1cIntroActivity target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.indexAppName = null;
    target.rvIntroList = null;
    target.btDevicesScan = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btDevicesScanView.setOnClickListener(null);
    btDevicesScanView = null;
  }
}
