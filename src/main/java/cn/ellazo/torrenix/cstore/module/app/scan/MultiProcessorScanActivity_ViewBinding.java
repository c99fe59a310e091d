/*
 * Binds the views of a scan layout into fields of a MultiProcessorScanActivity and sends taps on
 * three of them (ll_search, ll_open_bright and ll_back) to its onViewClicked method. Every lookup
 * goes through Utils, which throws if a required view is missing or has another type. The tapped
 * views are kept here so that unbind can detach their listeners. unbind clears the target's fields
 * and can run only once.
 */
package cn.ellazo.torrenix.cstore.module.app.scan;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.view.IconFontView;

public class MultiProcessorScanActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so any later unbind call throws.
   */
  private MultiProcessorScanActivity target;

  /**
   * Kept only so unbind can remove the listener from the ll_search view; the next two fields serve
   * the same purpose for ll_open_bright and ll_back.
   */
  private View view2131297679;

  private View view2131297627;

  private View view2131297489;

  @UiThread
  public MultiProcessorScanActivity_ViewBinding(MultiProcessorScanActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiProcessorScanActivity_ViewBinding(final MultiProcessorScanActivity target,
      View source) {
    this.target = target;

    View view;
    target.imgBtn = Utils.findRequiredViewAsType(source, R.id.img_btn, "field 'imgBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    view2131297679 = view;
    // The debouncing listener ignores a tap that comes before the main thread has re-enabled
    // clicks after the previous one, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMember = Utils.findRequiredViewAsType(source, R.id.ll_member, "field 'llMember'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_open_bright, "field 'llOpenBright' and method 'onViewClicked'");
    target.llOpenBright = Utils.castView(view, R.id.ll_open_bright, "field 'llOpenBright'", LinearLayout.class);
    view2131297627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llFlashBg = Utils.findRequiredViewAsType(source, R.id.ll_flash_bg, "field 'llFlashBg'", LinearLayout.class);
    target.tvOpenBright = Utils.findRequiredViewAsType(source, R.id.tv_open_bright, "field 'tvOpenBright'", TextView.class);
    target.iconFlash = Utils.findRequiredViewAsType(source, R.id.icon_flash, "field 'iconFlash'", IconFontView.class);
    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'cameraPreview'", SurfaceView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The back view gets a click handler but no field on the target.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    view2131297489 = view;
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
    MultiProcessorScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second call fails at the check above instead of running
    // on fields that are already null.
    this.target = null;

    target.imgBtn = null;
    target.llSearch = null;
    target.llMember = null;
    target.llOpenBright = null;
    target.llFlashBg = null;
    target.tvOpenBright = null;
    target.iconFlash = null;
    target.cameraPreview = null;
    target.tvTitle = null;

    // Detaching each listener drops its reference to the activity.
    view2131297679.setOnClickListener(null);
    view2131297679 = null;
    view2131297627.setOnClickListener(null);
    view2131297627 = null;
    view2131297489.setOnClickListener(null);
    view2131297489 = null;
  }
}
