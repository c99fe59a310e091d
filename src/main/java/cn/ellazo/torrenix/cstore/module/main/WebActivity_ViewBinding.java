/*
 * Adds the three dfWantUse, tvWantUse and icWantUse views of WebActivity to what
 * BaseWebViewActivity_ViewBinding binds. Unbinding nulls them and then defers to the base unbind.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseWebViewActivity_ViewBinding;
import cn.ellazo.torrenix.cstore.module.task.view.DragFloatActionLayout;
import cn.ellazo.torrenix.cstore.view.IconFontView;

public class WebActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Without a given root, the views are searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    // The base class binds its own views before this class binds its three.
    super(target, source);

    this.target = target;

    target.dfWantUse = Utils.findRequiredViewAsType(source, R.id.df_want_use, "field 'dfWantUse'", DragFloatActionLayout.class);
    target.tvWantUse = Utils.findRequiredViewAsType(source, R.id.tv_want_use, "field 'tvWantUse'", TextView.class);
    target.icWantUse = Utils.findRequiredViewAsType(source, R.id.icon_want_use, "field 'icWantUse'", IconFontView.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // Throws on a repeated unbind before the base class is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dfWantUse = null;
    target.tvWantUse = null;
    target.icWantUse = null;

    // Runs last, so the base clears its fields after this class has cleared its own.
    super.unbind();
  }
}
