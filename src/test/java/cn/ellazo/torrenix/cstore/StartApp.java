package cn.ellazo.torrenix.cstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ellazo.torrenix.cstore.constant.ApiConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.Backend;
import stub.backend.SignIn;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): launches the manifest's launcher activity as a user would,
 * accepts the agreement, follows each activity started and prints the texts the shown screen
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Starts the backend stand-in and points the app's API and H5 hosts (ApiConstant, read by
     * ApiManager) at it.
     */
    public static Backend backend() {
        routeFromThisApplication();
        Backend backend = Backend.start();
        stub.location.FixedLocation.install();
        ApiConstant.BASEURL = ApiConstant.BASETESTURL = ApiConstant.BASESTAGEURL = ApiConstant.BASELOCALURL = backend.url();
        ApiConstant.WEBURL = ApiConstant.WEBTESTURL = ApiConstant.WEBSTAGEURL = ApiConstant.WEBLOCALURL = backend.url();
        return backend;
    }

    /**
     * ARouter keeps the context of the first Application of the process and starts routes from it;
     * each Robolectric test has an Application of its own.
     */
    public static void routeFromThisApplication() {
        try {
            org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                    "mContext", RuntimeEnvironment.getApplication());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the requests and picture loads a test started finish and answer within it: an answer that
     * arrives in the next test would reach a screen of this one. Each test class that starts the app
     * calls it after each test.
     */
    public static void settle() {
        okhttp3.Dispatcher dispatcher = com.torrenix.library.http.GHttp.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 500; i++) {
            // an answer may ask again: idle first, then see whether anything is still on its way
            ShadowLooper.idleMainLooper();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Glide's loads end here too: a picture posted later lays out a screen of this test while the next one starts.
        com.bumptech.glide.Glide.tearDown();
        ShadowLooper.idleMainLooper();
    }

    /** Signs in as the stand-in's user, starts the launcher and returns the screen the app settles on. */
    public static Activity start() {
        try {
            SignIn.signIn(backend());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        String launcher = found.isEmpty() ? "cn.ellazo.torrenix.cstore.module.app.SplashActivity" : found.get(0).activityInfo.name;
        Activity current = Robolectric.buildActivity(classOf(launcher), main.setComponent(new ComponentName(app, launcher))).setup().get();
        for (int hops = 0; hops < 10; hops++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null) break;
            current = Robolectric.buildActivity(classOf(next.getComponent().getClassName()), next).setup().get();
        }
        ShadowLooper.idleMainLooper();
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void run() {
        Activity shown = start();
        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : texts(shown.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
