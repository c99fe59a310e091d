/*
 * Rebuilds a three-column grid on each setData call. Each item gets a two-line cell, with the name
 * above the value and unit, and the cells fill the grid row by row.
 */
package cn.ellazo.torrenix.cstore.module.achievement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.achievement.model.ScaleBean;

/** The scale overview's figures in a grid; no data shows "暂无数据". */
public class ScaleView extends GridLayout {

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setData(ScaleBean bean) {
        removeAllViews();
        if (bean == null || bean.items == null || bean.items.isEmpty()) {
            addView(text("暂无数据"));
            return;
        }
        for (ScaleBean.ItemBean item : bean.items) {
            // Example: name "Area", value 120 and unit "m²" give "Area" over "120m²". A null unit
            // adds nothing.
            addView(text(item.name + "\n" + item.value + (item.unit == null ? "" : item.unit)));
        }
    }

    private TextView text(String value) {
        TextView text = new TextView(getContext());
        text.setPadding(16, 12, 16, 12);
        text.setText(value);
        return text;
    }
}
