/*
 * Robolectric tests of the React host activity. GRouter.openRN must start ReactNativeActivity with
 * the page name and params, which the activity then exposes as gInitView and initProps. A
 * recreated instance must send the user back to SplashActivity in a cleared task. The host's
 * package list must contain AppReactPackage with its expected modules and view manager. Both tests
 * reuse nextStarted and RecordingContext from ReactNativeTest, with the same StartApp calls around
 * each test.
 */
package com.vellerex.rn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.app.SplashActivity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.torrenix.react.AppReactPackage;
import com.torrenix.react.ReactNativeActivity;
import com.torrenix.react.ReactNativeTest;
import com.torrenix.react.ShadowArguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class ReactRootActivityTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }
    @org.junit.Before
    public void setUp() {
        cn.ellazo.torrenix.cstore.StartApp.routeFromThisApplication();
    }

    @Test
    public void openRnPageRunsUpToTheReactHostAndRestartsAtSplashOnRecreation() {
        Bundle params = new Bundle();
        params.putString("code", "6901234567892");
        // The Bundle is expected back nested under the params key of initProps, not merged into
        // it.
        GRouter.getInstance().openRN("DrugDetail", params);
        Intent intent = ReactNativeTest.nextStarted();
        assertEquals(ReactNativeActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the create, start and resume lifecycle with the intent that openRN
        // started.
        ReactNativeActivity page = Robolectric.buildActivity(ReactNativeActivity.class, intent).setup().get();
        assertEquals("DrugDetail", page.gInitView);
        assertEquals("6901234567892", page.initProps.getBundle("params").getString("code"));

        // Passing a non-null saved-state Bundle makes this a recreation; only create runs, and the
        // activity must then start SplashActivity with FLAG_ACTIVITY_CLEAR_TASK rather than show
        // the page.
        Robolectric.buildActivity(ReactNativeActivity.class, intent).create(new Bundle()).get();
        Intent restart = ReactNativeTest.nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void reactHostGetsTheAppPackageWithItsModulesAndView() {
        // Built without an intent, since only the package list is examined.
        ReactNativeActivity page = Robolectric.buildActivity(ReactNativeActivity.class).setup().get();
        AppReactPackage app = null;
        // If several AppReactPackage instances are present, the last one wins; if there are none,
        // app stays null and the next line fails the test with a NullPointerException.
        for (ReactPackage p : page.getPackages()) if (p instanceof AppReactPackage) app = (AppReactPackage) p;
        List<String> names = new ArrayList<>();
        for (NativeModule module : app.createNativeModules(new ReactNativeTest.RecordingContext())) names.add(module.getName());
        // Order matters: the list must be exactly NativeRouter followed by PcmRecorder.
        assertEquals(List.of("NativeRouter", "PcmRecorder"), names);
        assertEquals("RCTGJScanner", app.createViewManagers(new ReactNativeTest.RecordingContext()).get(0).getName());
    }
}
