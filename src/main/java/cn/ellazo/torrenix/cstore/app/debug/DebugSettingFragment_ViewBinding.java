/*
 * Wires a DebugSettingFragment to its inflated layout. The constructor looks up nine views that
 * the fragment keeps as its own fields. It attaches a debounced click listener to nineteen views,
 * and each listener forwards to the fragment's onViewClicked with the clicked view. The clicked
 * views are also kept in this object's fields, so unbind can later detach every listener and null
 * every reference on both sides. unbind must be called exactly once, after the constructor and
 * before the views are discarded.
 */
package cn.ellazo.torrenix.cstore.app.debug;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

/**
 * Holds the bound fragment until unbind clears it; a null target means the bindings have already
 * been released.
 */
public class DebugSettingFragment_ViewBinding implements Unbinder {
  private DebugSettingFragment target;

  /**
   * Each View field below keeps a view that received a click listener, so unbind can reach it even
   * when the fragment has no field for that view, as with the app-update row.
   */
  private View rlDeviceBindView;

  private View rlWechatShareView;

  private View rlHttpClearView;

  private View rlAppUpdateView;

  private View rlRnView;

  private View rlHttpView;

  private View layoutDebugView;

  private View rlDemoListView;

  private View layoutWebviewView;

  private View rnSettingView;

  private View layoutCerView;

  private View layoutMiniView;

  private View layoutMiniShareView;

  private View layoutWorkChatShareView;

  private View layoutWorkChatShareImageView;

  private View layoutWorkChatShareWebView;

  private View layoutWorkChatShareMiniView;

  private View layoutOpenMarketView;

  private View layoutNativeWebviewView;

