/*
 * Builds, in code, an icon above a centred label, both wrap-content inside a centred vertical
 * layout, and exposes setters and a getter for the two.
 */
package cn.ellazo.torrenix.cstore.module.chronic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An entrance tile of the member page: an icon over its name.
 */
public class ServicePackageExchangeEntranceView extends LinearLayout {
    private final ImageView icon;
    private final TextView text;

    public ServicePackageExchangeEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes a CharSequence, so styled text is kept; getText returns whatever the label holds.
     */
    public void setText(CharSequence value) {
        text.setText(value);
    }

    public CharSequence getText() {
        return text.getText();
    }

    /**
     * resId is passed straight to the ImageView as a drawable resource.
     */
    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }
}
