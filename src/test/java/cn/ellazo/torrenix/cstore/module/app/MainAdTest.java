/*
 * Drives the home pop-up ad end to end under Robolectric. Each test seeds a push row in the
 * backend's store, asks AppADManager for the home event's ad through popUp, and builds
 * MainAdActivity from the intent the home screen started. The tests then tap the ad's views and
 * check the backend's push_reads and push_receipts tables. They poll with HomeWait.until because
 * those writes land only after posted work runs. push builds the shared row shape, which each test
 * adjusts before inserting it, and settle runs after every test so state started by StartApp does
 * not carry into the next one.
 */
package cn.ellazo.torrenix.cstore.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.AppADManager;
import cn.ellazo.torrenix.cstore.module.main.WebActivity;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.Backend;
import stub.backend.Store;
import stub.backend.WebApi;

@RunWith(RobolectricTestRunner.class)
public class MainAdTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    @Test
    public void pushedAdPopsUpUntilClosedAndLaterLeavesItUnread() {
        Activity main = StartApp.start();
        Backend backend = StartApp.backend();
        backend.store.insert("pushes", push(9001, ""));

        Intent opened = popUp(main);
        Activity ad = Robolectric.buildActivity(MainAdActivity.class, opened).setup().get();
        // With push's default pushSetting of 1, the screen shows the later link.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.tv_later).getVisibility());
        HomeWait.tap(ad.findViewById(R.id.tv_later));
        assertTrue(ad.isFinishing());
        // Choosing later finishes the screen without recording a read, so right after the tap
        // there is no push_reads row for push 9001.
        assertTrue(backend.store.find("push_reads", row -> Store.text(row, "pushId").equals("9001")).isEmpty());

        // A second screen built from the same intent shows the ad again. Closing it with iv_close
        // does record the read, but the row arrives asynchronously, hence the polling wait.
        Activity again = Robolectric.buildActivity(MainAdActivity.class, opened).setup().get();
        HomeWait.tap(again.findViewById(R.id.iv_close));
        HomeWait.until(() -> !backend.store.find("push_reads", row -> Store.text(row, "pushId").equals("9001")).isEmpty());
    }

    @Test
    public void adLeftBeforeItsCloseIconShowsDoesNotTouchTheGoneScreen() {
        Activity main = StartApp.start();
        JsonObject push = push(9002, "");
        // pushSetting 2 makes the close icon start hidden, which the GONE assertion below
        // confirms.
        push.addProperty("pushSetting", 2);
        StartApp.backend().store.insert("pushes", push);

        ActivityController<MainAdActivity> ad = Robolectric.buildActivity(MainAdActivity.class, popUp(main)).setup();
        assertEquals(View.GONE, ad.get().findViewById(R.id.iv_close).getVisibility());
        // The image is tapped while the icon is still hidden, and the read is stored from that
        // tap.
        ad.get().findViewById(R.id.iv_dialog_img).performClick();
        HomeWait.until(() -> !StartApp.backend().store.find("push_reads", row -> Store.text(row, "pushId").equals("9002")).isEmpty());
        // The screen is destroyed and then three seconds of delayed main-looper work are run. Any
        // task still scheduled for the gone screen runs now, and the test passes only if it does
        // not throw.
        ad.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void adWithShareAndReceiptOpensItsPageWhoseReceiptIsStoredOnce() {
        Activity main = StartApp.start();
        Backend backend = StartApp.backend();
        // detailsUrl points at the backend's index page so the image tap has a page to open.
        // shareFlag and receiptFlag enable the title's right button and the receipt view that are
        // checked on WebActivity.
        JsonObject push = push(88, backend.url() + WebApi.path("index"));
        push.addProperty("shareFlag", 1);
        push.addProperty("receiptFlag", 1);
        push.addProperty("receiptButtonTypeDesc", "我要使用");
        backend.store.insert("pushes", push);

        Activity ad = Robolectric.buildActivity(MainAdActivity.class, popUp(main)).setup().get();
        HomeWait.tap(ad.findViewById(R.id.iv_dialog_img));
        // The ad screen starts WebActivity itself, so the intent is read from the ad's shadow
        // rather than from main's.
        Intent web = Shadows.shadowOf(ad).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // a second screen of the same ad receipts again and is answered as taken
        for (int screen = 0; screen < 2; screen++) {
            Activity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_title_right).getVisibility());
            View receipt = page.findViewById(R.id.df_want_use);
            assertEquals(View.VISIBLE, receipt.getVisibility());
            // A DOWN then UP pair is dispatched instead of performClick, so the receipt view's own
            // touch handling is what fires.
            receipt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            receipt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            TextView icon = page.findViewById(R.id.icon_want_use);
            // The icon switching to R.string.love shows that the receipt reply arrived. Waiting
            // for it on each pass keeps the second screen from racing the first.
            HomeWait.until(() -> icon.getText().toString().equals(page.getString(R.string.love)));
        }
        // Two screens each sent a receipt, yet the store holds exactly one row for push 88.
        assertEquals(1, backend.store.find("push_receipts", row -> Store.text(row, "pushId").equals("88")).size());
    }

    /**
     * Builds a push row for the "main" event with one backend image, pushSetting 1 and a limit of
     * one showing. Callers override or add fields before inserting it into pushes.
     */
    private static JsonObject push(int id, String detailsUrl) {
        JsonObject push = new JsonObject();
        push.addProperty("id", id);
        push.addProperty("eventId", "main");
        push.addProperty("businessId", "1");
        push.addProperty("indexImgUrl", StartApp.backend().url() + "/img/p.png");
        push.addProperty("detailsUrl", detailsUrl);
        push.addProperty("pushSetting", 1);
        push.addProperty("pushNumLimit", 1);
        return push;
    }

    /** The home event's pop-up ad, as the app asks for it: the intent of its screen. */
    private static Intent popUp(Activity main) {
        // Ensures the intent is captured inside the wait's condition, because
        // getNextStartedActivity takes it off the queue. A one-slot array holds it, since a lambda
        // cannot assign a local variable.
        AppADManager.getInstance().showPopMainAd(AppADManager.MAIN_EVENT_ID);
        Intent[] opened = new Intent[1];
        HomeWait.until(() -> (opened[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MainAdActivity.class.getName(), opened[0].getComponent().getClassName());
        return opened[0];
    }
}
