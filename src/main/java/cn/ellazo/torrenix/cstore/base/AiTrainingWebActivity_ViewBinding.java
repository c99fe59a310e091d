/*
 * Binds the activity's back arrow at construction. It finds the required img_back view in the
 * given root, which is the window's decor view by default, and forwards debounced clicks to
 * onViewClicked. unbind() detaches that listener and then lets the parent binding clear its own
 * views.
 */
package cn.ellazo.torrenix.cstore.base;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

public class AiTrainingWebActivity_ViewBinding extends BaseNativeWebActivity_ViewBinding {
  private AiTrainingWebActivity target;

  private View imgBackView;

  @UiThread
  public AiTrainingWebActivity_ViewBinding(AiTrainingWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AiTrainingWebActivity_ViewBinding(final AiTrainingWebActivity target, View source) {
    // The base class views are bound first, so the parent's required views are looked up before
    // img_back.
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

  @Override
  public void unbind() {
    // target is nulled on the first call, so a second unbind() throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;

    super.unbind();
  }
}
