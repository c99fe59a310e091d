package com.android.sip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.sip.sdk.log.NativeCrashHandler;
import com.android.sip.sdk.pushstream.PushStreamConfig;
import com.android.sip.sdk.pushstream.PushStreamListener;
import com.android.sip.sdk.pushstream.PushStreamManager;
import com.android.sip.sdk.pushstream.PushStreamMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.backend.Backend;
import stub.backend.SipCloudApi;

@RunWith(RobolectricTestRunner.class)
public class SipPushAndLogTest {
    /**
     * Fetched when the test instance is built, which is before setUp initializes the SDK, so the
     * tests only use it after setUp.
     */
    private final SipSdkManager sdk = SipSdkManager.getInstance();
    private Backend backend;

    @Before
    public void setUp() {
        SipTesting.initSdk();
        backend = SipTesting.backend();
        SipTesting.loginWithHttp(SipTesting.PASSWORD);
        // Without this wait, a test's first push could go out before the cloud side sees the
        // channel.
        SipTesting.await(() -> SipCloudApi.connected(sdk.getPushChannel()));
    }

    @After
    public void tearDown() {
        // pushMessagesAreDispatchedByType restarts the stream with its own listener, so that
        // stream is stopped here before the SDK is destroyed.
        PushStreamManager.getInstance().stop();
        SipTesting.tearDown();
    }

    @Test
    public void pushMessagesAreDispatchedByType() {
        Recorder recorder = new Recorder();
        PushStreamConfig config = new PushStreamConfig();
        config.setAddress(backend.address());
        config.setChannel(sdk.getPushChannel());
        config.setChannelParam(sdk.getPushChannelParam());
        // Stops whatever stream is already running, so that the init and start below use this
        // config and the recorder.
        PushStreamManager.getInstance().stop();
        PushStreamManager.getInstance().init(config, recorder);
        PushStreamManager.getInstance().start();
        // Waits for both the recorder's onOpen and the cloud side's view of the channel, so "open"
        // is the first entry (checked below) before any push goes out.
        SipTesting.await(() -> recorder.list.contains("open") && SipCloudApi.connected(sdk.getPushChannel()));

        // Six pushes, each of a different type. The expected string for each is listed in the
        // assertion below; for example, type 1's body fields 1, 3, 1, 1 reach onStatusChange in
        // order and become "status:1,3,1,1".
        push("{\"type\":\"0\",\"body\":{\"number\":\"13900000001\"}}");
        push("{\"type\":\"1\",\"body\":{\"work_status\":1,\"server_status\":3,\"is_signin\":1,\"sip_status\":1}}");
        push("{\"type\":\"1001\"}");
        push("{\"type\":\"1002\"}");
        push("{\"type\":\"1005\",\"body\":{\"text\":\"请回电\"}}");
        // A type with no body and no dedicated callback is expected to arrive through onMessage as
        // "message:7".
        push("{\"type\":\"7\",\"action\":\"noop\"}");
        // Seven entries means "open" plus one entry for each of the six pushes.
        SipTesting.await(() -> recorder.list.size() >= 7);

        assertEquals("open", recorder.list.get(0));
        // Compared as sets, so the order of dispatch is not checked; subList(1, 7) takes exactly
        // the six entries after "open".
        assertEquals(new HashSet<>(recorder.list.subList(1, 7)), new HashSet<>(java.util.Arrays.asList(
                "incoming:13900000001", "status:1,3,1,1", "forceLogout", "notice", "send:请回电", "message:7")));
    }

    @Test
    public void pushedUploadCommandUploadsTheSdkLog() {
        // Counted before the push, so the upload it triggers is the row at index uploads.
        int uploads = SipTesting.uploads("sdk_log").size();

        // A message with no type but with an uploadLogs action, which asks for the sdk log; the
        // new row's logType must be "sdk".
        push("{\"action\":\"uploadLogs\",\"logTypes\":[\"sdk\"],\"timeRange\":1}");

        SipTesting.await(() -> SipTesting.uploads("sdk_log").size() > uploads);
        assertEquals("sdk", SipTesting.uploads("sdk_log").get(uploads).get("logType").getAsString());
    }

