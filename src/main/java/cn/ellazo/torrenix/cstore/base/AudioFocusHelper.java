/*
 * Creates an AudioFocusRequest builder for the given focus gain, adding no other settings.
 */
package cn.ellazo.torrenix.cstore.base;

import android.media.AudioFocusRequest;

/**
 * 适配工具
 */
public abstract class AudioFocusHelper {

    public static AudioFocusRequest.Builder newFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
