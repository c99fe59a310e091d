package cn.ellazo.torrenix.cstore.module.report;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DateSelectBean;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stub.backend.Backend;

/** Helpers of the report tests: the screen a route opened, the calendar's week, waiting for answers, seed sums. */
final class Reports {

    /**
     * ARouter is set up once per process and keeps the first test's application; each test has a
     * new one, so the router is pointed at it.
     */
    static void routeToThisApp() {
        cn.ellazo.torrenix.cstore.StartApp.routeFromThisApplication();
    }

    /** Builds the activity the last navigation started. */
    static Activity opened() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Fragment host(Fragment fragment, android.os.Bundle args) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The calendar's answer for a week. */
    static Intent week(String start, String end) {
        DateSelectBean bean = new DateSelectBean();
        bean.dateType = 1;
        bean.startDate = start;
        bean.endDate = end;
        bean.weeksOfYear = "1";
        return new Intent().putExtra("dateSelectBean", bean);
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // the clock moves on too: pull-to-refresh starts its refresh after an animation
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until a pull-to-refresh layout has finished its refresh (a refresh asked for meanwhile is dropped). */
    static void settled(View refreshLayout) {
        await(() -> ((com.scwang.smart.refresh.layout.SmartRefreshLayout) refreshLayout).getState()
                == com.scwang.smart.refresh.layout.constant.RefreshState.None);
    }

    static boolean shows(View view, String text) {
        for (String shown : StartApp.texts(view)) if (shown.contains(text)) return true;
        return false;
    }

    /** The seed's sales rows that match, with their day turned into a date. */
    static List<JsonObject> sales(Predicate<JsonObject> filter) {
        return Backend.start().store.find("report_sales", filter);
    }

    static String date(JsonObject row) {
        return LocalDate.now().minusDays(row.get("day").getAsInt()).toString();
    }

    static String sum(List<JsonObject> rows, String field) {
        double total = 0;
        for (JsonObject row : rows) total += row.get(field).getAsDouble();
        return total == Math.rint(total) ? String.valueOf((long) total) : String.format(java.util.Locale.ROOT, "%.2f", total);
    }
}
