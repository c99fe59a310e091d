/*
 * Holds one SIP call's data: the wrapped PjSipCall, its id, remote URI, state and direction, three
 * timestamps, and SIP statistics that other code sets. setState is the only code that fills
 * connectTime and endTime, and those two values drive isAnswered, getDurationSeconds and
 * calculateCallResult. calculateCallResult reads userHangup and sipStatusCode as they stand when
 * it runs, so it only reflects values set before the call.
 */
package com.android.sip.sdk.call;

import com.android.sip.sdk.core.PjSipCall;

/**
 * 通话会话模型
 */
public class CallSession {
    private PjSipCall rawCall;
    private int callId;
    private String remoteUri;
    private CallState state;
    private CallDirection direction;
    /**
     * The three timestamps are epoch milliseconds; 0 in connectTime or endTime means that moment
     * has not been reached yet.
     */
    private long startTime;   // 会话创建时间
    private long connectTime; // 接听时间
    private long endTime;     // 挂断时间

    private boolean show;
    private boolean userHangup = false;
    /**
     * This stays UNKNOWN until calculateCallResult or setCallResult replaces it.
     */
    private CallResult callResult = CallResult.UNKNOWN;

    // SIP 协议层统计
    private int sipStatusCode;
    private int sipConDuration;
    private int sipTotalDuration;
    private String sipReason;

    /**
     * startTime is taken here, so it marks when the session object was created. With a null
     * pjCall, callId stays 0 and remoteUri stays null.
     */
    public CallSession(PjSipCall pjCall, CallDirection direction) {
        this.rawCall = pjCall;
        this.direction = direction;
        this.startTime = System.currentTimeMillis();
        this.state = CallState.IDLE;

        // 如果传入了真实 Call 对象，初始化时就提取信息
        if (pjCall != null) {
            this.callId = pjCall.getId();
            // An id of -1 skips getInfo and leaves an empty URI instead.
            if (this.callId != -1) {
                try {
                    this.remoteUri = pjCall.getInfo().getRemoteUri();
                } catch (Exception e) {
                    this.remoteUri = "";
                }
            } else {
                this.remoteUri = "";
            }
        }
    }

    /**
     * 计算结果判定 (如果不能 判定 为 接听/用户/失败 那么就是 未知)
     */
    public void calculateCallResult() {
        // The order of checks sets priority. An answered call is SUCCESS even if the user later
        // hung up. An unanswered call the user ended is CANCELED whatever status came back, for
        // example 487. Status 486 without a user hangup is FAILED. Status 0 or 200 without a
        // connect is UNKNOWN.
        if (this.isAnswered()) {
            this.callResult = CallResult.SUCCESS;
        } else if (userHangup) {
            this.callResult = CallResult.CANCELED;
        } else if (sipStatusCode >= 400) {
            this.callResult = CallResult.FAILED;
        } else {
            this.callResult = CallResult.UNKNOWN;
        }
    }

    public int getCallId() {
        return callId;
    }

    public CallResult getCallResult() {
        return callResult;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public CallDirection getDirection() {
        return direction;
    }

    /**
     * 获取通话时长 (秒)
     */
    public long getDurationSeconds() {
        // A call that was never answered reports 0.
        if (connectTime == 0) return 0;
        // While the call is still live, the current time stands in for the end. For example,
        // connect at 10000 and end at 75500 gives 65500 ms, which integer division truncates to 65
        // s.
        long endTimeToUse = endTime > 0 ? endTime : System.currentTimeMillis();
        return (endTimeToUse - connectTime) / 1000;
    }

    public long getEndTime() {
        return endTime;
    }

    public PjSipCall getRawCall() {
        return rawCall;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public int getSipConDuration() {
        return sipConDuration;
    }

    public String getSipReason() {
        return sipReason;
    }

    public int getSipStatusCode() {
        return sipStatusCode;
    }

    public int getSipTotalDuration() {
        return sipTotalDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public CallState getState() {
        return state;
    }

    /**
     * 是否接通
     */
    public boolean isAnswered() {
        // This becomes true only after setState(ANSWERED), because connectTime has no setter.
        return connectTime > 0;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isUserHangup() {
        return userHangup;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCallResult(CallResult callResult) {
        this.callResult = callResult;
    }

    public void setDirection(CallDirection direction) {
        this.direction = direction;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setSipConDuration(int sipConDuration) {
        this.sipConDuration = sipConDuration;
    }

    public void setSipReason(String sipReason) {
        this.sipReason = sipReason;
    }

    public void setSipStatusCode(int sipStatusCode) {
        this.sipStatusCode = sipStatusCode;
    }

    public void setSipTotalDuration(int sipTotalDuration) {
        this.sipTotalDuration = sipTotalDuration;
    }

    /**
     * 更新状态
     */
    public void setState(CallState state) {
        this.state = state;
        // Each timestamp is recorded only the first time its state arrives, so a repeated ANSWERED
        // does not restart the duration. A DISCONNECTED with no ANSWERED before it sets endTime
        // and leaves connectTime at 0.
        if (state == CallState.ANSWERED && connectTime == 0) {
            connectTime = System.currentTimeMillis();
        } else if (state == CallState.DISCONNECTED && endTime == 0) {
            endTime = System.currentTimeMillis();
        }
    }

    public void setUserHangup(boolean userHangup) {
        this.userHangup = userHangup;
    }

    /**
     * Duration is computed live through getDurationSeconds, so it still grows for a call that has
     * not ended.
     */
    @Override
    public String toString() {
        return "CallSession{"
                + "callId="
                + callId
                + ", remoteUri="
                + remoteUri
                + ", state="
                + state
                + ", direction="
                + direction
                + ", startTime="
                + startTime
                + ", Duration="
                + getDurationSeconds()
                + ", endTime="
                + endTime
                + ", show="
                + show
                + ", userHangup="
                + userHangup
                + ", callResult="
                + callResult
                + ", statusCode="
                + sipStatusCode
                + ", reason="
                + sipReason
                + ", connectDuration="
                + sipConDuration
                + ", totalDuration="
                + sipTotalDuration
                + "}";
    }
}
