/*
 * Builds the my-apps card in code: a title, a text banner of notice lines, the user's apps in a
 * MenuGridView and a "more" link that starts MoreActivity. Menu data and broadcast data arrive by
 * separate calls.
 */
package cn.ellazo.torrenix.cstore.module.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.main.bean.BroadcastBean;
import cn.ellazo.torrenix.cstore.module.more.MoreActivity;
import cn.ellazo.torrenix.cstore.module.more.bean.MenuResBean;

/**
 * "My apps" on the home tab: the notice broadcast line, the user's apps and the way to all apps.
 */
public class MyAppView extends LinearLayout {
    public final TextBannerView tvBanner;
    private final MenuGridView grid;

    public MyAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText("我的应用");
        addView(title);
        tvBanner = new TextBannerView(context);
        addView(tvBanner);
        grid = new MenuGridView(context);
        addView(grid);
        TextView more = new TextView(context);
        more.setText("更多");
        more.setOnClickListener(v -> context.startActivity(new Intent(context, MoreActivity.class)));
        addView(more);
    }

    public void setMenuData(MenuResBean menuResBean) {
        // A null response clears the grid rather than failing.
        grid.setMenus(menuResBean == null ? null : menuResBean.menuDTOList);
    }

    public void setBroadcastData(BroadcastBean broadcastBean) {
        // broadcastBean must not be null; with fewer than two notices the banner does not turn.
        tvBanner.setTexts(broadcastBean.noticeList);
        tvBanner.startViewAnimator();
    }
}
