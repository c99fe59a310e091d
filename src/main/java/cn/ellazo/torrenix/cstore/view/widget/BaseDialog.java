/*
 * Builds a Dialog from a Builder that collects the context, an inflated layout, window gravity,
 * theme style, a width and the cancel behaviour. build() hands the whole builder to the private
 * constructor, which applies everything to the dialog and its window. setView must come before
 * addViewOnClick or findViewById, because both search the inflated view.
 */
package cn.ellazo.torrenix.cstore.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog around a layout of the caller's, built with BaseDialog.Builder: the layout, window
 * gravity, style, width in dp and click listeners on views of the layout.
 */
public class BaseDialog extends Dialog {

    private BaseDialog(Builder builder) {
        // A style of 0, the default when setStyle was not called, makes Dialog use the context's
        // default dialog theme.
        super(builder.context, builder.style);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        // One flag drives both outside-touch and back-key cancelling; it defaults to true.
        setCancelable(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(builder.gravity);
            WindowManager.LayoutParams params = window.getAttributes();
            // A width from setWidthdp is used in pixels; without it, or with a non-positive one,
            // the window wraps its content.
            params.width = builder.widthPx > 0 ? builder.widthPx : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /** Dismisses the dialog if it is showing. */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int style;
        private int gravity;
        private boolean cancelTouchout = true;
        private int widthPx;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            // Inflated with no parent, so the layout file's root layout params are dropped; a
            // second call replaces the view and loses click listeners set on the old one.
            view = LayoutInflater.from(context).inflate(layoutResId, null);
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setCancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder setWidthdp(int widthDp) {
            // Converts dp to pixels with the display density: 300dp at density 3 gives 900px.
            widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                    context.getResources().getDisplayMetrics());
            return this;
        }

        public Builder addViewOnClick(int viewId, View.OnClickListener listener) {
            // Throws NullPointerException if setView has not run or the id is not in the layout.
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public View findViewById(int viewId) {
            return view.findViewById(viewId);
        }

        public BaseDialog build() {
            return new BaseDialog(this);
        }
    }
}
