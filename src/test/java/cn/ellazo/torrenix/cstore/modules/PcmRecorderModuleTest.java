/*
 * Drives the PCM recorder module through a fake microphone and a promise that logs every outcome
 * into one list, so results can be checked by their call order. The single test starts twice,
 * waits for the fake source to drain, then stops twice. It checks that the second start and the
 * second stop are rejected, and checks the returned size, the WAV file and the Base64 PCM against
 * the 3200 bytes that were fed in.
 */
package cn.ellazo.torrenix.cstore.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.torrenix.react.ReactNativeTest;
import com.torrenix.react.ShadowArguments;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class PcmRecorderModuleTest {

    /**
     * Clears the fake microphone source after each test, so a later recorder does not read from
     * this test's countdown.
     */
    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** Records what the module resolves, and the code of what it rejects. */
    private static Promise promise(List<Object> out) {
        // Every outcome is added to out in call order. A rejection is stored as "rejected: " plus
        // the code, or plus the throwable or message for the overloads that have no code, so the
        // assertions compare plain strings.
        return new Promise() {
            public void resolve(Object value) { out.add(value); }
            public void reject(String code, String message) { out.add("rejected: " + code); }
            public void reject(String code, Throwable e) { out.add("rejected: " + code); }
            public void reject(String code, String message, Throwable e) { out.add("rejected: " + code); }
            public void reject(Throwable e) { out.add("rejected: " + e); }
            public void reject(Throwable e, WritableMap map) { out.add("rejected: " + e); }
            public void reject(String code, WritableMap map) { out.add("rejected: " + code); }
            public void reject(String code, Throwable e, WritableMap map) { out.add("rejected: " + code); }
            public void reject(String code, String message, WritableMap map) { out.add("rejected: " + code); }
            public void reject(String code, String message, Throwable e, WritableMap map) { out.add("rejected: " + code); }
            public void reject(String message) { out.add("rejected: " + message); }
        };
    }

    @Test
    public void recordingGivesAWavAndItsPcmInBase64() throws Exception {
        // The microphone hands out 3200 bytes (100 ms of 16 kHz 16-bit mono), then nothing.
        AtomicInteger left = new AtomicInteger(3200);
        // Each read fills its bytes with their index within that read (0, 1, 2, and so on) and
        // counts left down. Once left reaches 0, every read returns 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // n is capped by both the requested size and what remains, so exactly 3200 bytes
                // are handed out in total, however the module sizes its reads.
                int n = Math.min(size, left.get());
                for (int i = 0; i < n; i++) data[offset + i] = (byte) i;
                left.addAndGet(-n);
                return n;
            }
        });
        PcmRecorderModule recorder = new PcmRecorderModule(new ReactNativeTest.RecordingContext());
        List<Object> out = new ArrayList<>();
        recorder.startRecording(promise(out));
        // This second start comes while the first recording is still running, and out.get(1)
        // expects ALREADY_RECORDING for it.
        recorder.startRecording(promise(out));
        // Polls up to 200 times at 5 ms each, about one second, until the recorder has drained the
        // source. Stopping earlier would give a smaller file than 3200 bytes.
        for (int i = 0; i < 200 && left.get() > 0; i++) Thread.sleep(5);
        recorder.stopRecording(promise(out));
        // A stop after the recording has already ended is expected to be rejected with
        // NOT_RECORDING.
        recorder.stopRecording(promise(out));

        assertEquals("录音已开始", out.get(0));
        assertEquals("rejected: ALREADY_RECORDING", out.get(1));
        JavaOnlyMap result = (JavaOnlyMap) out.get(2);
        assertEquals("rejected: NOT_RECORDING", out.get(3));
        assertEquals(3200, result.getInt("audioFileSize"));
        File wav = new File(result.getString("audioFileURL"));
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // The file is the 3200 PCM bytes behind a 44-byte header, and the header opens with RIFF.
        assertEquals(3200 + 44, bytes.length);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        byte[] pcm = Base64.decode(result.getString("pcmData"), Base64.DEFAULT);
        assertEquals(3200, pcm.length);
        // The source wrote i at position i, so byte 5 is 5 both in the decoded PCM and just after
        // the WAV header. This holds only if the first read asked for at least 6 bytes.
        assertTrue(pcm[5] == 5 && bytes[44 + 5] == 5);
    }
}
