/*
 * ButterKnife-style binding for CustomWebViewView. The constructor looks up four views by id in
 * the source view and stores them in the target's fields, and unbind() nulls those fields again.
 */
package cn.ellazo.torrenix.cstore.module.achievement.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.ProgressBarWebView;

public class CustomWebViewView_ViewBinding implements Unbinder {
  private CustomWebViewView target;

  @UiThread
  public CustomWebViewView_ViewBinding(CustomWebViewView target) {
    // With no separate source, the target view itself is searched for the ids.
    this(target, target);
  }

  @UiThread
  public CustomWebViewView_ViewBinding(CustomWebViewView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.vc_web_view, "field 'mWebView'", ProgressBarWebView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.errorUrl = Utils.findRequiredViewAsType(source, R.id.error_url, "field 'errorUrl'", TextView.class);
    target.errorStr = Utils.findRequiredViewAsType(source, R.id.error_str, "field 'errorStr'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomWebViewView target = this.target;
    // A second unbind() fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.errorLayout = null;
    target.errorUrl = null;
    target.errorStr = null;
  }
}
