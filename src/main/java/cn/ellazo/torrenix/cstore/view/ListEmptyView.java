/*
 * A centred grey text view that a list shows in place of rows when it has none.
 */
package cn.ellazo.torrenix.cstore.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * What a list shows when it has nothing.
 */
public class ListEmptyView extends TextView {
    public ListEmptyView(Context context) {
        super(context);
        setText("暂无数据");
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        // The padding is given in raw pixels, not dp, so the gap above and below differs across
        // screen densities.
        setPadding(0, 80, 0, 80);
    }
}
