/*
 * Builds the performance card in code: a title, a row of equal-width figures and a text banner of
 * performance lines below them. setData and setBroadcastData fill their parts independently.
 */
package cn.ellazo.torrenix.cstore.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.main.bean.BroadcastBean;
import cn.ellazo.torrenix.cstore.module.main.bean.CardBeanRes;

/**
 * The store's performance card: its figures and the performance broadcast line.
 */
public class HomePerformanceView extends LinearLayout {
    public final TextBannerView tvPerformanceBanner;
    private final TextView title;
    private final LinearLayout items;

    public HomePerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        addView(title);
        items = new LinearLayout(context);
        addView(items);
        tvPerformanceBanner = new TextBannerView(context);
        addView(tvPerformanceBanner);
    }

    public void setData(CardBeanRes.DataBean dataBean) {
        title.setText(dataBean.title);
        items.removeAllViews();
        // performance must not be null here; each figure gets weight 1 with zero width, so three
        // figures split the row into thirds.
        for (CardBeanRes.PerformanceBean item : dataBean.performance) {
            TextView text = new TextView(getContext());
            text.setText(item.name + "\n" + item.value);
            items.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setBroadcastData(BroadcastBean broadcastBean) {
        // broadcastBean must not be null; the line turns only when there are at least two
        // performance texts.
        tvPerformanceBanner.setTexts(broadcastBean.performanceList);
        tvPerformanceBanner.startViewAnimator();
    }
}
