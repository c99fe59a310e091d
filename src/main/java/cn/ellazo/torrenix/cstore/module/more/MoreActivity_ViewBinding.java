/*
 * Connects MoreActivity to its layout: each required view is found by ID under the source view and
 * stored in the activity's fields. Clicks on layout_left, layout_right, tv_edit and tv_finish_edit
 * are all routed to the activity's single onViewClicked method through debouncing listeners. The
 * constructor needs the activity's layout to be inflated already, because every lookup is
 * required. unbind undoes the work by clearing the activity fields and detaching the listeners,
 * and it may run only once.
 */
package cn.ellazo.torrenix.cstore.module.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.view.widget.CustomExpandableListView;

public class MoreActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can null the activity's fields. Once it is null, the bindings count as
   * cleared.
   */
  private MoreActivity target;

  /**
   * Views that received a click listener are held here so unbind can detach it. tv_finish_edit has
   * no activity field, so this is the only reference to that view.
   */
  private View layoutLeftView;
  private View layoutRightView;
  private View tvEditView;
  private View tvFinishEditView;

  @UiThread
  public MoreActivity_ViewBinding(MoreActivity target) {
    // Uses the window's decor view as the root, so IDs are searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreActivity_ViewBinding(final MoreActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type. The quoted text
    // names the field in that error.
    target.tvDragTip = Utils.findRequiredViewAsType(source, R.id.tv_drag_tip, "field 'tvDragTip'", TextView.class);
    target.rvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'rvCommon'", RecyclerView.class);
    target.rvCommonEdit = Utils.findRequiredViewAsType(source, R.id.rv_common_edit, "field 'rvCommonEdit'", RecyclerView.class);
    target.lvExpendview = Utils.findRequiredViewAsType(source, R.id.lv_expendview, "field 'lvExpendview'", CustomExpandableListView.class);
    target.svLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'svLayout'", NestedScrollView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    View view;
    // A view that is both a field and a click target is looked up once as a plain View and then
    // cast for the field, so the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.layout_left, "field 'layoutLeft' and method 'onViewClicked'");
    target.layoutLeft = Utils.castView(view, R.id.layout_left, "field 'layoutLeft'", LinearLayout.class);
    layoutLeftView = view;
    // The debouncing listener ignores clicks that come in quick succession. All four targets call
    // the same onViewClicked, which must tell them apart by v's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onViewClicked(v);
        }
    });
    view = Utils.findRequiredView(source, R.id.layout_right, "field 'layoutRight' and method 'onViewClicked'");
    target.layoutRight = Utils.castView(view, R.id.layout_right, "field 'layoutRight'", LinearLayout.class);
    layoutRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onViewClicked(v);
        }
    });
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'tvTitleLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onViewClicked(v);
        }
    });
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
    target.llCommon = Utils.findRequiredViewAsType(source, R.id.ll_common, "field 'llCommon'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    // This view gets only a listener, not an activity field.
    view = Utils.findRequiredView(source, R.id.tv_finish_edit, "method 'onViewClicked'");
    tvFinishEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onViewClicked(v);
        }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreActivity target = this.target;
    // A second call throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDragTip = null;
    target.rvCommon = null;
    target.rvCommonEdit = null;
    target.lvExpendview = null;
    target.svLayout = null;
    target.ivLeft = null;
    target.layoutLeft = null;
    target.layoutRight = null;
    target.indexAppName = null;
    target.tvTitleRight = null;
    target.tvTitleLeft = null;
    target.tvEdit = null;
    target.llEdit = null;
    target.llCommon = null;
    target.llBottom = null;

    // Detaching the listeners drops the anonymous classes' references to the activity, so these
    // views no longer keep it reachable through them.
    layoutLeftView.setOnClickListener(null);
    layoutLeftView = null;
    layoutRightView.setOnClickListener(null);
    layoutRightView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvFinishEditView.setOnClickListener(null);
    tvFinishEditView = null;
  }
}
