/*
 * Audio route choices, each with a stable integer code for conversion to and from plain ints.
 */
package com.android.sip.sdk.call;

public enum AudioRoute {
    AUTO(0),
    EARPIECE(1),
    SPEAKER(2),
    BLUETOOTH_SCO(3),
    WIRED_HEADSET(4);

    private final int value;

    AudioRoute(int value) {
        this.value = value;
    }

    public static AudioRoute fromValue(int value) {
        for (AudioRoute r : values()) {
            if (r.value == value) return r;
        }
        // An unknown code falls back to AUTO, e.g. fromValue(9) returns AUTO.
        return AUTO;
    }

    public int getValue() {
        return value;
    }

}
