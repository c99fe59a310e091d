/*
 * Starts the main screen against the backend and checks three things: the home tab's content, a
 * home app link and the unread badge. StartApp.start returns a running MainActivity. The tab fills
 * after backend replies, so each check first waits with HomeWait.until for text in the view tree,
 * and taps are followed by reading the next started Intent from the Robolectric shadow. The badge
 * test rewrites message rows in the backend store and puts the saved originals back at its end;
 * tearDown lets outstanding work settle.
 */
package cn.ellazo.torrenix.cstore.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.module.notice.NoticeActivity;
import cn.ellazo.torrenix.cstore.web.HybridWebTest;

import com.google.gson.JsonObject;
import com.torrenix.library.http.GHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;
import stub.backend.Store;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @org.junit.After
    public void tearDown() {
        StartApp.settle();
    }

    @Test
    public void mainScreenShowsTheHomeTabFilledFromTheBackendAndOpensNotices() {
        Activity main = StartApp.start();
        // Waits until text from the task list, the sales ranking and the app section are all
        // present before asserting.
        HomeWait.until(() -> StartApp.texts(main.getWindow().getDecorView()).containsAll(List.of("完成本周陈列检查", "本店销售额排名第 2 / 2", "热门应用")));
        List<String> texts = StartApp.texts(main.getWindow().getDecorView());
        // store title from the organization, performance summed from the sales rows, open tasks only, hot apps
        assertTrue(texts.contains("幸福路店"));
        // The sales card shows its label and amount in one text with a line break, and 2000.00 is
        // the sum of the sales rows.
        assertTrue(texts.contains("销售额\n2000.00"));
        // Completed tasks and tasks belonging to another store must not appear.
        assertTrue(!texts.contains("已完成的盘点") && !texts.contains("人民路店的任务"));
        assertTrue(texts.contains("热门应用") && !texts.contains("他店应用"));
        // the organization answer is saved and every later request carries the store
        assertEquals("2001", UserManager.getInstance().getBusinessInfo().getCurStoreId());
        // Besides being saved in UserManager, the current store id is sent as a common storeId
        // header on every GHttp request.
        assertEquals("2001", GHttp.getInstance().getCommonHeaders().headersMap.get("storeId"));
        assertEquals("店长", UserManager.getInstance().getUserInfo().employeeHasRoleDTOList.get(0).roleName);

        // The tap only starts NoticeActivity, so the Intent is checked without building the notice
        // screen.
        HomeWait.tap(main.findViewById(R.id.title_notice));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aHomeAppLinkedToARelativePageLoadsItFromTheWebHost() {
        Activity main = StartApp.start();
        ArrayList<View> apps = new ArrayList<>();
        HomeWait.until(() -> {
            // Each poll appends matches to the same list again, and only the first entry is
            // tapped, so duplicates from repeated polls do no harm.
            main.getWindow().getDecorView().findViewsWithText(apps, "学习中心", View.FIND_VIEWS_WITH_TEXT);
            return !apps.isEmpty();
        });
        HomeWait.tap(apps.get(0));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // The Intent is built into a WebActivity so the loaded URL can be read. The app's relative
        // link must resolve against the backend URL to /app/Study/index.
        Activity shown = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals(StartApp.backend().url() + "/app/Study/index", Shadows.shadowOf(HybridWebTest.pageView(shown)).getLastLoadedUrl());
    }

    @Test
    public void theTitleBadgeShowsTheUnreadCountAndHidesAfterAllAreRead() {
        // every message of the stand-in's user unread
        Backend backend = StartApp.backend();
        List<JsonObject> before = backend.store.rows("messages");
        // Replaces each row with a copy that has read=false. The predicate compares by identity,
        // so it matches exactly the row object read above.
        for (JsonObject row : before) {
            JsonObject unread = row.deepCopy();
            unread.addProperty("read", false);
            backend.store.upsert("messages", saved -> saved == row, unread);
        }
        // A second MainActivity is built from the started one's Intent through a controller, so it
        // can be paused and resumed later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, StartApp.start().getIntent()).setup();
        TextView badge = home.get().findViewById(R.id.txt_msg_num);
        // Every message was marked unread, so the badge must be visible and show the total number
        // of rows.
        HomeWait.until(() -> badge.getVisibility() == View.VISIBLE && String.valueOf(before.size()).contentEquals(badge.getText()));

        HomeWait.tap(home.get().findViewById(R.id.title_notice));
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, Shadows.shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // The title-right button on the notice screen opens a confirmation dialog, and its
        // positive button marks the messages read. The wait then ends once no unread row is left
        // in the store.
        HomeWait.tap(notices.findViewById(R.id.tv_title_right));
        HomeWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sweet_positive));
        HomeWait.until(() -> backend.store.find("messages", row -> !row.get("read").getAsBoolean()).isEmpty());
        // The badge is checked again after a pause and resume of the home screen: the number and
        // its container must both be hidden.
        home.pause().resume();
        HomeWait.until(() -> badge.getVisibility() == View.GONE && home.get().findViewById(R.id.ll_home_txt_num).getVisibility() == View.GONE);
        // Restores the original rows by id. Identity no longer matches here, because the store now
        // holds the copies.
        for (JsonObject row : before) backend.store.upsert("messages", saved -> Store.text(saved, "id").equals(Store.text(row, "id")), row);
    }
}
