package cn.ellazo.torrenix.cstore.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text is icon-font glyphs (string resources such as love or flash_open). It uses
 * the "iconfont.ttf" asset when the app ships one, else the default typeface.
 */
public class IconFontView extends AppCompatTextView {

    private static Typeface iconFont;

    public IconFontView(Context context) {
        this(context, null);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = iconFont(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static synchronized Typeface iconFont(Context context) {
        if (iconFont == null) {
            try {
                iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            } catch (RuntimeException noAsset) {
                return null;
            }
        }
        return iconFont;
    }
}
