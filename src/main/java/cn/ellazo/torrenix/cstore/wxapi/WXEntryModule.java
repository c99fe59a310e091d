/*
 * Static helpers that build WeChat OpenSDK requests for an install check, login authorisation,
 * webpage sharing, mini-program launch and payment. Each helper creates its own IWXAPI for the app
 * id and hands one request to sendReq. The payment path can first store a recovery record through
 * WXPayRecovery, tied to the calling page, and discards that record again when sending fails or
 * throws. Payment results are handled separately by WXPayEntryActivity.
 */
package cn.ellazo.torrenix.cstore.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.BaseApp;
import cn.ellazo.torrenix.cstore.app.GlobalEnv;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXEntryModule {

    /**
     * 微信是否安装
     */
    public static boolean isWXAppInstalled(Context context) {
        // A fresh API instance is created with signature checking off and is used only for the
        // query; nothing is registered.
        return WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false).isWXAppInstalled();
    }

    /**
     * 微信支付
     */
    public static void pay(Context context, Map<String, String> map) {
        // Delegates with a null owner page, so TextUtils.isEmpty skips saving a recovery record,
        // and the send result is dropped.
        pay(context, map, null);
    }

    /**
     * 微信授权
     */
    public static void sendAuth(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info, and the state is always the same constant, so callbacks
        // cannot tell two auth requests apart by state.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * 分享网页
     *
     * @param context        上下文
     * @param title          分享标题
     * @param description    内容描述
     * @param url            分享地址
     * @param shareTimeLine  分享到朋友圈
     */
    public static void share(Context context, String title, String description, String url, boolean shareTimeLine) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        mediaMessage.title = title;
        mediaMessage.description = description;
        // The launcher icon is decoded again on every share to serve as the thumbnail.
        mediaMessage.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Millisecond time as the transaction id, so two shares in the same millisecond get the
        // same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // true sends to the Moments timeline; false sends to a chat session.
        req.scene = shareTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /* 小程序 */
    public static void openMini(String userName, String path) {
        // Uses the application context from BaseApp, so no caller context is needed.
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.Companion.getContext(), "YOUR_WX_APP_ID", false);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // An environment value outside 0 to 2 matches no case and leaves miniprogramType unset.
        switch (GlobalEnv.getEnvModel()){
            case 0: req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST; break;//正式版 0，测试版 1，体验版 2
            case 1: req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; break;
            case 2: req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW; break;
        }
        api.sendReq(req);
    }

    /**
     * Returns whether sendReq accepted the request. It throws if the arguments fail checkArgs, if
     * ownerPageUrl is given without an Activity, or if WXPayRecovery.save rejects the record.
     */
    public static boolean pay(Context context, Map<String, String> map, String ownerPageUrl) {
        PayReq request = new PayReq();
        // Only keys that are present are copied; missing ones stay null and are left to checkArgs.
        // Note that the map key "package" fills packageValue.
        if (map.containsKey("partnerId")) request.partnerId = map.get("partnerId");
        if (map.containsKey("prepayId")) request.prepayId = map.get("prepayId");
        if (map.containsKey("nonceStr")) request.nonceStr = map.get("nonceStr");
        if (map.containsKey("timeStamp")) request.timeStamp = map.get("timeStamp");
        if (map.containsKey("sign")) request.sign = map.get("sign");
        if (map.containsKey("package")) request.packageValue = map.get("package");
        if (map.containsKey("extData")) request.extData = map.get("extData");

        request.appId = "YOUR_WX_APP_ID";
        // Validation runs before any recovery record is written, so bad arguments leave storage
        // untouched.
        if (!request.checkArgs()) {
            throw new IllegalArgumentException("微信支付参数无效");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.Companion.getContext(), "YOUR_WX_APP_ID", false);
        if (!TextUtils.isEmpty(ownerPageUrl)) {
            if (!(context instanceof Activity)) throw new IllegalArgumentException("支付页面无效");
            WXPayRecovery.save((Activity) context, ownerPageUrl, map);
        }
        try {
            boolean sent = api.sendReq(request);
            // complete clears only a record whose prepayId matches, so another payment's record
            // survives.
            if (!sent) WXPayRecovery.complete(context, request.prepayId);
            return sent;
        } catch (RuntimeException e) {
            // Clears the matching record, then rethrows to the caller.
            WXPayRecovery.complete(context, request.prepayId);
            throw e;
        }
    }
}
