/*
 * Attaches four fields of the record editor and two click handlers. Each click gets its own
 * debounced listener calling a no-argument method on the activity. The activity is never told
 * which view was tapped: back calls onClick() and save calls onViewClicked(). Both clickable views
 * are kept so unbind can detach their listeners.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

/**
 * Binds the record editor's views; back goes to onClick(), save to onViewClicked().
 */
public class ChronicInfoEditActivity_ViewBinding implements Unbinder {
  private ChronicInfoEditActivity target;

  private View imgBackClickView;

  private View tvTitleRightClickView;

  @UiThread
  public ChronicInfoEditActivity_ViewBinding(ChronicInfoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChronicInfoEditActivity_ViewBinding(final ChronicInfoEditActivity target, View source) {
    this.target = target;

    View view;
    // The back view is a field as well as a click target, so it is found untyped, cast for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    // Save is bound the same way, with its own listener, so it calls a different method than back.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rvInfoList = Utils.findRequiredViewAsType(source, R.id.rv_info_list, "field 'rvInfoList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChronicInfoEditActivity target = this.target;
    // A second unbind throws, since target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.indexAppName = null;
    target.tvTitleRight = null;
    target.rvInfoList = null;

    // Removing the listeners drops the last references these views hold to the activity through
    // the captured target.
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
    tvTitleRightClickView.setOnClickListener(null);
    tvTitleRightClickView = null;
  }
}
