package cn.ellazo.torrenix.cstore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short and long toasts; an empty message shows nothing.
 */
public class ToastUtils {

    /** Callable from any thread (the SDKs answer on their own): the toast shows on the main thread. */
    public static void showToast(Context context, String message) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> showToast(context, message));
            return;
        }
        if (context != null && !TextUtils.isEmpty(message)) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastL(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
