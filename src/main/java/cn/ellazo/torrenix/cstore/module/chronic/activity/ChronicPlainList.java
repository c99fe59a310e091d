package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The plain content of the chronic list screens: a padded vertical list in a scroll view, one text
 * a row.
 */
final class ChronicPlainList {
    private ChronicPlainList() {
    }

    /** Sets a scrolling list as the screen's content and returns the list. */
    static LinearLayout show(Activity activity) {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 24, 24, 24);
        scroll.addView(list);
        activity.setContentView(scroll);
        return list;
    }

    /** Adds a row of text to the list and returns it. */
    static TextView add(LinearLayout list, String text) {
        TextView row = new TextView(list.getContext());
        row.setText(text);
        row.setPadding(0, 16, 0, 16);
        list.addView(row);
        return row;
    }
}
