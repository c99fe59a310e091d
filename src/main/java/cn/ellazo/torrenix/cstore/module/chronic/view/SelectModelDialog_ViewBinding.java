/*
 * Generated ButterKnife-style binder for SelectModelDialog. It finds each @BindView view by id,
 * casts it and stores it in the dialog's fields. It attaches debounced click listeners to the
 * close and confirm views, both forwarding to onViewClicked. unbind clears the fields and
 * listeners and can only run once.
 */
package cn.ellazo.torrenix.cstore.module.chronic.view;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

public class SelectModelDialog_ViewBinding implements Unbinder {
  private SelectModelDialog target;

  private View tvSelecetCloseView;

  private View dialogSelcetBeginView;

  @UiThread
  public SelectModelDialog_ViewBinding(SelectModelDialog target) {
    // Uses the dialog window's decor view as the root, so it needs the content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectModelDialog_ViewBinding(final SelectModelDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_selecet_close, "field 'tvSelecetClose' and method 'onViewClicked'");
    target.tvSelecetClose = Utils.castView(view, R.id.tv_selecet_close, "field 'tvSelecetClose'", TextView.class);
    tvSelecetCloseView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on close calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.dialogViewLine = Utils.findRequiredView(source, R.id.dialog_view_line, "field 'dialogViewLine'");
    target.dialogSelcetlistview = Utils.findRequiredViewAsType(source, R.id.dialog_selcetlistview, "field 'dialogSelcetlistview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.dialog_selcet_begin, "field 'dialogSelcetBegin' and method 'onViewClicked'");
    target.dialogSelcetBegin = Utils.castView(view, R.id.dialog_selcet_begin, "field 'dialogSelcetBegin'", RelativeLayout.class);
    dialogSelcetBeginView = view;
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
    SelectModelDialog target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelecetClose = null;
    target.titleLayout = null;
    target.dialogViewLine = null;
    target.dialogSelcetlistview = null;
    target.dialogSelcetBegin = null;

    // Removing the listeners means the views no longer hold a reference to the dialog through
    // these anonymous classes.
    tvSelecetCloseView.setOnClickListener(null);
    tvSelecetCloseView = null;
    dialogSelcetBeginView.setOnClickListener(null);
    dialogSelcetBeginView = null;
  }
}
