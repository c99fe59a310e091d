/*
 * Rebuilds one equal-width label per step name each time setSteps is called, and colours the
 * labels by how far the user has progressed. stepViews mirrors the children so selectedStep can
 * reach them.
 */
package cn.ellazo.torrenix.cstore.module.chronic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of step names over the health-file editor; steps up to the selected one are marked.
 */
public class StepView extends LinearLayout {
    private final List<TextView> stepViews = new ArrayList<>();

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSteps(List<String> steps) {
        removeAllViews();
        stepViews.clear();
        for (int i = 0; i < steps.size(); i++) {
            TextView step = new TextView(getContext());
            // Labels are numbered from 1; for example, a second name B becomes "2 B".
            step.setText((i + 1) + " " + steps.get(i));
            step.setGravity(Gravity.CENTER);
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            stepViews.add(step);
        }
        // A fresh set of steps always starts with the first step marked.
        selectedStep(1);
    }

    /** Marks steps 1 to step (counted from 1). */
    public void selectedStep(int step) {
        for (int i = 0; i < stepViews.size(); i++) {
            // Index i is step i+1, so selectedStep(2) marks the first two. A value of 0 or less
            // marks none, and a value past the count marks all.
            stepViews.get(i).setSelected(i < step);
            stepViews.get(i).setTextColor(i < step ? Color.parseColor("#E60036") : Color.parseColor("#C9C9C9"));
        }
    }
}
