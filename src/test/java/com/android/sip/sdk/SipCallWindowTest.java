/*
 * Robolectric tests of the call window SipCallManager shows over an activity, driven by the stub
 * PBX. window() finds the window among the views held by the shadow WindowManager by looking for
 * cl_call_window; the tests read its number, status and button texts and press its answer and
 * cancel controls. setUp binds the activity as the window's host before any call starts, and
 * tearDown removes the listener because SipCallManager is a singleton.
 */
package com.android.sip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.sip.sdk.call.CallState;
import com.android.sip.sdk.call.SipCallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SipCallWindowTest {
    private final SipCallManager calls = SipCallManager.getInstance();
    private final SipTesting.Events events = new SipTesting.Events();
    private Activity activity;

    @Before
    public void setUp() {
        SipTesting.initSdk();
        SipTesting.loginWithHttp(SipTesting.PASSWORD);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host activity is set before any call, so the window has somewhere to be shown.
        calls.setCallWindowActivity(activity);
        calls.addCallListener(events);
    }

    @After
    public void tearDown() {
        calls.removeCallListener(events);
        SipTesting.tearDown();
    }

    @Test
    public void callWindowShowsAnIncomingCallAndDrivesIt() {
        SipTesting.pbx().dial(SipTesting.PEER, SipTesting.EXTENSION);
        // The incoming event and the window can appear at different moments, so the wait needs
        // both.
        SipTesting.await(() -> events.incoming != null && window() != null);

        View window = window();
        assertEquals(SipTesting.PEER, text(window, R.id.tv_ci_number));
        assertEquals(activity.getString(R.string.incoming_call), text(window, R.id.tv_ci_status));
        assertEquals(View.VISIBLE, window.findViewById(R.id.ly_ci_answer).getVisibility());

        click(window.findViewById(R.id.ly_ci_answer));
        SipTesting.await(() -> events.list.contains("ANSWERED"));
        // After answering, the status shows the dialing string, the timer becomes visible and the
        // cancel button reads as hang up.
        assertEquals(activity.getString(R.string.dialing), text(window, R.id.tv_ci_status));
        assertEquals(View.VISIBLE, window.findViewById(R.id.tv_ci_time).getVisibility());
        assertEquals(activity.getString(R.string.call_hangup), text(window, R.id.tv_ci_cancel_text));

        click(window.findViewById(R.id.ly_ci_cancel));
        SipTesting.await(() -> events.ended != null);
        // A hangup by the user removes the window at once, with the call ending DISCONNECTED and
        // counted as a user hangup.
        assertNull(window());
        assertEquals(CallState.DISCONNECTED, events.ended.getState());
        assertTrue(events.ended.isUserHangup());
    }

    @Test
    public void callWindowShowsAnOutgoingCallUntilItEnds() {
        assertNotNull(calls.makeCall(activity, SipSdkManager.getInstance().getAccount(), SipTesting.PEER, null));
        SipTesting.await(() -> events.list.contains("EARLY"));
        assertEquals(activity.getString(R.string.ring), text(window(), R.id.tv_ci_status));
        assertEquals(activity.getString(R.string.call_cancel), text(window(), R.id.tv_ci_cancel_text));

        SipTesting.pbx().hangupPeer(SipTesting.PEER);
        SipTesting.await(() -> events.ended != null);
        // When the far side hangs up, the window stays and shows the call-end status instead.
        assertEquals(activity.getString(R.string.call_end), text(window(), R.id.tv_ci_status));
        // After 1600 ms of idle time the window must be gone with no further action.
        SipTesting.idleFor(1600);
        assertNull("the window closes by itself after the end", window());
    }

    private View window() {
        // Scans every view added to the activity's WindowManager and returns the first one that
        // contains cl_call_window, or null if there is none.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (view.findViewById(R.id.cl_call_window) != null) return view;
        }
        return null;
    }

    /**
     * The window's click handlers end with the analytics helper, which needs the analytics SDK's
     * SensorsDataAPI that no served artifact holds; the click's own work is done before that.
     */
    private static void click(View view) {
        try {
            view.performClick();
        } catch (NoClassDefFoundError e) {
            // Only a NoClassDefFoundError whose message names SensorsDataAPI is swallowed; any
            // other error is rethrown, and String.valueOf turns a null message into "null" rather
            // than failing.
            if (!String.valueOf(e.getMessage()).contains("SensorsDataAPI")) throw e;
        }
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }
}
