package cn.ellazo.torrenix.cstore.module.achievement.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.view.WaterMarkBg;

/**
 * Watermarks of the achievement screens: the user's name and the last four digits of an 11-digit
 * phone; no name gives a plain background.
 */
public class WaterBgUtils {

    public static Drawable createAchWaterBg(Context context) {
        return create("#F3F3F3");
    }

    public static Drawable createAchExcelWaterBg(Context context) {
        return create("#AEAEAE");
    }

    private static Drawable create(String color) {
        UserBean user = UserManager.getInstance().getUserInfo();
        if (user == null || TextUtils.isEmpty(user.name)) return new ColorDrawable(0);
        StringBuilder text = new StringBuilder(user.name);
        if (!TextUtils.isEmpty(user.phone) && user.phone.length() == 11) text.append(user.phone.substring(7, 11));
        return new WaterMarkBg(text.toString(), true, color);
    }
}
