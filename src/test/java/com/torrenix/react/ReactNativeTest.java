/*
 * Robolectric tests for two React Native bridge pieces. RNRouterModule must turn route URIs into
 * activity starts and pass later activity results back to the JavaScript callback. RNScanManager's
 * RNHMSView must decode a camera frame and report its code once. RecordingContext plays the
 * JavaScript side by capturing what native code emits. nextStarted runs the main looper and pops
 * the next started intent. Both helpers are public because ReactRootActivityTest reuses them, and
 * ShadowArguments is installed so that maps built by the code are plain Java maps.
 */
package com.torrenix.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.app.SplashActivity;
import cn.ellazo.torrenix.cstore.module.memberdev.bean.MapAddressInfo;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrenix.react.view.RNHMSView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class ReactNativeTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }
    @org.junit.Before
    public void setUp() {
        cn.ellazo.torrenix.cstore.StartApp.routeFromThisApplication();
    }

    /** A React context whose JS side records the events the native side sends. */
    public static class RecordingContext extends ReactApplicationContext {
        /**
         * One entry per emitted event, laid out as {view id, event name, payload}; the scanner
         * test reads indexes 1 and 2.
         */
        final List<Object[]> events = new ArrayList<>();

        public RecordingContext() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
            // Whatever type is requested, each call returns a new emitter that appends to the same
            // events list, so emitters fetched at different times all record into one place; touch
            // events are discarded.
            return (T) new RCTEventEmitter() {
                @Override
                public void receiveEvent(int id, String name, WritableMap event) {
                    events.add(new Object[]{id, name, event});
                }

                @Override
                public void receiveTouches(String name, com.facebook.react.bridge.WritableArray touches, com.facebook.react.bridge.WritableArray changed) {
                }
            };
        }
    }

    public static Intent nextStarted() {
        // Runs the tasks queued on the main looper first, so activity starts triggered from queued
        // main-thread work are recorded before the lookup.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so
        // successive calls see successive starts; it gives null when nothing was started.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void routerOpensRoutesAndHandsResultsBack() {
        RecordingContext context = new RecordingContext();
        RNRouterModule router = new RNRouterModule(context);
        List<Object> answers = new ArrayList<>();
        JavaOnlyMap params = new JavaOnlyMap();
        params.putString("orderNo", "9");
        // The route's path query parameter must come out as the intent's path extra, as asserted
        // below; the lambda keeps only the first argument of each callback invocation.
        router.open("torrenix://cstore/react/index?path=CollectMoneyResult", params, args -> answers.add(args[0]));
        Intent intent = nextStarted();
        assertEquals(ReactNativeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CollectMoneyResult", intent.getStringExtra("path"));

        // A real, fully set-up Activity is needed only as the first argument of onActivityResult.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MapAddressInfo info = new MapAddressInfo();
        info.city = "杭州";
        info.latLng = new MapAddressInfo.LatLng(30.25, 120.16);
        // ReactContext.onActivityResult hands the result to the activity event listeners
        // registered on the context; request code 1 with RESULT_OK must reach the callback given
        // to open above, carrying the address string and the MapAddressInfo extra.
        context.onActivityResult(host, 1, Activity.RESULT_OK, new Intent().putExtra("address", "幸福路 18 号").putExtra("mapaddress", info));
        // The latitude must appear as a quoted JSON string, "30.25", not as the bare number 30.25.
        assertTrue(String.valueOf(answers.get(0)).contains("\"latitude\":\"30.25\""));
        assertTrue(String.valueOf(answers.get(0)).contains("\"city\":\"杭州\""));

        // A page opened without a result to hand back; the next call's scan result is not its own.
        List<Object> stale = new ArrayList<>();
        router.open("torrenix://cstore/react/index?path=Home", null, args -> stale.add(args[0]));
        router.openWeb("https://h5.example/a", null, args -> answers.add(args[0]));
        // SCANCODE goes in the result-code position, with 3 as the request code; the answer must
        // reach the openWeb callback registered last, while the Home callback registered before it
        // stays untouched.
        context.onActivityResult(host, 3, RNRouterModule.SCANCODE, new Intent().putExtra("code", "ABC"));
        assertEquals("ABC", answers.get(answers.size() - 1));
        assertTrue(stale.isEmpty());
    }

    @Test
    public void scannerViewDecodesAFrameAndSendsItsCodeOnce() throws Exception {
        RecordingContext context = new RecordingContext();
        ThemedReactContext themed = new ThemedReactContext(context, RuntimeEnvironment.getApplication());
        RNHMSView view = new RNScanManager(context).createViewInstance(themed);
        int size = 200;
        // A 200 by 200 QR image of the text MEMBER-10086, one BitMatrix cell per pixel.
        BitMatrix matrix = new QRCodeWriter().encode("MEMBER-10086", BarcodeFormat.QR_CODE, size, size);
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane: 200*200
        // = 40000 luma bytes plus 20000 chroma bytes gives 60000.
        byte[] nv21 = new byte[size * size * 3 / 2];
        // Only the luma plane is filled: a dark module becomes 0 and a light one 255, with row y
        // starting at offset y*size; the chroma bytes stay 0.
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) nv21[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        // The same frame is fed twice, and exactly one onCallBack event must follow, so a repeated
        // decode must not emit again.
        view.onFrame(nv21, size, size);
        view.onFrame(nv21, size, size);
        assertEquals(1, context.events.size());
        assertEquals("onCallBack", context.events.get(0)[1]);
        // The payload is a JavaOnlyMap because of ShadowArguments, so getString reads it directly.
        assertEquals("MEMBER-10086", ((WritableMap) context.events.get(0)[2]).getString("code"));
    }
}
