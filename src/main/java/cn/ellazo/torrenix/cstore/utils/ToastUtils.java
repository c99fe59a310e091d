package cn.ellazo.torrenix.cstore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short and long toasts; an empty message shows nothing.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastL(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
