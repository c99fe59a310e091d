/*
 * Checks that GjSipManager's wrappers reach the SIP SDK and the PBX. One test places calls before
 * and after login, drives the in-call controls and logs out. The other logs in over HTTP and
 * answers a call dialled in by the PBX. GjSipManager is a singleton that survives between tests,
 * so setUp initialises it and adds the shared Events listener, and tearDown removes that listener
 * and tears the SDK down.
 */
package cn.ellazo.torrenix.cstore.module.chronic.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.sip.sdk.SipTesting;
import com.android.sip.sdk.call.AudioRoute;
import com.android.sip.sdk.call.CallSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.backend.SipPbx;

@RunWith(RobolectricTestRunner.class)
public class GjSipManagerTest {
    /**
     * Each test gets a new instance of this class, so events and results start empty, while gj is
     * the same singleton every time.
     */
    private final GjSipManager gj = GjSipManager.getInstance();
    private final SipTesting.Events events = new SipTesting.Events();
    private final List<String> results = new ArrayList<>();
    private Application app;

    /**
     * Records each makeCall outcome as a string in call order. Index 0 is the call made before
     * login and index 1 the call made after.
     */
    private final GjSipManager.CallCallback callback = new GjSipManager.CallCallback() {
        @Override
        public void onCallStarted(CallSession callSession) {
            results.add("started");
        }

        @Override
        public void onCallFailed(String reason) {
            results.add("failed:" + reason);
        }
    };

    @Before
    public void setUp() {
        app = SipTesting.initSdk();
        gj.init(app);
        gj.addCallListener(events);
    }

    @After
    public void tearDown() {
        gj.removeCallListener(events);
        SipTesting.tearDown();
    }

    @Test
    public void wrappersLogInCallControlAndLogOut() {
        // The call placed before login fails through the callback. The test waits for results
        // instead of reading them at once.
        gj.makeCall(app, SipTesting.PEER, null, null, callback);
        SipTesting.await(() -> !results.isEmpty());
        assertEquals("failed:SIP is not registered", results.get(0));

        SipTesting.States states = new SipTesting.States();
        gj.login(SipTesting.backend().address(), SipTesting.COMPANY, SipTesting.USER, SipTesting.PASSWORD, states);
        SipTesting.await(() -> states.contains(3) || states.contains(4));
        assertTrue(gj.isSipRegistered());

        gj.makeCall(app, SipTesting.PEER, "order-1", "cid-1", callback);
        // Unlike the failure, started is read without waiting, so onCallStarted must already have
        // run when makeCall returns.
        assertEquals("started", results.get(1));
        SipTesting.await(() -> events.list.contains("EARLY"));
        SipTesting.pbx().answer(SipTesting.PEER);
        // Waits for the media event before using the in-call controls on the current session.
        SipTesting.await(() -> events.list.contains("media"));
        CallSession session = gj.getCurrentSession();
        // The PBX's side of the same call, where received DTMF digits and re-INVITEs are recorded.
        SipPbx.Session far = SipTesting.pbx().session(SipTesting.PEER);

        gj.setMute(true);
        gj.setAudioRoute(AudioRoute.SPEAKER);
        gj.sendDTMF(session, '5');
        gj.reInvite();
        assertTrue(gj.isMuted());
        assertTrue(gj.isSpeakerOn());
        // Exactly one digit 5 and one re-INVITE must have reached the far end.
        assertEquals("5", far.dtmf.toString());
        assertEquals(1, far.reinvites);
        gj.setMute(false);

        gj.hangUpCall(session);
        SipTesting.await(() -> events.ended != null);
        assertFalse(gj.isInCall());

        // After logout(false), both the registration and the login cache must be gone, and destroy
        // then clears the initialised flag.
        gj.logout(false);
        assertFalse(gj.isSipRegistered());
        assertFalse(gj.hasLoginCache());
        gj.destroy();
        assertFalse(gj.isInitialized());
    }

    @Test
    public void wrappersAnswerAnIncomingCall() {
        SipTesting.States states = new SipTesting.States();
        // loginWithHttp takes a single parameter object built from the password, in place of the
        // separate address and account arguments.
        gj.loginWithHttp(SipTesting.loginParam(SipTesting.PASSWORD), states);
        SipTesting.await(() -> states.contains(3) || states.contains(4));

        // The PBX dials the test extension from PEER, and the incoming session reaches the Events
        // listener.
        assertNotNull(SipTesting.pbx().dial(SipTesting.PEER, SipTesting.EXTENSION));
        SipTesting.await(() -> events.incoming != null);
        gj.answerCall(events.incoming);
        SipTesting.await(() -> events.list.contains("ANSWERED"));
        assertTrue(SipTesting.pbx().session(SipTesting.PEER).answered);

        // The hangup starts at the far end, and the end event must report SIP status 200.
        SipTesting.pbx().hangupPeer(SipTesting.PEER);
        SipTesting.await(() -> events.ended != null);
        assertEquals(200, events.ended.getSipStatusCode());
    }
}
