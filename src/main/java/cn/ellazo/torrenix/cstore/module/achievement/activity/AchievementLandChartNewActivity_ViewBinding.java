/*
 * Connects the activity's annotated view fields and click handler to the views in its layout, and
 * later undoes that connection. The one-argument constructor searches from the window's decor
 * view. The other looks up each required view by id, casts it and stores it on the target, and
 * sends clicks on the back and right-title views to onViewClicked. unbind clears the fields and
 * listeners and may run only once.
 */
package cn.ellazo.torrenix.cstore.module.achievement.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.template.AchNewLandChart;

public class AchievementLandChartNewActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as cleared.
   */
  private AchievementLandChartNewActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View llBackView;

  private View tvTitleRightView;

  @UiThread
  public AchievementLandChartNewActivity_ViewBinding(
      AchievementLandChartNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AchievementLandChartNewActivity_ViewBinding(final AchievementLandChartNewActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // The debouncing listener drops clicks that come in rapid succession, so a quick double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.index_app_name, "field 'indexAppName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    tvTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.chartAch = Utils.findRequiredViewAsType(source, R.id.chart_ach, "field 'chartAch'", AchNewLandChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AchievementLandChartNewActivity target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so any later call hits the check above.
    this.target = null;

    target.llBack = null;
    target.indexAppName = null;
    target.tvTitleRight = null;
    target.chartAch = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvTitleRightView.setOnClickListener(null);
    tvTitleRightView = null;
  }
}
