/* Stand-in for MPAndroidChart (not served): an axis with its range, label count and formatter. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {
    protected IAxisValueFormatter formatter;
    protected float min = Float.NaN;
    protected float max = Float.NaN;
    protected int labelCount = 6;
    protected int textColor = 0xFF666666;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return formatter;
    }

    public String getFormattedLabel(float value) {
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value, this);
    }

    public void setAxisMinimum(float min) {
        this.min = min;
    }

    public void setAxisMaximum(float max) {
        this.max = max;
    }

    public float getAxisMinimum() {
        return min;
    }

    public float getAxisMaximum() {
        return max;
    }

    /**
     * Ignores force and keeps the count as given; MPAndroidChart limits it to 2 to 25 and, with
     * force, spaces the labels exactly.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
