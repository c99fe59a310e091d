/*
 * ButterKnife binding for NativeWebActivity: after the base binding runs, it finds img_back under
 * the given root and forwards that view's clicks to onViewClicked through a debouncing listener.
 * unbind undoes this, clearing its own listener before the base class cleans up.
 */
package cn.ellazo.torrenix.cstore.base;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

public class NativeWebActivity_ViewBinding extends BaseNativeWebActivity_ViewBinding {
  private NativeWebActivity target;

  private View imgBackView;

  @UiThread
  public NativeWebActivity_ViewBinding(NativeWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    // Because target is nulled first, a second unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;

    super.unbind();
  }

  @UiThread
  public NativeWebActivity_ViewBinding(final NativeWebActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }
}
