/*
 * Builds a horizontal comment bar in code: an EditText that takes the spare width, then a padded
 * TextView that acts as the send button. A tap on the button trims the typed text. Only a
 * non-empty result with a listener set reaches OnSendListener.onSend and empties the field;
 * otherwise the text stays as typed.
 */
package cn.ellazo.torrenix.cstore.module.feedback.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The comment box: a text field and a send button; sending hands the text on and clears the box.
 */
public class FeedbackCommentInputView extends LinearLayout {

    public interface OnSendListener {
        void onSend(String text);
    }

    /**
     * Public and final, so other code can read or preset the typed text directly; the send handler
     * reads it afresh on every tap.
     */
    public final EditText etComment;
    private OnSendListener listener;

    public FeedbackCommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        etComment = new EditText(context);
        etComment.setHint("写评论");
        // Width 0 with weight 1 makes the field fill whatever width the send button leaves.
        addView(etComment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView send = new TextView(context);
        send.setText("发送");
        send.setPadding(24, 24, 24, 24);
        send.setOnClickListener(v -> {
            String text = etComment.getText().toString().trim();
            // Whitespace-only input trims to empty and is dropped, and with no listener set the
            // text is kept rather than cleared.
            if (!TextUtils.isEmpty(text) && listener != null) {
                listener.onSend(text);
                etComment.setText("");
            }
        });
        addView(send);
    }

    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }
}
