/*
 * Looks up the views of FeedbackChooseActivity by id and stores them in its fields, and routes
 * clicks on the back icon and title-right view to the activity's onClick. unbind undoes all of
 * this. Construction must come before any use of those fields, and unbind may run only once.
 */
package cn.ellazo.torrenix.cstore.module.feedback.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

public class FeedbackChooseActivity_ViewBinding implements Unbinder {
  private FeedbackChooseActivity target;

  /**
   * The two clickable views are kept here so that unbind can detach their listeners.
   */
  private View tvTitleRightView;

  private View imgBackIconView;

  @UiThread
  public FeedbackChooseActivity_ViewBinding(FeedbackChooseActivity target) {
    // Without an explicit root view, the lookups search the activity's whole window through its
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackChooseActivity_ViewBinding(final FeedbackChooseActivity target, View source) {
    this.target = target;

    // A missing view or a wrong view type makes binding fail with an exception quoting the field
    // description.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    target.ivDownarrow = Utils.findRequiredViewAsType(source, R.id.iv_downarrow, "field 'ivDownarrow'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightView = view;
    // The debouncing listener drops rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rvChooseList = Utils.findRequiredViewAsType(source, R.id.rv_choose_list, "field 'rvChooseList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_backicon, "field 'imgBackIcon' and method 'onClick'");
    target.imgBackIcon = Utils.castView(view, R.id.img_backicon, "field 'imgBackIcon'", ImageView.class);
    imgBackIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackChooseActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, which is why its loading methods check
    // llLoading first.
    target.imgClose = null;
    target.indexAppName = null;
    target.ivDownarrow = null;
    target.tvTitleRight = null;
    target.rvChooseList = null;
    target.imgBackIcon = null;
    target.llLoading = null;

    tvTitleRightView.setOnClickListener(null);
    tvTitleRightView = null;
    imgBackIconView.setOnClickListener(null);
    imgBackIconView = null;
  }
}
