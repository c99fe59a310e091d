/*
 * Robolectric tests run SipCallManager calls against the stub PBX: outgoing and incoming calls, a
 * failed call and its diagnostics upload, mute, speaker and audio route, DTMF and re-INVITE. Each
 * test initialises the SDK and logs in over HTTP, and the Events listener records call states and
 * marker strings such as "incoming", "media" and "ended" in the order they arrive.
 * SipTesting.await polls until a condition holds, because call events arrive asynchronously.
 * tearDown removes the listener before SipTesting.tearDown, since the manager is a singleton
 * shared by every test.
 */
package com.android.sip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.android.sip.sdk.call.AudioRoute;
import com.android.sip.sdk.call.CallSession;
import com.android.sip.sdk.call.CallState;
import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.core.PjSipEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.backend.SipPbx;

@RunWith(RobolectricTestRunner.class)
public class SipCallTest {
    /**
     * The same SipCallManager instance serves all tests, which is why the listener is added in
     * setUp and removed in tearDown.
     */
    private final SipCallManager calls = SipCallManager.getInstance();
    private final SipTesting.Events events = new SipTesting.Events();
    private Application app;

    @Before
    public void setUp() {
        app = SipTesting.initSdk();
        SipTesting.loginWithHttp(SipTesting.PASSWORD);
        calls.addCallListener(events);
    }

    @After
    public void tearDown() {
        calls.removeCallListener(events);
        SipTesting.tearDown();
    }

    /**
     * Places a call to PEER, waits until it rings (EARLY), has the PBX answer it and waits for
     * media, so the returned session is answered with audio running.
     */
    private CallSession answeredOutgoingCall() {
        CallSession session = calls.makeCall(SipSdkManager.getInstance().getAccount(), SipTesting.PEER, null);
        // The PBX answers only after EARLY is seen, so it already holds the ringing session for
        // PEER.
        SipTesting.await(() -> events.list.contains("EARLY"));
        SipTesting.pbx().answer(SipTesting.PEER);
        SipTesting.await(() -> events.list.contains("media"));
        return session;
    }

    @Test
    public void outgoingCallRingsIsAnsweredAndHungUp() {
        CallSession session = answeredOutgoingCall();
        assertEquals(CallState.ANSWERED, session.getState());
        assertEquals("sip:" + SipTesting.PEER + "@pbx.local:5060", session.getRemoteUri());

        calls.hangUpCall(session);
        SipTesting.await(() -> events.ended != null);

        // The whole list must match in order, so CONNECTING has to be reported twice, before and
        // after EARLY.
        assertEquals(Arrays.asList("CONNECTING", "EARLY", "CONNECTING", "ANSWERED", "media", "DISCONNECTED", "ended"), events.list);
        assertEquals(200, session.getSipStatusCode());
        assertTrue(session.isUserHangup());
        assertFalse(calls.isInCall());
        // The PBX must hold no session for PEER once the hangup has gone through.
        assertTrue(SipTesting.pbx().session(SipTesting.PEER) == null);
    }

    @Test
    public void aListenerMayRemoveItselfWhenTheCallEnds() {
        // This listener removes itself from inside onCallEnded, while the manager is reporting the
        // end; the test then checks that it still recorded "ended" and that the end was reported
        // to the other listener too.
        SipTesting.Events once = new SipTesting.Events() {
            @Override
            public void onCallEnded(CallSession session) {
                super.onCallEnded(session);
                calls.removeCallListener(this);
            }
        };
        calls.addCallListener(once);

        calls.hangUpCall(answeredOutgoingCall());
        SipTesting.await(() -> events.ended != null);

        assertTrue(once.list.contains("ended"));
    }

    @Test
    public void incomingCallIsAnsweredAndTheCallerHangsUp() {
        SipPbx.Session far = SipTesting.pbx().dial(SipTesting.PEER, SipTesting.EXTENSION);
        assertNotNull(far);
        SipTesting.await(() -> events.incoming != null);
        CallSession session = events.incoming;
        // An incoming call starts in EARLY, as the assertion's message says, because a 180 has
        // been sent back.
        assertEquals("ringing back (180 sent)", CallState.EARLY, session.getState());

        calls.answerCall(session);
        SipTesting.await(() -> events.list.contains("media"));
        assertTrue(far.answered);
        assertEquals(CallState.ANSWERED, session.getState());

        SipTesting.pbx().hangupPeer(SipTesting.PEER);
        SipTesting.await(() -> events.ended != null);

        // Unlike an outgoing call, the list starts with "incoming" and has only one CONNECTING.
        assertEquals(Arrays.asList("incoming", "EARLY", "CONNECTING", "ANSWERED", "media", "DISCONNECTED", "ended"), events.list);
        assertEquals(200, session.getSipStatusCode());
        // The far end hung up, so the session must not count as a user hangup.
        assertFalse(session.isUserHangup());
        assertFalse(calls.isInCall());
    }

    @Test
    public void callToAnUnknownNumberFailsAndTheSchedulerUploadsDiagnostics() {
        // The count before the call marks where new uploads start: with 2 earlier uploads, the one
        // this call adds is at index 2.
        int uploads = SipTesting.uploads("incident_call_failed").size();

        // The PBX knows no such number and rejects the call with 404, so it ends without ever
        // being answered.
        CallSession session = calls.makeCall(SipSdkManager.getInstance().getAccount(), "13911112222", null);
        SipTesting.await(() -> events.ended != null);

        assertEquals(404, session.getSipStatusCode());
        assertFalse(session.isAnswered());
        SipTesting.await(() -> SipTesting.uploads("incident_call_failed").size() > uploads);
        assertEquals("sdk", SipTesting.uploads("incident_call_failed").get(uploads).get("logType").getAsString());
    }

    @Test
    public void muteSpeakerAndRouteActOnTheCall() throws Exception {
        answeredOutgoingCall();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        calls.setMute(true);
        assertTrue(calls.isMuted());
        // Muting sets the capture port's level to 0, and unmuting sets it back to 3.
        assertEquals(0f, captureLevel(), 0f);
        calls.setMute(false);
        assertEquals(3f, captureLevel(), 0f);

        calls.setSpeakerphone(app, true);
        assertTrue(calls.isSpeakerOn());
        assertTrue(audio.isSpeakerphoneOn());
        // Turning the speaker on also switches the system audio mode to MODE_IN_COMMUNICATION.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        calls.setAudioRoute(AudioRoute.EARPIECE);
        assertEquals(AudioRoute.EARPIECE, calls.getAudioRoute());
        // Routing to the earpiece turns the system speakerphone off again.
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void dtmfAndReInviteReachTheOtherParty() {
        CallSession session = answeredOutgoingCall();
        SipPbx.Session far = SipTesting.pbx().session(SipTesting.PEER);

        calls.sendDTMF(session, "12#");
        calls.reInvite();
        // lastIndexOf > indexOf means "media" has been recorded at least twice, once for the
        // answer and once for the re-INVITE, so both requests have reached the far side by the
        // time the assertions run.
        SipTesting.await(() -> events.list.lastIndexOf("media") > events.list.indexOf("media"));

        assertEquals("12#", far.dtmf.toString());
        assertEquals(1, far.reinvites);
    }

    private static float captureLevel() throws Exception {
        // Reads the capture device port's transmit level through the PJSIP endpoint's audio device
        // manager.
        return PjSipEngine.getInstance().getEndpoint().audDevManager().getCaptureDevMedia().getPortInfo().getTxLevelAdj();
    }
}
