/*
 * Lays out the store's figures three to a row, one text cell per item holding its name, value and
 * optional unit. Each call clears the grid first, so null data or a null list leaves it empty.
 */
package cn.ellazo.torrenix.cstore.module.dianzhang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.dianzhang.model.RealOverBean;

/**
 * The store's headline figures in a grid; a "实时" mark shows when they are live figures.
 */
public class StoreDataShowView extends GridLayout {

    public StoreDataShowView(Context context) {
        this(context, null);
    }

    public StoreDataShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setData(RealOverBean data, boolean isCurrentDay) {
        // The two-argument form maps a current day to progressType 1 and any other day to 0.
        setData(data, isCurrentDay, isCurrentDay ? 1 : 0);
    }

    /** progressType: 0 none, 1 live day, 2 running week or month. */
    public void setData(RealOverBean data, boolean isCurrentDay, int progressType) {
        removeAllViews();
        if (data == null || data.dataList == null) return;
        for (RealOverBean.ItemBean item : data.dataList) {
            TextView text = new TextView(getContext());
            text.setPadding(16, 12, 16, 12);
            text.setText(item.name + "\n" + item.value + (item.unit == null ? "" : item.unit)
                    + (isCurrentDay && progressType > 0 ? "\n实时" : ""));
            addView(text);
        }
    }
}
