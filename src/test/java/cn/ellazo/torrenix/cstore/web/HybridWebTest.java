/*
 * Robolectric tests open the app's hybrid web screens through the router, the React Native router
 * module, the back key and a payment event, then check which activity opened, which URL its
 * WebView loaded and which views it shows. started() idles the main looper, takes the next started
 * intent and builds that activity, so each navigation is followed by exactly one started() call.
 * pageView reaches the system WebView inside either container layout, and pageCalls plays the
 * page's half of the JavaScript bridge handshake. signedIn runs StartApp.start before each test
 * and settle runs StartApp.settle after it.
 */
package cn.ellazo.torrenix.cstore.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.base.AiTrainingWebActivity;
import cn.ellazo.torrenix.cstore.base.NativeWebActivity;
import cn.ellazo.torrenix.cstore.module.app.LandFullScreenWebViewActivity;
import cn.ellazo.torrenix.cstore.module.app.NativeFullScreenWebViewActivity;
import cn.ellazo.torrenix.cstore.module.main.IntegralMallWebActivity;
import cn.ellazo.torrenix.cstore.module.main.NativeHybirdWebActivity;
import cn.ellazo.torrenix.cstore.module.main.WebActivity;
import cn.ellazo.torrenix.cstore.module.web.OAWebActivity;
import cn.ellazo.torrenix.cstore.module.web.VerifyWebActivity;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.utils.EventBusUtils;
import cn.ellazo.torrenix.cstore.wxapi.WXPayRecovery;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.ProgressBarWebView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torrenix.react.RNRouterModule;
import com.torrenix.react.ReactNativeTest;
import com.torrenix.react.ShadowArguments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stub.backend.WebApi;

