package cn.ellazo.torrenix.cstore.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torrenix.library.utils.log.Logger;

/**
 * Leaving the app: browser, app market, other apps, clipboard.
 */
public class AppUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Opens the Douyin app by its scheme URL; toasts when it is not installed. */
    public static void jumpToDouyin(Context context, String schemeUrl) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl)))) {
            ToastUtils.showToast(context, "未安装抖音");
        }
    }

    public static void openUrlInBrowser(Context context, String url) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)))) {
            ToastUtils.showToast(context, "未找到浏览器");
        }
    }

    /** Opens this app's page in the app market. */
    public static void openAppMarket(Context context) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())))) {
            ToastUtils.showToast(context, "未找到应用市场");
        }
    }

    /** Records that personal information of the given kind was collected (5: camera, for scanning). */
    public static void collectionMessage(int type) {
        Logger.t("collection").d("personal information collected, type=" + type);
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
