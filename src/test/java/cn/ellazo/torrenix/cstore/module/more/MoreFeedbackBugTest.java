/*
 * Robolectric tests that drive three screens end to end against the stub backend: editing the
 * common apps reached from the home tab's entry, choosing a feedback solver and applying, and
 * filtering and picking a bug-tracker product. Each test starts the app with StartApp.start. It
 * then builds the target activity from an intent, either captured from the screen before it or
 * made directly. Finally it waits on view state and checks widget text, a result intent or rows
 * written to the backend store. StartApp.settle runs after every test.
 */
package cn.ellazo.torrenix.cstore.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.module.bugTrace.BugChooseActivity;
import cn.ellazo.torrenix.cstore.module.bugTrace.ZenTaoParseBean;
import cn.ellazo.torrenix.cstore.module.feedback.activity.FeedbackChooseActivity;
import cn.ellazo.torrenix.cstore.module.feedback.activity.FeedbackDetailActivity;
import cn.ellazo.torrenix.cstore.module.feedback.model.FeedTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackBugTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    @Test
    public void moreOpensFromTheHomeTabAndSavesTheEditedCommonApps() {
        Activity main = StartApp.start();
        // Every child of my_app_view whose text equals the label is clicked. The loop does not
        // stop at the first match, and it looks the container up again on each pass.
        for (int i = 0; i < ((android.view.ViewGroup) main.findViewById(R.id.my_app_view)).getChildCount(); i++) {
            android.view.View child = ((android.view.ViewGroup) main.findViewById(R.id.my_app_view)).getChildAt(i);
            if (child instanceof TextView && "更多".contentEquals(((TextView) child).getText())) child.performClick();
        }
        // Under Robolectric the click only records the started intent, so the next screen is built
        // by hand from that intent and receives exactly the extras the home screen put in it.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class, next).setup().get();
        ExpandableListView groups = screen.findViewById(R.id.lv_expendview);
        // The seeded menus give three groups, and edit mode is only entered once they are shown.
        HomeWait.until(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
        HomeWait.tap(screen.findViewById(R.id.tv_edit));
        RecyclerView edit = screen.findViewById(R.id.rv_common_edit);
        // The edit list holds four entries. The expected saved value lists three ids, so the tap
        // on the first entry takes it out of the selection.
        HomeWait.until(() -> edit.getChildCount() == 4);
        edit.getChildAt(0).performClick();
        HomeWait.tap(screen.findViewById(R.id.tv_finish_edit));
        // Saving reaches the store asynchronously, so the test waits for a user_menus row to
        // exist. The always-true predicate returns whichever row comes first.
        HomeWait.until(() -> StartApp.backend().store.first("user_menus", row -> true) != null);
        // The saved ids are kept as one comma-joined string in the menuIds field, in list order.
        assertEquals("m2,m3,m4", Store.text(StartApp.backend().store.first("user_menus", row -> true), "menuIds"));
    }

    @Test
    public void feedbackSolverIsChosenFromItsCategoryAndTheFeedbackAccepted() {
        Activity main = StartApp.start();
        // The detail screen is opened directly for the seeded feedback with id 301, without going
        // through the list.
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class,
                new Intent(main, FeedbackDetailActivity.class).putExtra("feedbackId", 301)).setup().get();
        // Matching content text shows that the detail load has finished before the solver row is
        // tapped.
        HomeWait.until(() -> "高峰期收银界面卡顿".contentEquals(((TextView) detail.findViewById(R.id.tv_feedback_content)).getText()));
        HomeWait.tap(detail.findViewById(R.id.rl_solve_person));
        // The captured intent is kept because receiveResult below must be given the same intent to
        // route the result to this request.
        Intent choose = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        FeedbackChooseActivity chooser = Robolectric.buildActivity(FeedbackChooseActivity.class, choose).setup().get();
        RecyclerView rows = chooser.findViewById(R.id.rv_choose_list);
        HomeWait.until(() -> rows.getChildCount() == 2);
        // The second of the two category rows is picked, and its bean's handlerName is checked in
        // the result intent.
        rows.getChildAt(1).performClick();
        Intent picked = Shadows.shadowOf(chooser).getResultIntent();
        assertEquals("李工", ((FeedTypeBean) picked.getSerializableExtra(FeedTypeBean.TAG)).handlerName);

        // Robolectric does not carry results between activities it builds separately, so the
        // chooser's result intent is handed back to the detail screen here.
        Shadows.shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, picked);
        HomeWait.until(() -> "李工".contentEquals(((TextView) detail.findViewById(R.id.tv_solve_person)).getText()));
        HomeWait.tap(detail.findViewById(R.id.tv_apply));
        // Once a solver is set, applying moves the status text to the in-progress label.
        HomeWait.until(() -> "处理中".contentEquals(((TextView) detail.findViewById(R.id.tv_status)).getText()));
    }

    @Test
    public void bugTraceListsTheTrackersProductsAndFiltersThemByName() {
        Activity main = StartApp.start();
        BugChooseActivity screen = Robolectric.buildActivity(BugChooseActivity.class, new Intent(main, BugChooseActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_choose_list);
        HomeWait.until(() -> rows.getAdapter().getItemCount() == 2);
        ((EditText) screen.findViewById(R.id.et_name)).setText("POS");
        // Both counts are awaited because the adapter can be filtered before the RecyclerView lays
        // out its rows. Clicking child 0 earlier could hit a row left over from the unfiltered
        // list.
        HomeWait.until(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // The picked product travels back as a serializable extra under ZenTaoParseBean.TAG.
        ZenTaoParseBean bean = (ZenTaoParseBean) Shadows.shadowOf(screen).getResultIntent().getSerializableExtra(ZenTaoParseBean.TAG);
        assertEquals("收银 POS", bean.name);
        // Picking a product also finishes the chooser.
        assertTrue(screen.isFinishing());
    }
}
