/*
 * Call direction, which decides whether apply requests focus and which audio mode it sets.
 */
package com.android.sip.sdk.call;

public enum CallDirection {
    INCOMING,
    OUTGOING,
}
