/*
 * Lays out menu entries as centred text cells in a four-column grid whose columns share the width;
 * each setMenus call replaces all the cells.
 */
package cn.ellazo.torrenix.cstore.module.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.more.bean.MenuResBean;

import java.util.List;

/**
 * Apps in rows of four; a tap opens the app's URL.
 */
public class MenuGridView extends GridLayout {

    public MenuGridView(Context context) {
        this(context, null);
    }

    public MenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void setMenus(List<MenuResBean.MenuBean> menus) {
        removeAllViews();
        // Null leaves the grid empty after clearing it.
        if (menus == null) return;
        for (MenuResBean.MenuBean menu : menus) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setPadding(8, 16, 8, 16);
            item.setText(menu.menuName);
            item.setOnClickListener(v -> {
                // An entry with no appUrl ignores the tap.
                if (!TextUtils.isEmpty(menu.appUrl)) GRouter.getInstance().open(menu.appUrl);
            });
            // A column spec of weight 1 with width 0 lets the columns share the spare width
            // equally, so in a full row of four each cell gets a quarter.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            addView(item, params);
        }
    }
}
