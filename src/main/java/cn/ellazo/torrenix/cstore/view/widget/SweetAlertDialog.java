/*
 * Wraps a Dialog built by Builder, which stores title, message, cancel flag and each button's
 * text, colour and listener until create() inflates the alert layout and binds them. create() only
 * builds the dialog; show() builds and shows it in one step. Listeners receive the underlying
 * Dialog, so they decide whether to dismiss it.
 */
package cn.ellazo.torrenix.cstore.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;

/**
 * Centred alert with an optional title, a message and up to two buttons. A button shows only
 * when it has a text; its listener gets the dialog and DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and the dialog stays open unless the listener dismisses it.
 */
public class SweetAlertDialog {

    public interface OnDialogClickListener {
        void onClick(Dialog dialog, int which);
    }

    private final Dialog dialog;

    private SweetAlertDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean titleHide;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnDialogClickListener positiveListener;
        private OnDialogClickListener negativeListener;
        /**
         * Nullable so that, without a colour setter call, the layout's own text colour stays; any
         * int, including 0, is applied as an explicit colour.
         */
        private Integer positiveColor;
        private Integer negativeColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleHide(boolean titleHide) {
            this.titleHide = titleHide;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnDialogClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnDialogClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public SweetAlertDialog create() {
            // Themed with SweetDialogStyle; the layout is inflated with no parent and becomes the
            // dialog's content.
            final Dialog dialog = new Dialog(context, R.style.SweetDialogStyle);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_sweet_alert, null);
            TextView tvTitle = root.findViewById(R.id.tv_sweet_title);
            TextView tvMessage = root.findViewById(R.id.tv_sweet_message);
            // The title is hidden when setTitleHide(true) was called or the title is null or
            // empty; its text is set either way.
            tvTitle.setVisibility(titleHide || TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvTitle.setText(title);
            tvMessage.setText(message);
            bindButton(dialog, root.findViewById(R.id.btn_sweet_positive), positiveText,
                    positiveColor, positiveListener, Dialog.BUTTON_POSITIVE);
            bindButton(dialog, root.findViewById(R.id.btn_sweet_negative), negativeText,
                    negativeColor, negativeListener, Dialog.BUTTON_NEGATIVE);
            dialog.setContentView(root);
            // The same flag drives back-key and outside-touch cancelling; it defaults to true.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return new SweetAlertDialog(dialog);
        }

        /**
         * Returns the wrapper so the caller can reach the Dialog later through getDialog.
         */
        public SweetAlertDialog show() {
            SweetAlertDialog sweet = create();
            sweet.dialog.show();
            return sweet;
        }

        private static void bindButton(final Dialog dialog, TextView button, CharSequence text, Integer color,
                                       final OnDialogClickListener listener, final int which) {
            // A null or empty text hides the button and attaches no listener, so without
            // setPositiveButton no positive button appears.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            if (color != null) {
                button.setTextColor(color);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with text but a null listener still shows and does nothing when
                    // tapped, not even dismissing the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
