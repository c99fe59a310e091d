/*
 * Tests two SDK pieces that need no backend. SipStatusManager queues its listener notifications on
 * the main looper instead of calling them inline, and a listener that has been removed gets no
 * later changes. IncomingRingtone plays the default asset through the platform media player until
 * it is stopped.
 */
package com.android.sip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.sip.sdk.status.SipServerStatus;
import com.android.sip.sdk.status.SipStatusManager;
import com.android.sip.sdk.status.SipWorkStatus;
import com.android.sip.sdk.util.IncomingRingtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SipStatusAndRingtoneTest {

    @Test
    public void statusManagerTellsItsListenersOnTheMainThread() {
        List<String> seen = new ArrayList<>();
        SipStatusManager.OnStatusChangeListener listener = new SipStatusManager.OnStatusChangeListener() {
            @Override public void onServerStatusChanged(String status) { seen.add("server:" + status); }
            @Override public void onWorkStatusChanged(String status) { seen.add("work:" + status); }
            @Override public void onLongSignStateChanged(boolean isLongSign, int signingState) { seen.add("sign:" + isLongSign + "," + signingState); }
        };
        SipStatusManager status = SipStatusManager.getInstance();
        status.addStatusChangeListener(listener);

        status.setWorkStatus(SipWorkStatus.BUSY);
        status.setServerStatus(SipServerStatus.SERV_RING);
        status.setLongSigningState(2);
        status.setLongSign(true);
        // The four setters have run but the main looper has not, so nothing may have been
        // delivered yet.
        assertTrue("queued, not called inline", seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is removed before the IDLE change, so that change shows only in
        // getWorkStatus and never appears in seen.
        status.removeStatusChangeListener(listener);
        status.setWorkStatus(SipWorkStatus.IDLE);
        shadowOf(Looper.getMainLooper()).idle();

        // BUSY is expected to be reported as "work:2" and SERV_RING as "server:3". There is one
        // sign entry per sign setter, and both are expected as "true,2", including the one queued
        // before setLongSign(true).
        assertEquals(java.util.Arrays.asList("work:2", "server:3", "sign:true,2", "sign:true,2"), seen);
        assertEquals(SipWorkStatus.IDLE, status.getWorkStatus());
    }

    @Test
    public void ringtonePlaysTheDefaultAssetUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow player needs media info for a data source before it can prepare it;
        // this gives every source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        IncomingRingtone.start(app);
        assertTrue(IncomingRingtone.isPlaying());

        IncomingRingtone.stop();
        assertFalse(IncomingRingtone.isPlaying());
    }
}
