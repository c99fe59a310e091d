/*
 * Tests the two chronic-care web containers, native and plain. Each is opened through its open()
 * helper, its started activity is built with Robolectric, and bridge messages are fed to its
 * WebView. Answers are read from the last URL the view loaded, which holds the callback id and the
 * escaped JSON result, so each check polls that URL while idling the main looper. Every test first
 * starts the signed-in app with its stub backend, and settles it afterwards.
 */
package cn.ellazo.torrenix.cstore.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicWebActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.NativeChronicWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stub.backend.WebApi;

@RunWith(RobolectricTestRunner.class)
public class ChronicWebTest {

    /**
     * Pairs with StartApp.start in signedIn, so each test's app is settled before the next one
     * starts.
     */
    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }
    /**
     * This is the full URL of the stub backend's chronic page. Both containers must end up loading
     * it.
     */
    private String page;

    @Before
    public void signedIn() {
        StartApp.start();
        page = StartApp.backend().url() + WebApi.path("chronic");
    }

    /** Opens a chronic page through the container's open(), as the app does, and loads it. */
    private WebView open(boolean nativeView) {
        // The native container is given the full URL, while the plain one gets only the path. The
        // url-extra check below expects the plain container to have prefixed it with the backend
        // URL.
        if (nativeView) NativeChronicWebActivity.Companion.open(RuntimeEnvironment.getApplication(), page, false);
        else ChronicWebActivity.Companion.open(RuntimeEnvironment.getApplication(), WebApi.path("chronic"));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page, next.getStringExtra("url"));
        Class<? extends Activity> type = nativeView ? NativeChronicWebActivity.class : ChronicWebActivity.class;
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        WebView view = HybridWebTest.pageView(shown);
        assertEquals(page, Shadows.shadowOf(view).getLastLoadedUrl());
        // The page's finish is reported to the view's client by hand before any bridge message is
        // sent to it.
        Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, page);
        return view;
    }

    /**
     * Polls up to 300 rounds of an idle main looper plus a 20 ms sleep, about six seconds, so work
     * that finishes off the main thread can post its answer and have it run.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String last(WebView view) {
        return Shadows.shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void chronicHandlersAnswerThePageInBothContainers() throws InterruptedException {
        for (boolean nativeView : new boolean[]{true, false}) {
            WebView view = open(nativeView);
            HybridWebTest.pageCalls(view, "[{\"handlerName\":\"memberOutBoundSleepJs\",\"data\":\"{\\\"sleepTime\\\":5}\",\"callbackId\":\"cb_sleep\"}]");
            // The result JSON is nested inside the escaped callback data, so "sleepDone" appears
            // followed by two backslashes, a quote and :1.
            idleUntil(() -> last(view).contains("cb_sleep") && last(view).contains("sleepDone\\\\\":1"));
            // This message has no callbackId. Its effect is checked instead as a new activity of
            // the same container type that carries the page URL.
            HybridWebTest.pageCalls(view, "[{\"handlerName\":\"openOutboundWindowJsBridge\",\"data\":\"{\\\"url\\\":\\\"" + page + "\\\"}\"}]");
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals((nativeView ? NativeChronicWebActivity.class : ChronicWebActivity.class).getName(), next.getComponent().getClassName());
            assertEquals(page, next.getStringExtra("url"));
        }
    }

    @Test
    public void outboundLoginAndCallGoThroughTheCallKit() throws InterruptedException {
        WebView view = open(false);
        HybridWebTest.pageCalls(view, "[{\"handlerName\":\"loginOutBoundJs\",\"data\":\"{\\\"sceneCode\\\":\\\"follow\\\"}\",\"callbackId\":\"cb_login\"}]");
        idleUntil(() -> last(view).contains("cb_login") && last(view).contains("agent_10001"));
        HybridWebTest.pageCalls(view, "[{\"handlerName\":\"GJTCCCCallOutJsBridge\",\"data\":\"{\\\"phone\\\":\\\"13900000011\\\",\\\"uui\\\":\\\"u1\\\"}\",\"callbackId\":\"cb_call\"}]");
        // Sleeps while the main looper stays idle, until the call kit posts work, then runs
        // exactly one task. That puts the call answer into the last URL before the status messages
        // that follow replace it.
        for (int i = 0; i < 300 && Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        ShadowLooper.runMainLooperOneTask();
        assertTrue(last(view).contains("cb_call") && last(view).contains("拨打成功"));
        // After the call answer, a status message with callStatus 1 is expected to reach the page.
        idleUntil(() -> last(view).contains("GJTCCCStatusJsBridge") && last(view).contains("callStatus\\\\\":1"));
    }

    @Test
    public void anUnknownCallSceneIsReportedToThePage() throws InterruptedException {
        WebView view = open(true);
        // The "follow" scene logs in with agent_10001 in the other test, but "visit" instead makes
        // the page receive outboundLoginErrorJSBridge with the not-enabled text.
        HybridWebTest.pageCalls(view, "[{\"handlerName\":\"loginOutBoundJs\",\"data\":\"{\\\"sceneCode\\\":\\\"visit\\\"}\",\"callbackId\":\"cb_login\"}]");
        idleUntil(() -> last(view).contains("outboundLoginErrorJSBridge") && last(view).contains("该场景未开通外呼"));
    }

    @Test
    public void bluetoothHandlersAnswerUnderBothNamesAndTheSdkAuthorisationIsRefused() throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The package signatures are replaced before the container opens, so the SDK authorisation
        // check runs against this signature and answers with a sinoCode.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("3082010a0282010100c0ffee")};
        WebView view = open(true);
        HybridWebTest.pageCalls(view, "[{\"handlerName\":\"bleGetLastVendor\",\"data\":\"{}\",\"callbackId\":\"cb_vendor\"}]");
        idleUntil(() -> last(view).contains("cb_vendor") && last(view).contains("code\\\\\":0"));
        // An empty data string is sent unchanged. The answer still has to come back to cb_auth.
        HybridWebTest.pageCalls(view, "[{\"handlerName\":\"sinoBleEnsureAuth\",\"data\":\"\",\"callbackId\":\"cb_auth\"}]");
        idleUntil(() -> last(view).contains("cb_auth") && last(view).contains("sinoCode"));
    }
}
