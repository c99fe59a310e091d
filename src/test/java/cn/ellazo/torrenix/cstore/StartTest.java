/*
 * Checks that launching the app after signing in to the test backend ends on the main screen with
 * the home tab label visible.
 */
package cn.ellazo.torrenix.cstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.ellazo.torrenix.cstore.app.AppStatusManager;
import cn.ellazo.torrenix.cstore.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs after each test so that pending requests and picture loads finish before the next
     * test's screens exist.
     */
    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    @Test
    public void launcherLeadsToMainScreenWithHomeTab() {
        Activity shown = StartApp.start();
        assertEquals(MainActivity.class, shown.getClass());
        assertEquals(1, AppStatusManager.getInstance().getAppStatus());
        assertTrue(StartApp.texts(shown.getWindow().getDecorView()).contains(shown.getString(R.string.tab_home)));
    }
}