  /**
   * Runs on the main thread after the layout has been inflated into source. Every lookup is
   * required, so if an id is missing from the layout, or sits on a view of another type, the
   * lookup throws instead of leaving a null field.
   */
  @UiThread
  public DebugSettingFragment_ViewBinding(final DebugSettingFragment target, View source) {
    this.target = target;

    // One local is reused for every clickable view; it is stored in its field before the listener
    // is set, and each listener calls the captured final target.
    View view;
    // The quoted text is used only to name the field in the exception message when the lookup
    // fails.
    target.tvEnv = Utils.findRequiredViewAsType(source, R.id.tv_env, "field 'tvEnv'", TextView.class);
    target.tvDeviceBind = Utils.findRequiredViewAsType(source, R.id.tv_device_bind, "field 'tvDeviceBind'", TextView.class);
    // The view is found and cast in separate steps because it has two roles: the fragment's typed
    // RelativeLayout field and the click source kept here.
    view = Utils.findRequiredView(source, R.id.rl_device_bind, "field 'rlDeviceBind' and method 'onViewClicked'");
    target.rlDeviceBind = Utils.castView(view, R.id.rl_device_bind, "field 'rlDeviceBind'", RelativeLayout.class);
    rlDeviceBindView = view;
    // Every listener forwards to the same onViewClicked, so the fragment must tell the rows apart
    // from the view passed in. The debouncing base class drops a further click that arrives before
    // its re-enable has been posted back through the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wechat_share, "field 'rlWechatShare' and method 'onViewClicked'");
    target.rlWechatShare = Utils.castView(view, R.id.rl_wechat_share, "field 'rlWechatShare'", RelativeLayout.class);
    rlWechatShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_http_clear, "field 'rlHttpClear' and method 'onViewClicked'");
    target.rlHttpClear = Utils.castView(view, R.id.rl_http_clear, "field 'rlHttpClear'", RelativeLayout.class);
    rlHttpClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler use the one-step typed lookup and are not kept in this object.
    target.tvAppUpdate = Utils.findRequiredViewAsType(source, R.id.tv_app_update, "field 'tvAppUpdate'", TextView.class);
    target.tvCer = Utils.findRequiredViewAsType(source, R.id.tv_cer, "field 'tvCer'", TextView.class);
    target.tvVersionDebug = Utils.findRequiredViewAsType(source, R.id.tv_version_debug, "field 'tvVersionDebug'", TextView.class);
    // viewDeviceLine stays a plain View because no cast type is requested.
    target.viewDeviceLine = Utils.findRequiredView(source, R.id.view_device_line, "field 'viewDeviceLine'");
    // From here on, rows are bound only for clicks: the fragment gets no field for them, so only
    // this object's fields reference them.
    view = Utils.findRequiredView(source, R.id.rl_app_update, "method 'onViewClicked'");
    rlAppUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rn, "method 'onViewClicked'");
    rlRnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_http, "method 'onViewClicked'");
    rlHttpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_debug, "method 'onViewClicked'");
    layoutDebugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_demo_list, "method 'onViewClicked'");
    rlDemoListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_webview, "method 'onViewClicked'");
    layoutWebviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rn_setting, "method 'onViewClicked'");
    rnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cer, "method 'onViewClicked'");
    layoutCerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mini, "method 'onViewClicked'");
    layoutMiniView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mini_share, "method 'onViewClicked'");
    layoutMiniShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_work_chat_share, "method 'onViewClicked'");
    layoutWorkChatShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_work_chat_share_image, "method 'onViewClicked'");
    layoutWorkChatShareImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_work_chat_share_web, "method 'onViewClicked'");
    layoutWorkChatShareWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_work_chat_share_mini, "method 'onViewClicked'");
    layoutWorkChatShareMiniView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_open_market, "method 'onViewClicked'");
    layoutOpenMarketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This is the last of the nineteen click bindings. A new clickable row needs a field here, a
    // binding like this one, and a matching pair of clearing lines in unbind.
    view = Utils.findRequiredView(source, R.id.layout_native_webview, "method 'onViewClicked'");
    layoutNativeWebviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * An override must call this method, or the fragment fields and click listeners stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reading target and then clearing it first makes a second call throw at once, instead of
    // failing later on a view field that has already been nulled.
    DebugSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be collected while the fragment object lives
    // on, and any later use of them shows up as a null.
    target.tvEnv = null;
    target.tvDeviceBind = null;
    target.rlDeviceBind = null;
    target.rlWechatShare = null;
    target.rlHttpClear = null;
    target.tvAppUpdate = null;
    target.tvCer = null;
    target.tvVersionDebug = null;
    target.viewDeviceLine = null;

    // Each listener is an anonymous class that holds the fragment, so it is detached before the
    // field is dropped. Otherwise a view still referenced elsewhere would keep the fragment
    // reachable and could call onViewClicked after unbind.
    rlDeviceBindView.setOnClickListener(null);
    rlDeviceBindView = null;
    rlWechatShareView.setOnClickListener(null);
    rlWechatShareView = null;
    rlHttpClearView.setOnClickListener(null);
    rlHttpClearView = null;
    rlAppUpdateView.setOnClickListener(null);
    rlAppUpdateView = null;
    rlRnView.setOnClickListener(null);
    rlRnView = null;
    rlHttpView.setOnClickListener(null);
    rlHttpView = null;
    layoutDebugView.setOnClickListener(null);
    layoutDebugView = null;
    rlDemoListView.setOnClickListener(null);
    rlDemoListView = null;
    layoutWebviewView.setOnClickListener(null);
    layoutWebviewView = null;
    rnSettingView.setOnClickListener(null);
    rnSettingView = null;
    layoutCerView.setOnClickListener(null);
    layoutCerView = null;
    layoutMiniView.setOnClickListener(null);
    layoutMiniView = null;
    layoutMiniShareView.setOnClickListener(null);
    layoutMiniShareView = null;
    layoutWorkChatShareView.setOnClickListener(null);
    layoutWorkChatShareView = null;
    layoutWorkChatShareImageView.setOnClickListener(null);
    layoutWorkChatShareImageView = null;
    layoutWorkChatShareWebView.setOnClickListener(null);
    layoutWorkChatShareWebView = null;
    layoutWorkChatShareMiniView.setOnClickListener(null);
    layoutWorkChatShareMiniView = null;
    layoutOpenMarketView.setOnClickListener(null);
    layoutOpenMarketView = null;
    layoutNativeWebviewView.setOnClickListener(null);
    layoutNativeWebviewView = null;
  }
}
