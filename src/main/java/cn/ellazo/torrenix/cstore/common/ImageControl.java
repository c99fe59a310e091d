package cn.ellazo.torrenix.cstore.common;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures into image views through Glide.
 */
public class ImageControl {
    private static final ImageControl INSTANCE = new ImageControl();

    public static ImageControl getInstance() {
        return INSTANCE;
    }

    public void loadDrawable(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /**
     * Loads url with defaultRes while loading and on failure; a positive radius rounds the corners.
     */
    public void loadNetWithDefault(ImageView view, String url, int radius, int defaultRes) {
        RequestOptions options = new RequestOptions().placeholder(defaultRes).error(defaultRes);
        if (radius > 0) options = options.transform(new RoundedCorners(radius));
        Glide.with(view).load(url).apply(options).into(view);
    }
}
