/* Stand-in for MPAndroidChart (not served). */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IScatterDataSet {
    List<Entry> getValues();

    String getLabel();

    int getColor();
}
