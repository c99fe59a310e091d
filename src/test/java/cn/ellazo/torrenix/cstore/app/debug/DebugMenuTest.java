/*
 * Drives the debug screen after a full app start: tapping setting rows must change their labels,
 * and each tested row of the demo list either opens nothing or starts its page.
 */
package cn.ellazo.torrenix.cstore.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.module.main.scan.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    @Test
    public void settingRowsRunTheirActionsAndTheDemoListOpensItsPages() {
        Activity main = StartApp.start();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, new Intent(main, DebugActivity.class)).setup().get();
        TextView env = debug.findViewById(R.id.tv_env);
        String before = env.getText().toString();
        // HomeWait.tap re-arms the click debouncing, so a tap from an earlier test cannot cause
        // this one to be swallowed.
        HomeWait.tap(debug.findViewById(R.id.rl_http));
        // Only a change is checked, so the test holds whichever environment the switch started
        // from.
        assertNotEquals(before, env.getText().toString());
        HomeWait.tap(debug.findViewById(R.id.rl_device_bind));
        assertEquals("已绑定", ((TextView) debug.findViewById(R.id.tv_device_bind)).getText().toString());

        HomeWait.tap(debug.findViewById(R.id.rl_demo_list));
        // The list appears only after main-looper work, so the test waits for it.
        HomeWait.until(() -> debug.findViewById(R.id.rv_enter_list) != null);
        RecyclerView rows = debug.findViewById(R.id.rv_enter_list);
        // RecyclerView binds only rows near the visible area, so the row is scrolled to and waited
        // for before its holder is used.
        rows.scrollToPosition(9);
        HomeWait.until(() -> rows.findViewHolderForAdapterPosition(9) != null);
        rows.findViewHolderForAdapterPosition(9).itemView.performClick(); // row 10 has no case: nothing opens
        // getNextStartedActivity also takes the queued intent, so the later check sees only what
        // row 16 starts.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        rows.scrollToPosition(15);
        HomeWait.until(() -> rows.findViewHolderForAdapterPosition(15) != null);
        rows.findViewHolderForAdapterPosition(15).itemView.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), opened.getComponent().getClassName());
    }
}
