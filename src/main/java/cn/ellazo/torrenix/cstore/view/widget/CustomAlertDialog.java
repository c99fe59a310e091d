/*
 * Keeps at most one share dialog in a static field. showWeChatShareDialog closes any previous one,
 * builds a bottom, full-width dialog from a layout with friend, moments and cancel views, and
 * clears the field when that dialog is dismissed.
 */
package cn.ellazo.torrenix.cstore.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.ellazo.torrenix.cstore.R;

/**
 * Bottom dialog asking where to share on WeChat: friend or moments. Only one is open at a time;
 * the click listeners close it with closeDailog().
 */
public class CustomAlertDialog {

    /**
     * Holds the open dialog, and therefore its Context, until it is closed or dismissed.
     */
    private static Dialog dialog;

    public static void showWeChatShareDialog(Context context, View.OnClickListener friendListener,
                                             View.OnClickListener momentsListener, boolean cancelable) {
        // Dismisses the earlier dialog first; its dismiss listener later finds a different dialog
        // in the field and leaves it alone.
        closeDailog();
        dialog = new Dialog(context, R.style.BaseDialogStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_wechat_share, null);
        root.findViewById(R.id.tv_share_friend).setOnClickListener(friendListener);
        root.findViewById(R.id.tv_share_moments).setOnClickListener(momentsListener);
        root.findViewById(R.id.tv_share_cancel).setOnClickListener(v -> closeDailog());
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(d -> {
            // The identity check stops a late dismiss of an old dialog from clearing the field
            // that now holds a newer one.
            if (dialog == d) {
                dialog = null;
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public static void closeDailog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing.
        dialog = null;
    }
}
