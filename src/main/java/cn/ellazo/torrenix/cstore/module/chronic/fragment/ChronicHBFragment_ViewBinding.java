/*
 * Wires the HbA1c fragment's views. The constructor looks up the legend RecyclerView, the unit
 * TextView and the ScatterChart by id in the source view and stores them in the fragment's fields.
 * It fails if any of them is missing or has the wrong type. unbind clears those fields and the
 * target so the views can be released.
 */
package cn.ellazo.torrenix.cstore.module.chronic.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;

import com.github.mikephil.charting.charts.ScatterChart;

/**
 * Binds the HbA1c tab's legend list, unit label and chart.
 */
public class ChronicHBFragment_ViewBinding implements Unbinder {
  private ChronicHBFragment target;

  @UiThread
  public ChronicHBFragment_ViewBinding(ChronicHBFragment target, View source) {
    this.target = target;

    target.rvExplain = Utils.findRequiredViewAsType(source, R.id.rv_explain, "field 'rvExplain'", RecyclerView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.bgChart = Utils.findRequiredViewAsType(source, R.id.bg_chart, "field 'bgChart'", ScatterChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChronicHBFragment target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExplain = null;
    target.tvUnit = null;
    target.bgChart = null;
  }
}
