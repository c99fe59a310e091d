/*
 * Wires the reading-entry screen's views into the fields of ChronicInput1Activity and clears them
 * again. The constructor looks up each view by id under the given root, casts it and stores it on
 * the activity. The back image, the title-right text and the result text share one click listener
 * that hands every click to the activity's onClick. Those three views are also held here so that
 * unbind can detach the listener. unbind may run only once; a second call throws.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

/**
 * Binds the reading-entry views; save, back and preview go to onClick(View).
 */
public class ChronicInput1Activity_ViewBinding implements Unbinder {
  private ChronicInput1Activity target;

  private View viewTvTitleRight;

  private View viewImgBack;

  private View viewTvResult;

  @UiThread
  public ChronicInput1Activity_ViewBinding(ChronicInput1Activity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set; otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChronicInput1Activity_ViewBinding(final ChronicInput1Activity target, View source) {
    this.target = target;

    View view;
    // One listener serves all three clickable views, and onClick tells them apart by the view it
    // receives; the debouncing base filters rapid repeat clicks.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    // Held only so unbind can remove the listener from this view.
    viewImgBack = view;
    view.setOnClickListener(click);
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    viewTvTitleRight = view;
    view.setOnClickListener(click);
    target.rvInfoList = Utils.findRequiredViewAsType(source, R.id.rv_info_list, "field 'rvInfoList'", RecyclerView.class);
    target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_result, "field 'tvResult' and method 'onClick'");
    target.tvResult = Utils.castView(view, R.id.tv_result, "field 'tvResult'", TextView.class);
    viewTvResult = view;
    view.setOnClickListener(click);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChronicInput1Activity target = this.target;
    // Nulling target first makes a second unbind fail here, before it reaches the already-cleared
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.indexAppName = null;
    target.tvTitleRight = null;
    target.rvInfoList = null;
    target.llResult = null;
    target.tvResult = null;

    // Removing the listeners stops these views from calling back into the activity after unbind.
    viewTvTitleRight.setOnClickListener(null);
    viewTvTitleRight = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvResult.setOnClickListener(null);
    viewTvResult = null;
  }
}
