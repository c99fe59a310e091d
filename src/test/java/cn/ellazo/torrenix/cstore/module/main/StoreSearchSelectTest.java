/*
 * Covers the three ways of choosing the current store: searching and returning the tapped result,
 * tapping a store in the select list, and picking from the organisation tree opened by the home
 * title. Each test starts the app, builds the screen under test from an explicit Intent and waits
 * with HomeWait.until for lists filled by the backend. Outcomes are read from the activity result
 * recorded by the Robolectric shadow, or from UserManager's business info, which holds the current
 * store id and name.
 */
package cn.ellazo.torrenix.cstore.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreSelectStoreBean;

import android.widget.TextView;
import cn.ellazo.torrenix.cstore.module.achievement.activity.AchievementSelectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreSearchSelectTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    /**
     * Sets the keyword and fires the editor's search action, the same path the keyboard's search
     * key takes.
     */
    private static void search(Activity screen, String key) {
        EditText edit = screen.findViewById(R.id.edit_search);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsAStoreOrSaysNoneAndReturnsTheOneTapped() {
        Activity main = StartApp.start();
        StoreSearchActivity screen = Robolectric.buildActivity(StoreSearchActivity.class, new Intent(main, StoreSearchActivity.class)).setup().get();
        // A keyword that matches no store must make the empty-result view visible.
        search(screen, "没有这家");
        HomeWait.until(() -> screen.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);

        search(screen, "人民");
        RecyclerView list = screen.findViewById(R.id.rv_store_search);
        // Waits for both the adapter count and the laid-out child, so that getChildAt(0) below
        // exists.
        HomeWait.until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_result).getVisibility());
        // Tapping the row must set RESULT_OK with a StoreSelectStoreBean under its TAG extra. The
        // bean is the store matched by 人民, with id 2002.
        list.getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("2002", ((StoreSelectStoreBean) shadow.getResultIntent().getSerializableExtra(StoreSelectStoreBean.TAG)).storeId);
    }

    @Test
    public void selectingAStoreSavesItAsTheCurrentStore() {
        Activity main = StartApp.start();
        StoreSelectActivity screen = Robolectric.buildActivity(StoreSelectActivity.class, new Intent(main, StoreSelectActivity.class)).setup().get();
        RecyclerView stores = screen.findViewById(R.id.rv_store_select);
        // Two stores are listed, and the second row (index 1) is expected to be 人民路店 with id 2002.
        HomeWait.until(() -> stores.getChildCount() == 2);
        assertTrue(StartApp.texts(stores).contains("人民路店"));
        stores.getChildAt(1).performClick();
        assertEquals("2002", UserManager.getInstance().getBusinessInfo().getCurStoreId());
        assertEquals("人民路店", UserManager.getInstance().getBusinessInfo().getCurStoreName());
        // Picking a store here both saves it as the current store and finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storePickedFromTheHomeTitleReachesTheHomeTab() {
        Activity main = StartApp.start();
        TextView title = main.findViewById(R.id.title_store);
        // The title first shows the store from the organisation answer, before the arrow is
        // tapped.
        HomeWait.until(() -> "幸福路店".contentEquals(title.getText()));
        HomeWait.tap(main.findViewById(R.id.title_store_arrow));
        // The arrow starts the organisation picker for a result, and the test builds the picker
        // from the recorded Intent.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AchievementSelectActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(AchievementSelectActivity.class, asked.intent).setup().get();
        RecyclerView orgs = picker.findViewById(R.id.rv_select_org);
        HomeWait.until(() -> orgs.getChildCount() == 1);
        // Tapping the single first row is what brings 人民路店 into the list.
        orgs.getChildAt(0).performClick();
        HomeWait.until(() -> StartApp.texts(orgs).contains("人民路店"));
        orgs.getChildAt(StartApp.texts(orgs).indexOf("人民路店")).performClick();
        HomeWait.until(picker::isFinishing);
        assertEquals("2002", UserManager.getInstance().getBusinessInfo().getCurStoreId());
        // The home title must change without the test handing the picker's result back to
        // MainActivity.
        HomeWait.until(() -> "人民路店".contentEquals(title.getText()));

        // the pick stays the current store when the home tab comes back, and after a restart
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // A fresh MainActivity started with the same Intent is paused and resumed, and settle lets
        // its loads finish before the title is read.
        restarted.pause().resume();
        StartApp.settle();
        assertEquals("人民路店", ((TextView) restarted.get().findViewById(R.id.title_store)).getText().toString());
        assertEquals("2002", UserManager.getInstance().getBusinessInfo().getCurStoreId());
    }
}
