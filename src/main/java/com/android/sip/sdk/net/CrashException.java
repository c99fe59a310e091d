/*
 * Holds one exception from a crash report as two strings, message and stack text. Both fields stay
 * null until they are set through the two-argument constructor or the setters.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

/**
 * 崩溃上报中的异常信息。
 */
@Keep
public class CrashException {
    private String message;
    private String stack;

    public CrashException() {
    }

    public CrashException(String message, String stack) {
        this.message = message;
        this.stack = stack;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }
}
