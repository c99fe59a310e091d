/*
 * Robolectric tests of the WeChat payment, share and login paths in WXPayEntryActivity and
 * WXEntryModule. A payment record saved for a cashier page outlives that page, and a pay response
 * delivered to the entry activity reopens the page from it; a pay call made with no WeChat app
 * installed returns false and saves nothing; with a WeChat package installed, share and auth
 * requests start activities in that package. signedIn signs in against the stub backend and stores
 * agreementConfirm before each test, and payResponse builds the intent the entry activity
 * receives.
 */
package cn.ellazo.torrenix.cstore.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;

import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.AppStatusManager;
import cn.ellazo.torrenix.cstore.module.main.WebActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torrenix.library.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import stub.backend.SignIn;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }
    /**
     * The cashier URL carries productType=2; the page reopened after payment is expected to carry
     * productType=0 instead, with orderNo unchanged.
     */
    private static final String CASHIER = "https://h5.example/cashierMobile?orderNo=9&productType=2";

    @Before
    public void signedIn() throws Exception {
        SignIn.signIn(StartApp.backend());
        SharedUtil.instance(RuntimeEnvironment.getApplication()).saveBoolean("agreementConfirm", true);
    }

    /** The pay response as the WeChat app sends it to the app's WXPayEntryActivity. */
    private static Intent payResponse(String prepayId) throws Exception {
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code, and the prepayId must match the one saved for the
        // page so the right record is found.
        resp.errCode = 0;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle that becomes the intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 0x27000D41;
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.b")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdkVersion, "com.tencent.mm");
        // Besides the response fields, the intent carries the sender package, content, SDK
        // version, checksum and the pay command type that the pay entry reads.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, sdkVersion)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, checksum)
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
    }

    @Test
    public void payResponseForASavedPaymentReopensItsCashierPage() throws Exception {
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", CASHIER)).setup();
        Map<String, String> pay = new HashMap<>();
        pay.put("prepayId", "wx201");
        WXPayRecovery.save(page.get(), CASHIER, pay);
        // The page is destroyed before the response arrives, so the reopening can only come from
        // the saved record.
        page.pause().stop().destroy();
        // The app's process was gone while WeChat was in front.
        AppStatusManager.getInstance().setAppStatus(-1);

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, payResponse("wx201")).setup().get();
        // Idling the main looper lets the entry activity finish handling the response and start
        // the next screen.
        ShadowLooper.idleMainLooper();
        Intent reopened = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), reopened.getComponent().getClassName());
        // The reopened URL keeps orderNo=9 and has productType rewritten from 2 to 0.
        assertEquals("https://h5.example/cashierMobile?orderNo=9&productType=0", reopened.getStringExtra("url"));
        // Handling the response moves the app status from -1 to 1.
        assertEquals(1, AppStatusManager.getInstance().getAppStatus());
    }

    @Test
    public void payThatWeChatCannotTakeDropsItsRecord() {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", CASHIER)).setup().get();
        Map<String, String> pay = new HashMap<>();
        pay.put("partnerId", "1900000109");
        pay.put("prepayId", "wx202");
        pay.put("nonceStr", "5K8264ILTKCH16CQ");
        pay.put("timeStamp", "1412000000");
        pay.put("package", "Sign=WXPay");
        pay.put("sign", "C380BEC2BFD727A4B6845133519F3AD6");
        // No WeChat app on this device: the request is not sent and no page will be reopened.
        assertFalse(WXEntryModule.pay(page, pay, CASHIER));
        // No "pending" entry is saved, so nothing is left to reopen.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("wx_pay_recovery", 0).getString("pending", null));
    }

    /** With the WeChat app on the device, each request goes to it as the SDK builds it. */
    @Test
    public void shareAndAuthRequestsReachTheWeChatApp() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering com.tencent.mm with the shadow package manager makes the device report the
        // WeChat app as installed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();

        // The final true picks the timeline scene, which the WXSceneTimeline assertion below
        // confirms, and the title travels in the _wxobject_title extra.
        WXEntryModule.share(host, "春季健康节", "会员日满减", "https://h5.example/act", true);
        // Each request starts one activity on host, and getNextStartedActivity takes them in
        // order, so the share intent is read before the auth one.
        Intent share = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, share.getIntExtra("_wxapi_command_type", 0));
        assertEquals(com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("春季健康节", share.getStringExtra("_wxobject_title"));

        WXEntryModule.sendAuth(host);
        Intent auth = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, auth.getIntExtra("_wxapi_command_type", 0));
        // The login request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"));
    }
}
