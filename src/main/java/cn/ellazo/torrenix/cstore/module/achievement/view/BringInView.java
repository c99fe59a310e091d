/*
 * Rebuilds all of its children on every setData call. The first line joins the menu name, the tab
 * name and the bean's week text, leaving out any that is null. Below it comes one TextView per
 * item, or a single "暂无数据" line when there are none.
 */
package cn.ellazo.torrenix.cstore.module.achievement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.PurchaseBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ScaleBean;

/** The purchase/stock overview: the tab and period, then one line per figure. */
public class BringInView extends LinearLayout {

    public BringInView(Context context) {
        this(context, null);
    }

    public BringInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(PurchaseBean bean, String tabName, AchBean.MenuListBean menu) {
        removeAllViews();
        // Example: menu "Sales", tab "Week" and weekStr "03-04" give "Sales Week  03-04". With a
        // null bean only "Sales Week" remains.
        addView(text((menu != null && menu.name != null ? menu.name + " " : "") + (tabName == null ? "" : tabName)
                + (bean != null && bean.weekStr != null ? "  " + bean.weekStr : "")));
        if (bean == null || bean.items == null || bean.items.isEmpty()) {
            addView(text("暂无数据"));
            return;
        }
        for (ScaleBean.ItemBean item : bean.items) {
            // An item "Stock" with value 12 and unit "pcs" reads "Stock  12pcs"; a null unit adds
            // nothing.
            addView(text(item.name + "  " + item.value + (item.unit == null ? "" : item.unit)));
        }
    }

    private TextView text(String value) {
        TextView text = new TextView(getContext());
        // Padding is given in pixels.
        text.setPadding(16, 10, 16, 10);
        text.setText(value);
        return text;
    }
}
