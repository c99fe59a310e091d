/*
 * Binds each annotated view field of BaseWebViewActivity to its view by id and routes clicks on
 * the back image to onViewClicked; unbind reverses this. Each lookup is required, so a missing id
 * or a wrong view type throws at bind time. The single-argument constructor looks through the
 * activity's decor view.
 */
package cn.ellazo.torrenix.cstore.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.ProgressBarWebView;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind then throws.
   */
  private BaseWebViewActivity target;

  /**
   * Held only so unbind can take the click listener off again.
   */
  private View imgBackView;

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseWebViewActivity_ViewBinding(final BaseWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.rlWeb = Utils.findRequiredViewAsType(source, R.id.rl_web, "field 'rlWeb'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", ProgressBarWebView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.errorStr = Utils.findRequiredViewAsType(source, R.id.error_str, "field 'errorStr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // Goes through ButterKnife's debouncing listener, which suppresses rapid repeated clicks on
    // back.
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
    BaseWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first stops reuse; the field resets that follow drop the activity's view
    // references.
    this.target = null;

    target.titlebar = null;
    target.tvTitle = null;
    target.tvTitleRight = null;
    target.rlWeb = null;
    target.mWebView = null;
    target.errorLayout = null;
    target.errorStr = null;

    // Removing the listener ends the view's reference back to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
