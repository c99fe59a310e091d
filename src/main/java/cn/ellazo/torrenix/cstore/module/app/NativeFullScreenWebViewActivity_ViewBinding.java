/*
 * Attaches the same three "want use" views as the non-native full-screen binding, but on top of
 * the native web base binding. The base constructor runs first, then each view is looked up by id.
 * A missing or mistyped view throws at once. Unbind nulls the three fields and then hands on to
 * the base unbind.
 */
package cn.ellazo.torrenix.cstore.module.app;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseNativeWebActivity_ViewBinding;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.view.IconFontView;

public class NativeFullScreenWebViewActivity_ViewBinding extends BaseNativeWebActivity_ViewBinding {
  private NativeFullScreenWebViewActivity target;

  @UiThread
  public NativeFullScreenWebViewActivity_ViewBinding(NativeFullScreenWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeFullScreenWebViewActivity_ViewBinding(NativeFullScreenWebViewActivity target, View source) {
    // The base binding attaches its views before this class assigns target and its own fields.
    super(target, source);

    this.target = target;

    target.dfWantUse = Utils.findRequiredViewAsType(source, R.id.df_want_use, "field 'dfWantUse'", DragFloatActionLayout.class);
    target.tvWantUse = Utils.findRequiredViewAsType(source, R.id.tv_want_use, "field 'tvWantUse'", TextView.class);
    target.icWantUse = Utils.findRequiredViewAsType(source, R.id.icon_want_use, "field 'icWantUse'", IconFontView.class);
  }

  @Override
  public void unbind() {
    NativeFullScreenWebViewActivity target = this.target;
    // Guards against a double unbind; target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dfWantUse = null;
    target.tvWantUse = null;
    target.icWantUse = null;

    super.unbind();
  }
}
