/*
 * Stand-in for MPAndroidChart's ScatterChart (not served): holds its data and axes and lays the
 * points it is given out over its area (x across the visible range, y between the left axis'
 * bounds), with the x labels from the axis formatter; without data it shows the no-data text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ScatterChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScatterData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFF333333;
    private float visibleXRange = Float.NaN;

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public ScatterData getData() {
        return data;
    }

    public void setData(ScatterData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        // Only recomputes the data bounds; MPAndroidChart's chart also recalculates its axis
        // ranges, legend and renderers.
        if (data != null) data.notifyDataChanged();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /**
     * Has no effect in this stub; MPAndroidChart sets the smallest zoom factors of the viewport
     * from these values.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
    }

    /** Where the entry is drawn in a chart of the given size. */
    public PointF position(Entry e, int width, int height) {
        float xMin = data == null ? 0 : Math.min(0, data.getXMin());
        float span = Float.isNaN(visibleXRange) ? Math.max(1, (data == null ? 0 : data.getXMax()) - xMin) : visibleXRange;
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? (data == null ? 0 : data.getYMin()) : axisLeft.getAxisMinimum();
        float yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? (data == null ? 1 : data.getYMax()) : axisLeft.getAxisMaximum();
        float x = (e.getX() - xMin + 0.5f) / (span + 1) * width;
        float y = height - (e.getY() - yMin) / Math.max(1e-6f, yMax - yMin) * height;
        return new PointF(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, w / 2f, h / 2f, paint);
            return;
        }
        // Points are drawn as filled circles with each x label 10 px above the bottom, and with no
        // axes, grid, legend or shape choice, unlike MPAndroidChart.
        int plotH = Math.max(1, h - 40);
        for (IScatterDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            float size = set instanceof ScatterDataSet ? ((ScatterDataSet) set).getScatterShapeSize() : 10f;
            for (Entry e : set.getValues()) {
                PointF p = position(e, w, plotH);
                canvas.drawCircle(p.x, p.y, size / 2, paint);
                canvas.drawText(xAxis.getFormattedLabel(e.getX()), p.x, h - 10, paint);
            }
        }
    }
}
