/*
 * Four possible call outcomes; the type has no fields or behaviour.
 */
package com.android.sip.sdk.call;

public enum CallResult {
    SUCCESS,
    FAILED,
    CANCELED,
    UNKNOWN,
}
