/*
 * Lists a feedback's handling records as one TextView per record, time then text, in the order the
 * list gives them. No sorting is done here.
 */
package cn.ellazo.torrenix.cstore.module.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.feedback.model.FeedbackDetailBean;

import java.util.List;

/**
 * The handling records of a feedback, one line each, oldest first.
 */
public class FeedbackTimeLineView extends LinearLayout {

    public FeedbackTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<FeedbackDetailBean.Record> records) {
        // Clearing comes before the null check, so a null list empties the view.
        removeAllViews();
        if (records == null) return;
        for (FeedbackDetailBean.Record record : records) {
            TextView line = new TextView(getContext());
            // Two spaces separate the time from the text, and a null field prints as "null".
            line.setText(record.time + "  " + record.text);
            addView(line);
        }
    }
}
