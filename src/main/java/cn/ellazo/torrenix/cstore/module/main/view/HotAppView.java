/*
 * Shows the business's hot apps under a fixed title, passing hotMenuDTOList to a MenuGridView that
 * places them four per row and opens each app's URL on a tap.
 */
package cn.ellazo.torrenix.cstore.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.more.bean.MenuResBean;

/**
 * The hot apps of the business.
 */
public class HotAppView extends LinearLayout {
    private final MenuGridView grid;

    public HotAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText("热门应用");
        addView(title);
        grid = new MenuGridView(context);
        addView(grid);
    }

    public void setHotMenuData(MenuResBean menuResBean) {
        // menuResBean must not be null here, unlike in MyAppView.setMenuData.
        grid.setMenus(menuResBean.hotMenuDTOList);
    }
}
