/*
 * Every shortcut starts from the shared builder, which sets title and message, hides the title
 * area when the title is empty and turns cancelling off, then adds its buttons and shows the
 * dialog at once. The shown dialog is returned so a caller can dismiss it later.
 */
package cn.ellazo.torrenix.cstore.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

/**
 * Shortcuts for the usual SweetAlertDialog shapes. These dialogs are not cancelable, so the
 * user answers through a button; a null negative text falls back to "取消".
 */
public class SweetDialogUtils {

    /**
     * The fallback to "取消" applies to an empty string as well as null, since TextUtils.isEmpty
     * tests both; positiveText gets no fallback and is passed on as given.
     */
    public static SweetAlertDialog showAlertDialog(Context context, String title, String message, String negativeText,
                                                   String positiveText,
                                                   SweetAlertDialog.OnDialogClickListener positiveListener,
                                                   SweetAlertDialog.OnDialogClickListener negativeListener) {
        return builder(context, title, message)
                .setNegativeButton(TextUtils.isEmpty(negativeText) ? "取消" : negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }

    /** Only the positive button; negativeText is ignored. */
    public static SweetAlertDialog showAlertOneButtonDialog(Context context, String title, String message,
                                                            String negativeText, String positiveText,
                                                            SweetAlertDialog.OnDialogClickListener positiveListener) {
        // Because builder() makes the dialog non-cancelable, this positive button is the only way
        // the user can close it.
        return builder(context, title, message).setPositiveButton(positiveText, positiveListener).show();
    }

    /** Colours are "#RRGGBB" strings for the positive and negative button texts. */
    public static SweetAlertDialog showCustomStyleAlertDialog(Context context, String title, String message,
                                                              String positiveColor, String positiveText,
                                                              String negativeText, String negativeColor,
                                                              SweetAlertDialog.OnDialogClickListener positiveListener,
                                                              SweetAlertDialog.OnDialogClickListener negativeListener) {
        // Unlike showAlertDialog, negativeText gets no "取消" fallback here. Note the argument
        // order: positive colour before positive text, negative text before negative colour.
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // "#12", so both colours must be valid before the dialog is built.
        return builder(context, title, message)
                .setPositiveButton(positiveText, positiveListener)
                .setPositiveButtonColor(Color.parseColor(positiveColor))
                .setNegativeButton(negativeText, negativeListener)
                .setNegativeButtonColor(Color.parseColor(negativeColor))
                .show();
    }

    /**
     * Each shortcut calls this, so a change here, such as allowing cancel, affects every dialog
     * made by this class.
     */
    private static SweetAlertDialog.Builder builder(Context context, String title, String message) {
        return new SweetAlertDialog.Builder(context)
                .setTitle(title)
                .setTitleHide(TextUtils.isEmpty(title))
                .setMessage(message)
                .setCancelable(false);
    }
}
