/*
 * A Dialog whose content is built in onCreate from the stored title, a checkbox and two buttons.
 * Each button reports the checkbox state to its own listener. The title must be set before the
 * first show, because onCreate reads it once; the listeners are read at click time. Neither button
 * dismisses the dialog, so that is left to the listeners.
 */
package cn.ellazo.torrenix.cstore.module.chronic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether to fill in the patient's disease record now, with a "don't remind again" box that
 * goes to either button.
 */
public class TagDialog extends Dialog {
    private String title;
    /**
     * May stay null; a click on 去完善 then does nothing.
     */
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    /**
     * Created in onCreate, so it exists only after the dialog has been shown.
     */
    private CheckBox check;

    public interface onYesOnclickListener {
        void onYesClick(Boolean check);
    }

    public interface onNoOnclickListener {
        void onNoClick(Boolean check);
    }

    public TagDialog(Context context) {
        super(context);
    }

    /**
     * An overload beside Dialog's setTitle(CharSequence). A String passed here is only stored as
     * the message text, not used as the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        this.yesOnclickListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        this.noOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView message = new TextView(getContext());
        message.setText(title);
        root.addView(message);
        check = new CheckBox(getContext());
        check.setText("不再提醒");
        root.addView(check);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView no = new TextView(getContext());
        no.setText("取消");
        no.setPadding(30, 20, 30, 20);
        no.setOnClickListener(v -> {
            // A null listener leaves the cancel button inert.
            if (noOnclickListener != null) noOnclickListener.onNoClick(check.isChecked());
        });
        TextView yes = new TextView(getContext());
        yes.setText("去完善");
        yes.setPadding(30, 20, 30, 20);
        yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) yesOnclickListener.onYesClick(check.isChecked());
        });
        buttons.addView(no);
        buttons.addView(yes);
        root.addView(buttons);
        setContentView(root);
    }
}
