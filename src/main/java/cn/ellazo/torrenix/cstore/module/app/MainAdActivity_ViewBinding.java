/*
 * Connects MainAdActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each view by id and fails when one is missing. It stores the views in the
 * activity's fields and sends taps on the close and "later" views to onViewClicked. unbind clears
 * those fields and listeners, and it may run only once.
 */
package cn.ellazo.torrenix.cstore.module.app;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.ResizableImageView;

public class MainAdActivity_ViewBinding implements Unbinder {
  private MainAdActivity target;

  /**
   * Kept so that unbind can remove the listener after the activity's field has been cleared.
   */
  private View ivCloseView;

  private View tvLaterView;

  @UiThread
  public MainAdActivity_ViewBinding(MainAdActivity target) {
    // With no source view given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainAdActivity_ViewBinding(final MainAdActivity target, View source) {
    this.target = target;

    target.ivDialogImg = Utils.findRequiredViewAsType(source, cn.ellazo.torrenix.cstore.R.id.iv_dialog_img, "field 'ivDialogImg'", ResizableImageView.class);
    View view;
    view = Utils.findRequiredView(source, cn.ellazo.torrenix.cstore.R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, cn.ellazo.torrenix.cstore.R.id.iv_close, "field 'ivClose'", IconFontView.class);
    ivCloseView = view;
    // A debouncing listener drops a tap that follows another too quickly, so a double tap cannot
    // fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.ellazo.torrenix.cstore.R.id.tv_later, "field 'tvLater' and method 'onViewClicked'");
    target.tvLater = Utils.castView(view, cn.ellazo.torrenix.cstore.R.id.tv_later, "field 'tvLater'", TextView.class);
    tvLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.line = Utils.findRequiredView(source, cn.ellazo.torrenix.cstore.R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAdActivity target = this.target;
    // A second unbind fails here, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDialogImg = null;
    target.ivClose = null;
    target.tvLater = null;
    target.line = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvLaterView.setOnClickListener(null);
    tvLaterView = null;
  }
}
