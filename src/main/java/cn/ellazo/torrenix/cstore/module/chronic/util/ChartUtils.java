package cn.ellazo.torrenix.cstore.module.chronic.util;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.ScatterDataSet;

/**
 * The look of the trend charts: the value range of the left axis, one x label per reading, and
 * the colours of a data set.
 */
public class ChartUtils {
    public static void initScatterChart(Context context, ScatterChart chart, float min, float max, int count) {
        chart.getAxisLeft().setAxisMinimum(min);
        chart.getAxisLeft().setAxisMaximum(max);
        chart.getXAxis().setAxisMinimum(0);
        chart.getXAxis().setLabelCount(Math.max(1, Math.min(count, 7)), false);
        chart.getXAxis().setTextColor(Color.parseColor("#666666"));
    }

    public static void initScatterDataSet(ScatterDataSet dataSet, int color, int holeColor) {
        dataSet.setColor(color);
        dataSet.setScatterShapeHoleColor(holeColor);
        dataSet.setScatterShapeSize(12f);
    }
}
