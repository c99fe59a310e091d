/*
 * Binds the views of the bug choice layout into fields of a BugChooseActivity and sends taps on
 * the right title and the back icon to its onClick method. Lookups throw if a required view is
 * missing or has the wrong type. unbind sets every bound field to null, removes both listeners and
 * can be called only once.
 */
package cn.ellazo.torrenix.cstore.module.bugTrace;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

public class BugChooseActivity_ViewBinding implements Unbinder {
  private BugChooseActivity target;

  private View view2131299443;

  private View view2131297127;

  @UiThread
  public BugChooseActivity_ViewBinding(BugChooseActivity target) {
    // Looks up views under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BugChooseActivity_ViewBinding(final BugChooseActivity target, View source) {
    this.target = target;

    View view;
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    target.ivDownarrow = Utils.findRequiredViewAsType(source, R.id.iv_downarrow, "field 'ivDownarrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    // Held only so unbind can detach this listener; the back icon's field below serves the same
    // purpose.
    view2131299443 = view;
    // Taps that arrive before the main thread re-enables clicks after the previous tap are
    // ignored, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvChooseList = Utils.findRequiredViewAsType(source, R.id.rv_choose_list, "field 'rvChooseList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_backicon, "field 'imgBackIcon' and method 'onClick'");
    target.imgBackIcon = Utils.castView(view, R.id.img_backicon, "field 'imgBackIcon'", ImageView.class);
    view2131297127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BugChooseActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.indexAppName = null;
    target.ivDownarrow = null;
    target.tvTitleRight = null;
    target.rvChooseList = null;
    target.imgBackIcon = null;
    target.llLoading = null;
    target.etName = null;

    // Detaching the listeners drops their references to the activity.
    view2131299443.setOnClickListener(null);
    view2131299443 = null;
    view2131297127.setOnClickListener(null);
    view2131297127 = null;
  }
}
