/*
 * Binds the three dfWantUse, tvWantUse and icWantUse views of NativeHybirdWebActivity on top of
 * whatever BaseNativeWebActivity_ViewBinding binds. Unbinding clears them and then hands over to
 * the base class's unbind.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseNativeWebActivity_ViewBinding;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.view.IconFontView;

public class NativeHybirdWebActivity_ViewBinding extends BaseNativeWebActivity_ViewBinding {
  private NativeHybirdWebActivity target;

  @UiThread
  public NativeHybirdWebActivity_ViewBinding(NativeHybirdWebActivity target) {
    // With no explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeHybirdWebActivity_ViewBinding(NativeHybirdWebActivity target, View source) {
    // The base binding runs first, so its fields are already set when these three are looked up.
    super(target, source);

    this.target = target;

    target.dfWantUse = Utils.findRequiredViewAsType(source, R.id.df_want_use, "field 'dfWantUse'", DragFloatActionLayout.class);
    target.tvWantUse = Utils.findRequiredViewAsType(source, R.id.tv_want_use, "field 'tvWantUse'", TextView.class);
    target.icWantUse = Utils.findRequiredViewAsType(source, R.id.icon_want_use, "field 'icWantUse'", IconFontView.class);
  }

  @Override
  public void unbind() {
    NativeHybirdWebActivity target = this.target;
    // A second call throws here, before super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dfWantUse = null;
    target.tvWantUse = null;
    target.icWantUse = null;

    // This class's fields are cleared first; the base then clears its own.
    super.unbind();
  }
}
