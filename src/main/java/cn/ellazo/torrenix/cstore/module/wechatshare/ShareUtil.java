/*
 * Builds WeChat SDK requests and hands each one to an API object created for that call. Web-page
 * and image shares both go through send, which stamps a transaction id and maps the scene. A
 * mini-program launch picks its build type from the environment model.
 */
package cn.ellazo.torrenix.cstore.module.wechatshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrenix.library.http.utils.Convert;

import cn.ellazo.torrenix.cstore.app.GlobalEnv;

/**
 * WeChat shares from H5 pages. scene 0 sends to a chat, 1 to Moments. Each call returns whether
 * the SDK accepted the request.
 */
public class ShareUtil {
    /**
     * Edge length in pixels of the square image thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    /** Shares the web page described by data (ShareParams as JSON). */
    public static boolean shareToWeChat(Context context, String data, int scene) {
        ShareParams params = Convert.fromJson(data, ShareParams.class);
        // When parsing gives null, the method returns false before any SDK call.
        if (params == null) return false;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = params.title;
        message.description = params.description;
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // The thumbnail is the app icon, set only when the icon is a BitmapDrawable; other kinds,
        // such as adaptive icons, leave the message without one.
        if (icon instanceof BitmapDrawable) message.setThumbImage(((BitmapDrawable) icon).getBitmap());
        return send(context, message, scene);
    }

    /** Shares the picture in base64 (a "data:image/...;base64," prefix allowed). */
    public static boolean shareImage(Context context, int scene, String base64) {
        // Drops everything up to the first comma; for example, "data:image/png;base64,AAAA" keeps
        // "AAAA". A string without a comma is decoded whole.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        // Base64.decode throws IllegalArgumentException on malformed input. A payload that decodes
        // but is not an image gives a null bitmap, and the method returns false.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) return false;
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // Scaled to 150 by 150 whatever its shape, so a non-square picture is stretched in the
        // thumbnail.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        return send(context, message, scene);
    }

    /** Opens the mini program in the version that matches the environment, as WXEntryModule.openMini does. */
    public static boolean openMiniProgram(Context context, ShareMiniProgramParams params) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = params.userName;
        req.path = params.path;
        // 0 opens the test build, 1 the release and 2 the preview; any other value leaves the type
        // the request was created with.
        switch (GlobalEnv.getEnvModel()) {
            case 0: req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST; break;
            case 1: req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; break;
            case 2: req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW; break;
        }
        return api(context).sendReq(req);
    }

    private static boolean send(Context context, WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Only 1 selects Moments; every other value, including 0, sends to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api(context).sendReq(req);
    }

    private static IWXAPI api(Context context) {
        // Creates a new API object on every call; the false argument turns off the signature
        // check.
        return WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
    }
}
