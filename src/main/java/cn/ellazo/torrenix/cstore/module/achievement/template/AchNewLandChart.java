/*
 * Draws a ChartDTOBean directly on a Canvas. setChartData stores the chart and calls invalidate,
 * and onDraw then either shows the empty-state text or plots the data. Plotting finds the largest
 * value across all series and spaces the x labels evenly across the plot width. Each series is
 * drawn as line segments in a cycling colour, with heights scaled linearly against that maximum.
 */
package cn.ellazo.torrenix.cstore.module.achievement.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ellazo.torrenix.cstore.module.achievement.model.ChartDTOBean;

/**
 * The full-screen trend chart: one line per series over the x labels, scaled to the largest value;
 * no chart draws "暂无数据".
 */
public class AchNewLandChart extends View {
    /**
     * Series s uses COLORS[s % 4], so a fifth series reuses the first colour.
     */
    private static final int[] COLORS = {0xFFE60036, 0xFF1990FF, 0xFFFB8C54, 0xFF52C41A};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChartDTOBean chart;
    private int styleType;

    public AchNewLandChart(Context context) {
        this(context, null);
    }

    public AchNewLandChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28);
    }

    public void setChartData(ChartDTOBean chart, int styleType) {
        this.chart = chart;
        this.styleType = styleType;
        invalidate();
    }

    public ChartDTOBean getChartData() {
        return chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chart == null || chart.xAxis == null || chart.xAxis.isEmpty() || chart.series == null) {
            paint.setColor(Color.GRAY);
            canvas.drawText("暂无数据", getWidth() / 2f - 56, getHeight() / 2f, paint);
            return;
        }
        double max = 0;
        // Null values count as 0. Because max starts at 0, data that is all zero or negative
        // leaves max at 0, and y() puts every point on the baseline.
        for (ChartDTOBean.SeriesBean s : chart.series) for (Double v : s.data) max = Math.max(max, v == null ? 0 : v);
        // Margins: 60 px on the left, 40 px below the plot for labels, and 40 px on top. For an
        // 800x480 view, the plot is 720x400 with its baseline at y 440.
        float left = 60, bottom = getHeight() - 40, width = getWidth() - 80, height = getHeight() - 80;
        int n = chart.xAxis.size();
        paint.setColor(Color.GRAY);
        // Math.max(1, n - 1) avoids division by zero for a single label. With n = 5 and width 720,
        // the labels sit 180 px apart.
        for (int i = 0; i < n; i++) canvas.drawText(chart.xAxis.get(i), left + width * i / Math.max(1, n - 1), bottom + 32, paint);
        paint.setStrokeWidth(4);
        for (int s = 0; s < chart.series.size(); s++) {
            paint.setColor(COLORS[s % COLORS.length]);
            Double[] values = chart.series.get(s).data.toArray(new Double[0]);
            // Only indices present in both xAxis and the series are joined; a series of 3 values
            // over 5 labels draws 2 segments.
            for (int i = 1; i < Math.min(n, values.length); i++) {
                canvas.drawLine(x(i - 1, n, left, width), y(values[i - 1], max, bottom, height),
                        x(i, n, left, width), y(values[i], max, bottom, height), paint);
            }
        }
    }

    private static float x(int i, int n, float left, float width) {
        return left + width * i / Math.max(1, n - 1);
    }

    private static float y(Double v, double max, float bottom, float height) {
        // Height is v / max * height above the bottom. With max 200 and height 400, a value of 50
        // sits 100 px above the baseline.
        return (float) (bottom - (max <= 0 || v == null ? 0 : v / max * height));
    }
}
