/*
 * Stacks one TextView per banner in vertical order. Each shows the banner's title and opens its
 * link through GRouter when tapped.
 */
package cn.ellazo.torrenix.cstore.module.configuration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.configuration.modal.MemberResultBean;

import java.util.List;

/** Member recommendation banners; a tap opens the banner's link. */
public class MemberRecommendView extends LinearLayout {

    public MemberRecommendView(Context context) {
        this(context, null);
    }

    public MemberRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<MemberResultBean.BannerBean> banners) {
        // Cleared first so each call replaces the earlier banners instead of appending to them. An
        // empty list leaves the view empty, and a null list throws NullPointerException in the
        // loop.
        removeAllViews();
        for (MemberResultBean.BannerBean banner : banners) {
            TextView text = new TextView(getContext());
            text.setText(banner.title);
            text.setOnClickListener(v -> GRouter.getInstance().open(banner.linkUrl));
            addView(text);
        }
    }
}