    @Test
    public void manualUploadSendsTheSdkLogAndJavaCrashes() throws Exception {
        // The crash comes first, so a Java crash file exists for the manual upload to include.
        crash();
        int uploads = backend.store.rows("sipLogUploads").size();

        sdk.upLog();

        Set<String> types = new HashSet<>();
        SipTesting.await(() -> {
            // Every poll rescans all rows added since the snapshot; types is a set, so adding the
            // same row twice does no harm.
            for (JsonObject row : backend.store.rows("sipLogUploads").subList(uploads, backend.store.rows("sipLogUploads").size())) {
                // Strips the trailing underscores and digits before ".zip"; for example,
                // "java_crash_123.zip" becomes "java_crash", and with the type prefix it is
                // "crash:java_crash".
                types.add(row.get("logType").getAsString() + ":" + row.get("fileName").getAsString().replaceAll("[_0-9]*\\.zip$", ""));
            }
            return types.contains("sdk:sdk_log") && types.contains("crash:java_crash");
        });
    }

    @Test
    public void javaCrashIsCapturedAndReported() throws Exception {
        // Counted before the crash, so the report it produces is the row at index reports.
        int reports = backend.store.rows("sipCrashReports").size();

        crash();
        // Refreshes the day's crash count after the crash file has been written; the report
        // awaited below carries that count.
        NativeCrashHandler.getInstance().refreshTodayCrashCount();

        SipTesting.await(() -> backend.store.rows("sipCrashReports").size() > reports);
        JsonObject report = backend.store.rows("sipCrashReports").get(reports);
        assertEquals("java", report.get("crashType").getAsString());
        // The exception message is itself a JSON object of counts by crash type, and this test
        // expects exactly one Java crash in it.
        JsonObject counts = JsonParser.parseString(report.getAsJsonObject("exception").get("message").getAsString()).getAsJsonObject();
        assertEquals(1, counts.get("java").getAsInt());
        // The report is tied to the logged-in account's extension.
        assertEquals(SipTesting.EXTENSION, report.get("extension").getAsString());
    }

    /** A thread dies of an uncaught exception: the SDK's handler writes the crash file. */
    private static void crash() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // join returns only once the thread has died, so the uncaught-exception handling has run
        // by the time crash() returns.
        thread.join();
    }

    private void push(String inner) {
        assertTrue(SipCloudApi.push(sdk.getPushChannel(), JsonParser.parseString(inner).getAsJsonObject(), new JsonObject()));
    }

    /**
     * Records each listener callback as a tagged string. It uses a CopyOnWriteArrayList because
     * the tests poll the list while callbacks may add to it from other threads.
     */
    private static final class Recorder implements PushStreamListener {
        final List<String> list = new CopyOnWriteArrayList<>();

        @Override public void onIncomingCall(String fromSession) { list.add("incoming:" + fromSession); }
        @Override public void onMessage(PushStreamMessage message) { list.add("message:" + message.getType()); }
        @Override public void onOpen() { list.add("open"); }
        @Override public void onClose() { list.add("close"); }
        @Override public void onNoticeAgent() { list.add("notice"); }
        @Override public void onForceLogout() { list.add("forceLogout"); }
        @Override public void onError(String errorMessage) { list.add("error:" + errorMessage); }
        @Override public void onSendMessage(String message) { list.add("send:" + message); }
        @Override public void onStatusChange(int workStatus, int serverStatus, int signedIn, int sipStatus) {
            // The four values appear in parameter order: work, server, signed-in, sip.
            list.add("status:" + workStatus + "," + serverStatus + "," + signedIn + "," + sipStatus);
        }
    }
}
