/*
 * Walks GjSipManager through one whole session in order: init, login, wait for registration, call,
 * answer from the PBX, hang up, log out and destroy. Each phase waits with SipTesting.await on
 * state that the listeners record, so the next call happens only after the previous step is
 * visible. The anonymous listeners call super first, which keeps the lists that the waits check
 * filled, and then print each state as it arrives.
 */
package cn.ellazo.torrenix.cstore.module.chronic.sip;

import android.app.Application;

import com.android.sip.sdk.SipTesting;
import com.android.sip.sdk.call.CallSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.Backend;
import stub.backend.SipPbx;

/**
 * README example: init, login, call, hang up and logout through GjSipManager against the stand-ins
 * (the backend's SIP cloud and PBX). Run: mvn -B -q test -Dtest=GjSipManagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class GjSipManagerExample {

    @Test
    public void run() {
        Application app = SipTesting.initSdk();
        Backend backend = SipTesting.backend();
        GjSipManager sip = GjSipManager.getInstance();
        sip.init(app);

        SipTesting.States login = new SipTesting.States() {
            @Override
            public void onStateChanged(int state, String account, String domain, String error) {
                super.onStateChanged(state, account, domain, error);
                System.out.println("login state " + state + (error == null ? "" : " " + error));
            }
        };
        sip.login(backend.address(), SipTesting.COMPANY, SipTesting.USER, SipTesting.PASSWORD, login);
        // Waits until the recorded login states include 3 or 4, whichever comes first.
        SipTesting.await(() -> login.contains(3) || login.contains(4));

        SipTesting.Events call = new SipTesting.Events() {
            @Override
            public void onCallStateChanged(CallSession session, com.android.sip.sdk.call.CallState state) {
                super.onCallStateChanged(session, state);
                System.out.println("call state " + state);
            }
        };
        sip.addCallListener(call);
        sip.makeCall(app, SipTesting.PEER, null, null, null);
        // The PBX is told to answer only after the EARLY state has been recorded for the call.
        SipTesting.await(() -> call.list.contains("EARLY"));
        SipPbx.get().answer(SipTesting.PEER);
        SipTesting.await(() -> call.list.contains("ANSWERED"));
        // Hangs up the session GjSipManager tracks as current. call.ended is set by the end event
        // and carries the SIP status code and reason printed below.
        sip.hangUpCall(sip.getCurrentSession());
        SipTesting.await(() -> call.ended != null);
        System.out.println("call ended: SIP " + call.ended.getSipStatusCode() + " " + call.ended.getSipReason());

        // Prints the registration flag after logout(false); the call listener is removed before
        // destroy.
        sip.logout(false);
        System.out.println("registered after logout: " + sip.isSipRegistered());
        sip.removeCallListener(call);
        sip.destroy();
    }
}
