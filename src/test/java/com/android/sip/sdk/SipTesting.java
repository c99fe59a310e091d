package com.android.sip.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.sip.sdk.auth.LoginCallback;
import com.android.sip.sdk.call.CallSession;
import com.android.sip.sdk.call.CallState;
import com.android.sip.sdk.call.CallWindow;
import com.android.sip.sdk.call.SipCallListener;
import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.config.SipLoginParam;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import stub.backend.SipPbx;

/** What the SIP tests share: the stand-ins, the seeded account, waiting on the main looper. */
public final class SipTesting {
    /**
     * The account the tests log in with; tests expect crash reports to carry EXTENSION.
     */
    public static final String COMPANY = "示例连锁药房";
    public static final String USER = "agent01";
    public static final String PASSWORD = "agent-pass";
    public static final String EXTENSION = "8001";
    public static final String SIP_PASSWORD = "sip-8001";
    public static final String PEER = "13900000001";

    private SipTesting() {
    }

    /**
     * Starts the backend stand-in; the push host the SDK dials (the server's host on the default
     * port) is reached through an HTTP proxy pointing at it.
     */
    public static Backend backend() {
        // Called by every helper here that needs the backend, including initSdk, loginParam, pbx
        // and uploads.
        Backend backend = Backend.start();
        // The instanceof check installs the selector only once per JVM and wraps whatever selector
        // was the default. Later calls keep the first PushHost, and with it the Backend that was
        // passed that first time.
        if (!(ProxySelector.getDefault() instanceof PushHost)) ProxySelector.setDefault(new PushHost(backend, ProxySelector.getDefault()));
        return backend;
    }

    public static SipPbx pbx() {
        backend();
        return SipPbx.get();
    }

    public static Application initSdk() {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before init, so the SDK starts with audio recording allowed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SipSdk.init(app);
        return app;
    }

    public static SipLoginParam loginParam(String password) {
        return new SipLoginParam(backend().address(), COMPANY, USER, password);
    }

    /** Logs in through the HTTP login and waits for the registration's end state. */
    public static States loginWithHttp(String password) {
        States states = new States();
        SipSdkManager.getInstance().loginWithHttp(loginParam(password), states);
        // Waits until state 3 or 4 has been reported, without asserting which one; callers inspect
        // the returned States.
        await(() -> states.contains(3) || states.contains(4));
        return states;
    }

    /** The log uploads the cloud stored whose file name starts with prefix. */
    public static List<JsonObject> uploads(String prefix) {
        // Matches on the start of the file name, so the prefix "sdk_log" matches a file such as
        // "sdk_log_1.zip".
        return backend().store.find("sipLogUploads", row -> row.get("fileName").getAsString().startsWith(prefix));
    }

    /** Runs the main looper (and OkHttp's threads' posts to it) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // A 15 s wall-clock deadline. Each pass runs the main looper first, so callbacks posted
        // from other threads have run before the condition is checked.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // The short sleep gives background threads time to post more work before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleFor(long ms) {
        // Unlike await, this advances the looper's clock by ms, so delayed tasks that fall due in
        // that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Ends any call, logs out and destroys the SDK, so the next test starts from nothing. */
    public static void tearDown() {
        SipCallManager calls = SipCallManager.getInstance();
        CallSession session = calls.getCurrentSession();
        // Hangs up only a call that is still live, and then waits until the manager no longer
        // reports being in a call.
        if (session != null && session.getState() != CallState.DISCONNECTED) {
            calls.hangUpCall(session);
            await(() -> !calls.isInCall());
        }
        CallWindow.getInstance().dismiss();
        // The check lets tearDown run whether or not the test initialized the SDK.
        if (SipSdkManager.getInstance().isInitialized()) SipSdkManager.getInstance().destroy();
        // Runs anything that destroy posted, so that it cannot leak into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Login states as LoginCallback reports them. */
    public static class States implements LoginCallback {
        /**
         * Thread-safe because login callbacks may arrive off the test thread while await reads the
         * list.
         */
        public final List<Integer> list = new CopyOnWriteArrayList<>();
        public volatile String error;

        @Override
        public void onStateChanged(int state, String account, String domain, String errorMessage) {
            list.add(state);
            // Keeps the last non-null error; a later callback with a null error leaves it
            // unchanged.
            if (errorMessage != null) error = errorMessage;
        }

        public boolean contains(int state) {
            return list.contains(state);
        }

        public int last() {
            // Returns 0 when nothing has been reported yet.
            return list.isEmpty() ? 0 : list.get(list.size() - 1);
        }
    }

    /** Call events as SipCallListener reports them. */
    public static class Events implements SipCallListener {
        public final List<String> list = new CopyOnWriteArrayList<>();
        public volatile CallSession incoming;
        public volatile CallSession ended;

        @Override
        public void onIncomingCall(CallSession session) {
            // Keeps the latest incoming session, so tests can answer or check it.
            incoming = session;
            list.add("incoming");
        }

        @Override
        public void onCallStateChanged(CallSession session, CallState state) {
            list.add(state.name());
        }

        @Override
        public void onCallEnded(CallSession session) {
            ended = session;
            list.add("ended");
        }

        @Override
        public void onCallMediaStateChanged(CallSession session) {
            list.add("media");
        }
    }

    private static final class PushHost extends ProxySelector {
        private final Backend backend;
        private final ProxySelector fallback;

        PushHost(Backend backend, ProxySelector fallback) {
            this.backend = backend;
            this.fallback = fallback;
        }

        @Override
        public List<Proxy> select(URI uri) {
            // A port of -1 means the URI gave no explicit port.
            if ("127.0.0.1".equals(uri.getHost()) && (uri.getPort() == -1 || uri.getPort() == 80)) {
                // Takes everything after the first ':' in the backend address; for example, an
                // address ending in ":43210" gives port 43210.
                int port = Integer.parseInt(backend.address().substring(backend.address().indexOf(':') + 1));
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }
            // With no previous selector, the connection goes direct.
            return fallback != null ? fallback.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    }
}
