/*
 * Pairs a SIP call id with a state string for CrashReportReq. The no-argument constructor leaves
 * both null for filling through setters, and the other constructor sets both at once.
 */
package com.android.sip.sdk.net;

import androidx.annotation.Keep;

@Keep
public class SipState {
    private String callId;
    private String state;

    public String getCallId() {
        return callId;
    }

    public String getState() {
        return state;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public SipState(String callId, String state) {
        this.callId = callId;
        this.state = state;
    }

    public SipState() {
    }
}
