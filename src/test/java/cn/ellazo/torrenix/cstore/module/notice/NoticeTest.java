/*
 * One Robolectric test for the notice screen. It marks every notice read through the confirmation
 * dialog, then checks that the unread tab empties, that the backend store holds no unread message
 * and that the read tab lists all three messages.
 */
package cn.ellazo.torrenix.cstore.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    @Test
    public void markAllReadAfterConfirmationEmptiesTheUnreadTab() {
        Activity main = StartApp.start();
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, new Intent(main, NoticeActivity.class)).setup().get();
        ViewPager pager = screen.findViewById(R.id.recycle_viewpager);
        // Page 0 of the pager is the unread list and page 1 the read list. A ViewPager keeps the
        // page next to the current one laid out, so both can be looked up as children.
        RecyclerView unread = pager.getChildAt(0).findViewById(R.id.rv_notice);
        // Two unread messages are seeded and three are read afterwards, so one message starts out
        // already read.
        HomeWait.until(() -> unread.getAdapter().getItemCount() == 2);
        assertTrue(StartApp.texts(screen.getWindow().getDecorView()).contains("排班已更新"));

        // The title's right action only opens the confirmation dialog; nothing changes until its
        // positive button is tapped.
        HomeWait.tap(screen.findViewById(R.id.tv_title_right));
        Dialog confirm = ShadowDialog.getLatestDialog();
        HomeWait.tap(confirm.findViewById(R.id.btn_sweet_positive));
        HomeWait.until(() -> unread.getAdapter().getItemCount() == 0);
        Backend backend = StartApp.backend();
        // The store is checked as well as the list, so both the UI and the backend must agree.
        // Each message row needs a read field for this predicate to work.
        assertTrue(backend.store.find("messages", row -> !row.get("read").getAsBoolean()).isEmpty());
        RecyclerView read = pager.getChildAt(1).findViewById(R.id.rv_notice);
        HomeWait.until(() -> read.getAdapter().getItemCount() == 3);
        assertEquals(3, read.getAdapter().getItemCount());
    }
}
