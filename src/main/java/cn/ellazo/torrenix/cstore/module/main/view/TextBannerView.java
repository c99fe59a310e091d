/*
 * Shows each text as a single-line page of a ViewFlipper that turns every three seconds. setTexts
 * only rebuilds the pages, so startViewAnimator has to follow it for them to turn.
 */
package cn.ellazo.torrenix.cstore.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A one-line banner that turns through its texts while its animator runs.
 */
public class TextBannerView extends ViewFlipper {

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setTexts(List<String> texts) {
        removeAllViews();
        // Null leaves the banner empty.
        if (texts == null) return;
        for (String text : texts) {
            TextView item = new TextView(getContext());
            item.setSingleLine();
            item.setText(text);
            addView(item);
        }
    }

    public void startViewAnimator() {
        // Fewer than two pages never start flipping, so a single line stays put.
        if (getChildCount() > 1) startFlipping();
    }

    public void stopViewAnimator() {
        stopFlipping();
    }
}
