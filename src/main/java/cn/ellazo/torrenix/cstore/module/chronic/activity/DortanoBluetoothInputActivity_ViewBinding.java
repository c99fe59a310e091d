/*
 * Wires the Dortano meter entry screen's views into DortanoBluetoothInputActivity and clears them
 * again. The result text and the title-right text get an activity field and a shared click
 * listener that forwards to onClick. The back view gets only the listener, and the back icon only
 * a field. All three clickable views are kept here so that unbind can detach the listener. A
 * second unbind throws.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

/**
 * Binds the Dortano entry views; back, save and preview go to onClick(View).
 */
public class DortanoBluetoothInputActivity_ViewBinding implements Unbinder {
  private DortanoBluetoothInputActivity target;

  private View viewImgBack;

  private View viewTvTitleRight;

  private View viewTvResult;

  @UiThread
  public DortanoBluetoothInputActivity_ViewBinding(DortanoBluetoothInputActivity target) {
    // The decor view is the lookup root, so the activity's content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DortanoBluetoothInputActivity_ViewBinding(final DortanoBluetoothInputActivity target, View source) {
    this.target = target;

    View view;
    // One debouncing listener for all clickable views; onClick tells them apart by the view passed
    // in.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    target.rvInfoList = Utils.findRequiredViewAsType(source, R.id.rv_info_list, "field 'rvInfoList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_result, "field 'tvResult' and method 'onClick'");
    target.tvResult = Utils.castView(view, R.id.tv_result, "field 'tvResult'", TextView.class);
    viewTvResult = view;
    view.setOnClickListener(click);
    // The back icon is bound as a field only and takes no clicks.
    target.imgBackicon = Utils.findRequiredViewAsType(source, R.id.img_backicon, "field 'imgBackicon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    viewTvTitleRight = view;
    view.setOnClickListener(click);
    // The back view is never stored on the activity; it is only kept here to receive the listener
    // and lose it in unbind.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    viewImgBack = view;
    view.setOnClickListener(click);
  }

  @Override
  @CallSuper
  public void unbind() {
    DortanoBluetoothInputActivity target = this.target;
    // Nulling target first turns a repeated unbind into an IllegalStateException before any field
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexAppName = null;
    target.rvInfoList = null;
    target.tvResult = null;
    target.imgBackicon = null;
    target.tvTitleRight = null;

    // Removing the listeners keeps these views from calling onClick on the activity after unbind.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvTitleRight.setOnClickListener(null);
    viewTvTitleRight = null;
    viewTvResult.setOnClickListener(null);
    viewTvResult = null;
  }
}
