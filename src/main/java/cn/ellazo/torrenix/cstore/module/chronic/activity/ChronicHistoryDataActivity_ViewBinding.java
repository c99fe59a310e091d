/*
 * Binds the views and click handlers of ChronicHistoryDataActivity to its fields. The constructor
 * looks up each view by resource id in the source view, stores it on the target and routes taps on
 * the back, save and save-and-continue views to the target's onClick(View). unbind() reverses this
 * once, clearing the fields and detaching the listeners, so it must run at most once per binding.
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

public class ChronicHistoryDataActivity_ViewBinding implements Unbinder {
  private ChronicHistoryDataActivity target;

  /**
   * Clickable views are kept here, apart from the target's fields, so unbind() can remove their
   * listeners after the target reference is gone.
   */
  private View imgBackClickView;

  private View tvSaveClickView;

  private View tvSaveContinueClickView;

  @UiThread
  public ChronicHistoryDataActivity_ViewBinding(ChronicHistoryDataActivity target) {
    // Uses the window's decor view as the lookup root, so every id must be in the activity's own
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChronicHistoryDataActivity_ViewBinding(final ChronicHistoryDataActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this field and method if the id is absent, so a
    // layout without img_back breaks binding.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackClickView = view;
    // The debouncing listener ignores further clicks that arrive before the pending one has been
    // handled, so quick double taps call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.rvInfoList = Utils.findRequiredViewAsType(source, R.id.rv_info_list, "field 'rvInfoList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_continue, "field 'tvSaveContinue' and method 'onClick'");
    target.tvSaveContinue = Utils.castView(view, R.id.tv_save_continue, "field 'tvSaveContinue'", TextView.class);
    tvSaveContinueClickView = view;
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
    ChronicHistoryDataActivity target = this.target;
    // The target is nulled just below, so a second unbind() throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.indexAppName = null;
    target.tvTitleRight = null;
    target.rvInfoList = null;
    target.tvSave = null;
    target.tvSaveContinue = null;

    // Detaching the listeners drops the anonymous classes' hold on the target, so the views no
    // longer keep the activity alive.
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
    tvSaveClickView.setOnClickListener(null);
    tvSaveClickView = null;
    tvSaveContinueClickView.setOnClickListener(null);
    tvSaveContinueClickView = null;
  }
}
