/* Stand-in for MPAndroidChart (not served): a labelled, coloured set of points. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

public class ScatterDataSet implements IScatterDataSet {
    private List<Entry> values;
    private final String label;
    private int color = 0xFF000000;
    private int holeColor = 0xFFFFFFFF;
    private float shapeSize = 10f;

    public ScatterDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
    }

    /**
     * Only stores the list; MPAndroidChart's setValues also recalculates the set's bounds.
     */
    public void setValues(List<Entry> values) {
        this.values = values == null ? new ArrayList<>() : values;
    }

    @Override
    public List<Entry> getValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setScatterShapeHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    public int getScatterShapeHoleColor() {
        return holeColor;
    }

    public void setScatterShapeSize(float size) {
        this.shapeSize = size;
    }

    public float getScatterShapeSize() {
        return shapeSize;
    }
}