@RunWith(RobolectricTestRunner.class)
public class HybridWebTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    @Before
    public void signedIn() {
        StartApp.start();
    }

    /** The screen the last navigation started, built and shown. */
    private static Activity started() {
        // Idling first lets work that the navigation posted to the main looper run, so the intent
        // is queued before it is read; otherwise getNextStartedActivity would return null.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so successive navigations are read
        // one at a time in the order they were started.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and its page has been loaded before any assertion.
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class comes from the intent's explicit component name, and an unknown name
            // becomes an unchecked IllegalStateException that fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system WebView the screen's page runs in (X5 falls back to it). */
    public static WebView pageView(Activity activity) {
        View view = activity.findViewById(R.id.web_view);
        // R.id.web_view is either a plain WebView or a ProgressBarWebView, whose wrapped view is
        // unwrapped with getWebView().getView() and cast to WebView.
        return view instanceof WebView ? (WebView) view : (WebView) ((ProgressBarWebView) view).getWebView().getView();
    }

    /** The page's turn of the bridge: it rings, native fetches the queue, the page hands it over. */
    static void pageCalls(WebView page, String messagesJson) {
        ShadowWebView shadow = Shadows.shadowOf(page);
        // The page rings with the queue URL, and the client must consume it (return true) and
        // answer by loading the fetch-queue script, which the next assertion checks.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadow.getLastLoadedUrl());
        // The page's answer comes back as a return URL with the message JSON URI-encoded after
        // "_fetchQueue/"; native then runs the handler that each message names, as the back test
        // relies on for goBackJSBridge.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + Uri.encode(messagesJson)));
    }

    @Test
    public void eachHybridRouteOpensItsPageFromTheRouter() {
        String host = StartApp.backend().url();
        // Each row holds the route path, the activity class that route must open and the page name
        // passed to WebApi.path to build the URL.
        Object[][] routes = {
                {"/hybrid/index", WebActivity.class, "index"},
                {"/hybrid/nativeIndex", NativeHybirdWebActivity.class, "nativeIndex"},
                {"/hybrid/FullScreenWeb", NativeFullScreenWebViewActivity.class, "FullScreenWeb"},
                {"/hybrid/landscapeFullScreenWeb", LandFullScreenWebViewActivity.class, "landscapeFullScreenWeb"},
                {"/hybrid/aiTraining", AiTrainingWebActivity.class, "aiTraining"},
                {"/hybrid/integral/integralExchange", NativeWebActivity.class, "integralExchange"},
                {"/hybrid/OAIndex", OAWebActivity.class, "OAIndex"},
                {"/hybrid/VerifyIndex", VerifyWebActivity.class, "VerifyIndex"},
        };
        for (Object[] route : routes) {
            // The page URL is the backend host plus WebApi.path(name), URI-encoded into the url
            // query parameter so its slashes and query characters stay inside that one parameter.
            String page = host + WebApi.path((String) route[2]);
            GRouter.getInstance().build((String) route[0] + "?url=" + Uri.encode(page)).navigation();
            Activity shown = started();
            assertEquals(route[1], shown.getClass());
            assertEquals(page, Shadows.shadowOf(pageView(shown)).getLastLoadedUrl());
            // The check uses instanceof, so NativeFullScreenWebViewActivity and any subclass of it
            // must hide the title bar, and every other screen must show it.
            boolean fullScreen = shown instanceof NativeFullScreenWebViewActivity;
            assertEquals(fullScreen ? View.GONE : View.VISIBLE, shown.findViewById(R.id.titlebar).getVisibility());
        }
        // openWeb gets only a path here and is expected to load it under the backend host.
        GRouter.getInstance().openWeb(WebApi.path("index"));
        assertEquals(host + WebApi.path("index"), Shadows.shadowOf(pageView(started())).getLastLoadedUrl());
    }

    @Test
    public void theSessionCookieGoesOnlyToTheCompanysOwnPages() {
        GRouter.getInstance().openWeb("https://mobile.store.example/index");
        started();
        // Opening a page on mobile.store.example must leave a cookie for that URL in the shared
        // CookieManager.
        assertNotNull(CookieManager.getInstance().getCookie("https://mobile.store.example/index"));
        // A page's new window to another site, in both web containers.
        for (String route : new String[]{"/hybrid/index", "/hybrid/nativeIndex"}) {
            // The same two containers then open another site, which must end up with no cookie at
            // all.
            GRouter.getInstance().build(route + "?url=" + Uri.encode("https://other.example/p")).navigation();
            started();
            assertNull(CookieManager.getInstance().getCookie("https://other.example/p"));
        }
    }

    @Test
    @Config(shadows = ShadowArguments.class)
    public void reactNativeParamsReachTheWebScreens() {
        // The flags are set to 1 and the button text is set to a known string; the assertions
        // expect the right title item and the want-use block to be visible and tv_want_use to show
        // that exact text.
        JavaOnlyMap params = new JavaOnlyMap();
        params.putInt("id", 7);
        params.putInt("shareFlag", 1);
        params.putInt("receiptFlag", 1);
        params.putString("receiptButtonTypeDesc", "我要使用");
        String page = StartApp.backend().url() + WebApi.path("nativeIndex");
        ReactNativeTest.RecordingContext react = new ReactNativeTest.RecordingContext();
        // The recording context is resumed with the activity StartApp.start returns, giving the
        // module a host activity to start the screen from.
        react.onHostResume(StartApp.start());
        new RNRouterModule(react).open("torrenix://cstore/hybrid/nativeIndex?url=" + Uri.encode(page), params, args -> { });
        Activity shown = started();
        assertEquals(page, Shadows.shadowOf(pageView(shown)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_title_right).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.df_want_use).getVisibility());
        assertEquals("我要使用", ((TextView) shown.findViewById(R.id.tv_want_use)).getText().toString());
    }

    @Test
    public void backGoesToThePageWhichClosesTheScreenThroughTheBridge() {
        String page = StartApp.backend().url() + WebApi.path("integralMall");
        Activity shown = Robolectric.buildActivity(IntegralMallWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralMallWebActivity.class).putExtra("url", page)).setup().get();
        WebView view = pageView(shown);
        // The page is reported finished before back is pressed, putting the screen in the loaded
        // state in which the next steps expect back to go through the bridge.
        Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, page);
        shown.onBackPressed();
        // Back does not close the screen: it sends a callJSBack message to the page through a
        // loaded javascript URL, and the screen keeps running until the page answers.
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().contains("\"handlerName\":\"callJSBack\""));
        assertTrue(!shown.isFinishing());
        // The page's goBackJSBridge message is what finally finishes the activity.
        pageCalls(view, "[{\"handlerName\":\"goBackJSBridge\",\"data\":\"\"}]");
        assertTrue(shown.isFinishing());
    }

    @Test
    public void aPaymentAnswerEndsThePaymentThePageHolds() {
        String page = StartApp.backend().url() + WebApi.path("index");
        GRouter.getInstance().openWeb(page);
        Activity shown = started();
        // A pending payment is recorded for this page under prepayId wx-prepay-1, the same id the
        // pay response below carries.
        WXPayRecovery.save(shown, page, java.util.Collections.singletonMap("prepayId", "wx-prepay-1"));
        PayResp answer = new PayResp();
        answer.prepayId = "wx-prepay-1";
        // Event code 321 carries the PayResp, and idling the main looper delivers it before the
        // check.
        EventBusUtils.sendEvent(new Event(321, answer));
        ShadowLooper.idleMainLooper();
        // The matching answer must remove the "pending" entry from the wx_pay_recovery
        // preferences.
        assertNull(shown.getSharedPreferences("wx_pay_recovery", 0).getString("pending", null));
    }
}
