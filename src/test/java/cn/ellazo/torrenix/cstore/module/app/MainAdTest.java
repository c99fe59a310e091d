package cn.ellazo.torrenix.cstore.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.module.main.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MainAdTest {

    @Test
    public void pushedAdPopsUpUntilClosedAndLaterLeavesItUnread() {
        Backend backend = StartApp.backend();
        JsonObject push = new JsonObject();
        push.addProperty("id", "p-test");
        push.addProperty("eventId", "main");
        push.addProperty("businessId", "1");
        push.addProperty("indexImgUrl", backend.url() + "/img/p.png");
        push.addProperty("detailsUrl", "");
        push.addProperty("pushSetting", 1);
        push.addProperty("pushNumLimit", 1);
        backend.store.insert("pushes", push);

        Activity ad = StartApp.start();
        assertEquals(MainAdActivity.class, ad.getClass());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.tv_later).getVisibility());
        ad.findViewById(R.id.tv_later).performClick();
        assertTrue(ad.isFinishing());
        assertTrue(backend.store.find("push_reads", row -> Store.text(row, "pushId").equals("p-test")).isEmpty());

        Activity again = Robolectric.buildActivity(MainAdActivity.class, ad.getIntent()).setup().get();
        again.findViewById(R.id.iv_close).performClick();
        HomeWait.until(() -> !backend.store.find("push_reads", row -> Store.text(row, "pushId").equals("p-test")).isEmpty());
        assertEquals(MainActivity.class, StartApp.start().getClass());
    }
}
