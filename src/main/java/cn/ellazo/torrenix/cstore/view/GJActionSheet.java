/*
 * The Builder collects titles, the listener and the outside-touch setting; build() hands the
 * builder itself to the private constructor. The constructor lays out a vertical column of
 * full-width 48dp text buttons, pins the window to the bottom and stretches it to full width.
 * Titles are read only then, but the click lambdas read builder.listener when tapped, so a
 * listener set after build() still receives the taps.
 */
package cn.ellazo.torrenix.cstore.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of buttons with a cancel button under them. A tap on button i dismisses the
 * sheet and calls onOtherButtonClick(i); cancel only dismisses it.
 */
public class GJActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onOtherButtonClick(int index);
    }

    private GJActionSheet(Builder builder) {
        super(builder.context);
        // Window features have to be requested before content is added, so this must stay ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This grey shows through the 1dp and 8dp top margins, drawing the separator lines between
        // the white buttons.
        root.setBackgroundColor(Color.parseColor("#F3F3F3"));
        for (int i = 0; i < builder.otherButtonTitles.length; i++) {
            // The index follows the order given to setOtherButtonTitles: for titles ("Camera",
            // "Album"), tapping Album reports 1.
            final int index = i;
            addButton(root, builder.otherButtonTitles[i], 1, v -> {
                // The sheet is dismissed before the callback runs, so the listener may open
                // another dialog without this one still on screen.
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onOtherButtonClick(index);
                }
            });
        }
        // cancel() rather than dismiss() also fires any OnCancelListener; the ActionSheetListener
        // is never told about cancel.
        addButton(root, builder.cancelButtonTitle, 8, v -> cancel());
        setContentView(root);
        // The default is false, so unless the builder sets it, a touch outside the sheet leaves it
        // open.
        setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static void addButton(LinearLayout root, String title, int topMarginDp, View.OnClickListener listener) {
        // The dp sizes become px by multiplying by density and truncating: 48dp at density 3 is
        // 144 px, and 1dp at density 1.5 is 1 px.
        float density = root.getResources().getDisplayMetrics().density;
        TextView button = new TextView(root.getContext());
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        // A single-argument setTextSize is in sp, so the text follows the user's font scale.
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#333333"));
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        params.topMargin = (int) (topMarginDp * density);
        root.addView(button, params);
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle = "取消";
        /**
         * An empty array by default means a sheet built without setOtherButtonTitles shows only
         * the cancel button.
         */
        private String[] otherButtonTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            // The varargs array is stored as given and read only when build() runs.
            this.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public GJActionSheet build() {
            return new GJActionSheet(this);
        }

        /**
         * Builds a fresh sheet on every call, so calling show() twice opens two separate sheets.
         */
        public GJActionSheet show() {
            GJActionSheet sheet = build();
            sheet.show();
            return sheet;
        }
    }
}
