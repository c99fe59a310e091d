/*
 * Builds each dialog in code as a vertical column of views. root closes whatever dialog is
 * showing, the public method adds the title, texts and buttons, and show creates and displays a
 * new Dialog stored in the static field. closeDailog clears only dialog; the view fields keep
 * pointing at the last views that were built.
 */
package cn.ellazo.torrenix.cstore.module.chronic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.chronic.model.SuggestModel;

/**
 * The dialogs of the reading-entry screens. One shows at a time; its parts are kept in the static
 * fields so a screen can change the device dialog while it is open.
 */
public class ChronicDialog {
    /**
     * Non-null only between show and closeDailog; the next dialog built replaces it.
     */
    public static Dialog dialog;
    public static TextView tvTitle;
    /**
     * Set only by showBluetoothDialog; the other dialogs leave it pointing at the last device
     * dialog's button.
     */
    public static TextView btStarttest;
    /**
     * Set only by the device dialog. Building the dialog does not start the spin; startAnim has to
     * be called for that.
     */
    public static RotateImageView ivRotate;
    public static RadarView radarview;

    /** The device dialog: title, the spinning and rippling marks, and one button. */
    public static void showBluetoothDialog(Context context, View.OnClickListener listener, String title, String button, int type) {
        LinearLayout root = root(context);
        radarview = new RadarView(context);
        ivRotate = new RotateImageView(context);
        ivRotate.setImageResource(android.R.drawable.stat_sys_data_bluetooth);
        // Sizes are raw pixels, 120 by 120, not dp, so the ripple's apparent size varies with
        // screen density.
        root.addView(radarview, new LinearLayout.LayoutParams(120, 120));
        root.addView(ivRotate);
        tvTitle = text(context, title, 17);
        root.addView(tvTitle);
        btStarttest = button(context, button, listener);
        root.addView(btStarttest);
        show(context, root);
    }

    /** The preview of a reading: its status and advice. */
    public static void showTagResultDialog(Context context, int status, SuggestModel model, View.OnClickListener listener) {
        LinearLayout root = root(context);
        // Status 1 shows the green "normal" title; any other value, including 0, shows the red
        // "abnormal" title.
        tvTitle = text(context, status == 1 ? "检测结果正常" : "检测结果异常", 17);
        tvTitle.setTextColor(Color.parseColor(status == 1 ? "#17C295" : "#FE6058"));
        root.addView(tvTitle);
        // A null suggest shows as an empty line, because text replaces null with an empty string.
        root.addView(text(context, model.suggest, 14));
        root.addView(button(context, "我知道了", listener));
        show(context, root);
    }

    /** The saved reading: push to the member, back to the search, follow-up, send the message. */
    public static void showTestResultDialog(Context context, int status, SuggestModel model, String memberId,
                                            View.OnClickListener push, View.OnClickListener back,
                                            View.OnClickListener follow, View.OnClickListener send) {
        LinearLayout root = root(context);
        tvTitle = text(context, status == 1 ? "检测结果正常" : "检测结果异常", 17);
        root.addView(tvTitle);
        // The result line is left out when detectResult is null or empty, unlike suggest, which is
        // always added.
        if (!TextUtils.isEmpty(model.detectResult)) root.addView(text(context, model.detectResult, 14));
        root.addView(text(context, model.suggest, 14));
        root.addView(button(context, "推送给会员", push));
        root.addView(button(context, "返回会员页", back));
        // The follow-up button appears only for a memberId that is non-empty and not "0". The
        // push, back and send buttons are always present, with follow-up placed before send.
        if (!TextUtils.isEmpty(memberId) && !"0".equals(memberId)) root.addView(button(context, "随访", follow));
        root.addView(button(context, "发送检测消息", send));
        show(context, root);
    }

    /** The saved reading's report page, with the push and back buttons. */
    public static void showWebviewResultDialog(Context context, String url, View.OnClickListener push, View.OnClickListener back) {
        LinearLayout root = root(context);
        tvTitle = text(context, "检测报告", 17);
        root.addView(tvTitle);
        // Without a URL no WebView is added, so the dialog holds only the title and the two
        // buttons. The web view is full width and 600 pixels tall.
        if (!TextUtils.isEmpty(url)) {
            WebView web = new WebView(context);
            web.loadUrl(url);
            root.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        }
        root.addView(button(context, "推送给会员", push));
        root.addView(button(context, "返回会员页", back));
        show(context, root);
    }

    public static void closeDailog() {
        // dismiss is only tried on a dialog that is showing. The IllegalArgumentException is
        // swallowed, so closing after the screen is gone does not throw that exception.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone with its screen
            }
        }
        // Cleared in every case, including when the dialog was already hidden, so a later
        // closeDailog does nothing.
        dialog = null;
    }

    private static LinearLayout root(Context context) {
        // Every public show method passes through here first, so at most one dialog from this
        // class is on screen.
        closeDailog();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(40, 40, 40, 40);
        return root;
    }

    private static TextView text(Context context, String value, int sp) {
        TextView text = new TextView(context);
        text.setText(value == null ? "" : value);
        text.setTextSize(sp);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 12, 0, 12);
        return text;
    }

    private static TextView button(Context context, String label, View.OnClickListener listener) {
        TextView button = text(context, label, 15);
        button.setTextColor(Color.parseColor("#E60036"));
        button.setOnClickListener(listener);
        return button;
    }

    private static void show(Context context, View content) {
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.show();
    }

    /** The mark that spins while a measurement runs. */
    public static class RotateImageView extends ImageView {
        public RotateImageView(Context context) {
            super(context);
        }

        public void startAnim() {
            // The pivot is 0.5 of the view's own size, so it spins about its centre at one turn
            // per second, without end.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            startAnimation(rotate);
        }
    }

    /** The ripple around the device while it measures. */
    public static class RadarView extends View {
        public RadarView(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#33E60036"));
        }

        public void startRippleAnimation() {
            // Grows from 60% to full size about its centre every 1.2 seconds, repeating
            // indefinitely.
            ScaleAnimation ripple = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ripple.setDuration(1200);
            ripple.setRepeatCount(Animation.INFINITE);
            startAnimation(ripple);
        }
    }
}
