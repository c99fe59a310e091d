package cn.ellazo.torrenix.cstore.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.AppADManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.backend.Backend;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MainAdTest {

    @Test
    public void pushedAdPopsUpUntilClosedAndLaterLeavesItUnread() {
        Activity main = StartApp.start();
        Backend backend = StartApp.backend();
        JsonObject push = new JsonObject();
        push.addProperty("id", 9001);
        push.addProperty("eventId", "main");
        push.addProperty("businessId", "1");
        push.addProperty("indexImgUrl", backend.url() + "/img/p.png");
        push.addProperty("detailsUrl", "");
        push.addProperty("pushSetting", 1);
        push.addProperty("pushNumLimit", 1);
        backend.store.insert("pushes", push);

        AppADManager.getInstance().showPopMainAd(AppADManager.MAIN_EVENT_ID);
        Intent[] opened = new Intent[1];
        HomeWait.until(() -> (opened[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MainAdActivity.class.getName(), opened[0].getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(MainAdActivity.class, opened[0]).setup().get();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.tv_later).getVisibility());
        HomeWait.tap(ad.findViewById(R.id.tv_later));
        assertTrue(ad.isFinishing());
        assertTrue(backend.store.find("push_reads", row -> Store.text(row, "pushId").equals("9001")).isEmpty());

        Activity again = Robolectric.buildActivity(MainAdActivity.class, opened[0]).setup().get();
        HomeWait.tap(again.findViewById(R.id.iv_close));
        HomeWait.until(() -> !backend.store.find("push_reads", row -> Store.text(row, "pushId").equals("9001")).isEmpty());
    }
}
