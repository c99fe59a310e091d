/*
 * Shows a feedback's comments as a vertical stack of plain TextViews, one per comment, and
 * rebuilds them from scratch on every setData call.
 */
package cn.ellazo.torrenix.cstore.module.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.feedback.model.FeedbackDetailBean;

import java.util.List;

/**
 * The comments on a feedback: who, what and when.
 */
public class FeedbackCommentView extends LinearLayout {

    public FeedbackCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<FeedbackDetailBean.Comment> comments) {
        // Old lines go first, so a null list leaves the view empty rather than stale.
        removeAllViews();
        if (comments == null) return;
        for (FeedbackDetailBean.Comment comment : comments) {
            TextView line = new TextView(getContext());
            // Fields are joined as they are, so a null name, content or time prints as "null".
            line.setText(comment.name + "：" + comment.content + "  " + comment.time);
            addView(line);
        }
    }
}
