/*
 * Shows the home banners as text pages in a ViewFlipper that turns every four seconds, and hides
 * itself when there are none. Each call to setBannerViewData rebuilds the pages and asks the
 * flipper to start. A single banner stays still because Banner.start flips only when there is more
 * than one page.
 */
package cn.ellazo.torrenix.cstore.module.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.main.bean.MainBanner;

import java.util.List;

/**
 * The home banner: one page per banner, turning while started; a tap opens the banner's link.
 */
public class HomeBannerView extends FrameLayout {
    public final Banner mBanner;

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBanner = new Banner(context);
        addView(mBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerViewData(List<MainBanner> banners) {
        mBanner.removeAllViews();
        // Null and empty both hide the view; the old pages are removed first, so a hidden banner
        // holds none.
        setVisibility(banners == null || banners.isEmpty() ? View.GONE : View.VISIBLE);
        if (banners == null) return;
        for (MainBanner banner : banners) {
            TextView page = new TextView(getContext());
            page.setBackgroundResource(R.drawable.bg_home_header);
            page.setText(banner.title);
            page.setOnClickListener(v -> {
                // A banner with no link ignores the tap.
                if (!TextUtils.isEmpty(banner.linkUrl)) GRouter.getInstance().open(banner.linkUrl);
            });
            mBanner.addView(page);
        }
        mBanner.start();
    }

    public static class Banner extends ViewFlipper {
        public Banner(Context context) {
            super(context);
            setFlipInterval(4000);
        }

        public void start() {
            if (getChildCount() > 1) startFlipping();
        }

        public void stop() {
            stopFlipping();
        }
    }
}
