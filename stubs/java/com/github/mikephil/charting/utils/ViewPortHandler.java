/* Stand-in for MPAndroidChart (not served): the chart's zoom and pan matrix. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix matrix = new Matrix();

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        matrix.set(newMatrix);
        if (invalidate) chart.invalidate();
        return matrix;
    }

    public Matrix getMatrixTouch() {
        return matrix;
    }
}
