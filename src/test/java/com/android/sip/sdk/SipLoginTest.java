/*
 * Robolectric tests of SipSdkManager: init and destroy, login by HTTP server auth, the same login
 * reusing its kept cache, direct SIP registration, logout and re-register, against the stub
 * backend and PBX. States records each state passed to a login callback; in these tests a list
 * ends in 3 when the account is registered and in 4 when the login fails. The number of rows in
 * the backend's sipSessions table counts HTTP logins and is used to show that a path made no new
 * one. initSdk runs before each test and tearDown after it.
 */
package com.android.sip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.config.TraditionalSipParam;
import com.android.sip.sdk.log.NativeCrashHandler;
import com.android.sip.sdk.net.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SipLoginTest {
    private final SipSdkManager sdk = SipSdkManager.getInstance();

    @Before
    public void setUp() {
        SipTesting.initSdk();
    }

    @After
    public void tearDown() {
        SipTesting.tearDown();
    }

    @Test
    public void initPreparesTheSdkAndDestroyTearsItDown() {
        assertTrue(sdk.isInitialized());
        // Init must also have created the Java crash directory on disk.
        assertTrue(new File(NativeCrashHandler.getInstance().getJavaCrashDir()).isDirectory());

        sdk.destroy();
        assertFalse(sdk.isInitialized());
        // Once the SDK is destroyed, reRegister throws IllegalStateException even with a null
        // callback.
        assertThrows(IllegalStateException.class, () -> sdk.reRegister(null));
    }

    @Test
    public void serverAuthLoginRegistersTheHandedOutAccount() {
        SipTesting.States states = SipTesting.loginWithHttp(SipTesting.PASSWORD);

        // A successful HTTP login reports 1, then 2 twice, then 3.
        assertEquals(Arrays.asList(1, 2, 2, 3), states.list);
        assertTrue(sdk.isSipRegistered());
        assertTrue(SipTesting.pbx().isRegistered(SipTesting.EXTENSION));
        assertFalse(sdk.getLoginToken().isEmpty());
        assertTrue(sdk.hasLoginCache());
    }

    @Test
    public void wrongPasswordEndsTheLoginWithoutRegistering() {
        SipTesting.States states = SipTesting.loginWithHttp("wrong-pass");

        assertEquals(Arrays.asList(1, 4), states.list);
        assertFalse(sdk.isSipRegistered());
        // A failed login ends after 1 and 4 and keeps no login cache.
        assertFalse(sdk.hasLoginCache());
        // state 4 allows a new attempt, which then succeeds
        assertEquals(3, SipTesting.loginWithHttp(SipTesting.PASSWORD).last());
    }

    @Test
    public void secondLoginWhileRegisteredIsRefused() {
        SipTesting.loginWithHttp(SipTesting.PASSWORD);
        int sessions = SipTesting.backend().store.rows("sipSessions").size();

        // A second login while already registered only reports 3 and adds no session row.
        SipTesting.States again = SipTesting.loginWithHttp(SipTesting.PASSWORD);

        assertEquals(Arrays.asList(3), again.list);
        assertEquals(sessions, SipTesting.backend().store.rows("sipSessions").size());
    }

    @Test
    public void reRegisterAfterANetworkLogoutUsesTheLoginCache() {
        SipTesting.loginWithHttp(SipTesting.PASSWORD);
        int sessions = SipTesting.backend().store.rows("sipSessions").size();
        // logout(true) unregisters but keeps the login cache, unlike logout(false) below, which
        // forgets it.
        sdk.logout(true);
        assertFalse(sdk.isSipRegistered());

        SipTesting.States states = new SipTesting.States();
        sdk.reRegister(states);
        // The wait stops on 4 as well as 3, so a failed attempt ends the wait instead of timing
        // out.
        SipTesting.await(() -> states.contains(3) || states.contains(4));

        assertEquals(3, states.last());
        // Re-registering starts at 2, without the 1 that an HTTP login reports first.
        assertEquals(2, (int) states.list.get(0));
        assertTrue(sdk.isSipRegistered());
        assertEquals("no second HTTP login", sessions, SipTesting.backend().store.rows("sipSessions").size());
    }

    @Test
    public void serverAuthLoginReusesTheKeptCacheOnlyForTheSameLogin() {
        SipTesting.loginWithHttp(SipTesting.PASSWORD);
        int sessions = SipTesting.backend().store.rows("sipSessions").size();
        sdk.logout(true);

        SipTesting.States wrong = new SipTesting.States();
        // The wrong password is refused with 1 then 4; the kept cache survives it, since the
        // correct login that follows succeeds without a new session row.
        sdk.loginWithServerAuth(SipTesting.loginParam("wrong-pass"), wrong);
        SipTesting.await(() -> wrong.contains(3) || wrong.contains(4));
        assertEquals("the cloud refuses it", Arrays.asList(1, 4), wrong.list);
        assertFalse(sdk.isSipRegistered());

        SipTesting.States same = new SipTesting.States();
        sdk.loginWithServerAuth(SipTesting.loginParam(SipTesting.PASSWORD), same);
        SipTesting.await(() -> same.contains(3) || same.contains(4));
        assertEquals(3, same.last());
        assertEquals("no second HTTP login", sessions, SipTesting.backend().store.rows("sipSessions").size());
    }

    @Test
    public void directSipLoginRegistersWithThePbx() {
        SipTesting.States states = new SipTesting.States();
        sdk.loginWithTraditionalSip(traditional(SipTesting.SIP_PASSWORD), states);
        // 1600 ms of looper time are run before polling for the end state.
        SipTesting.idleFor(1600);
        SipTesting.await(() -> states.contains(3) || states.contains(4));

        // A direct SIP login reports 1 twice before 2 and 3.
        assertEquals(Arrays.asList(1, 1, 2, 3), states.list);
        assertTrue(sdk.isSipRegistered());
        // a number called then goes to the registrar's host and rings there
        SipCallManager.getInstance().makeCall(sdk.getAccount(), SipTesting.PEER, null);
        SipTesting.await(() -> SipTesting.pbx().session(SipTesting.PEER) != null);
    }

    @Test
    public void directSipLoginWithAWrongPasswordIsRejected() {
        SipTesting.States states = new SipTesting.States();
        sdk.loginWithTraditionalSip(traditional("nope"), states);
        SipTesting.idleFor(1600);
        SipTesting.await(() -> states.contains(3) || states.contains(4));

        assertEquals(4, states.last());
        // The failure's error text must contain 403, and the assertion prints that text if it does
        // not.
        assertTrue(states.error, states.error.contains("403"));
        assertFalse(sdk.isSipRegistered());
    }

    @Test
    public void logoutUnregistersAndForgetsTheLogin() {
        SipTesting.loginWithHttp(SipTesting.PASSWORD);

        sdk.logout(false);
        SipTesting.await(() -> !SipTesting.pbx().isRegistered(SipTesting.EXTENSION));

        assertFalse(sdk.isSipRegistered());
        assertFalse(sdk.hasLoginCache());
        // logout(false) also clears the HTTP auth token to an empty string, and a fresh login
        // still succeeds afterwards.
        assertEquals("", HttpManager.getInstance().getAuthToken());
        assertEquals(3, SipTesting.loginWithHttp(SipTesting.PASSWORD).last());
    }

    /**
     * Builds a direct SIP login for EXTENSION at pbx.local with registrar pbx.local:5060 and the
     * given password.
     */
    private static TraditionalSipParam traditional(String password) {
        TraditionalSipParam param = new TraditionalSipParam();
        param.setSipUri("sip:" + SipTesting.EXTENSION + "@pbx.local");
        param.setRegistrarUri("sip:pbx.local:5060");
        param.setUsername(SipTesting.EXTENSION);
        param.setPassword(password);
        return param;
    }
}
