package cn.ellazo.torrenix.cstore.module.chronic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Test steps for the chronic screens: wait on the stand-in, follow a route, find a form cell. */
public final class ChronicKit {
    private ChronicKit() {
    }

    /** Starts the program (StartApp.start, which also points ARouter at this test's Application). */
    static Activity start() {
        return cn.ellazo.torrenix.cstore.StartApp.start();
    }

    public static void until(String what, BooleanSupplier done) {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 500 && !ok; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(what, ok);
    }

    /** The controller of the screen started last, to move it through its lifecycle. */
    static org.robolectric.android.controller.ActivityController<? extends Activity> controller;

    /** The screen a navigation started, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started() {
        Intent[] next = new Intent[1];
        until("a screen starts", () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            controller = Robolectric.buildActivity((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup();
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays the screen out tall enough for every row, then finds the view described as name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T cell(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : (T) found.get(0);
    }

    /** Clicks the view and lets the click's posted work run (ButterKnife takes clicks again then). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
