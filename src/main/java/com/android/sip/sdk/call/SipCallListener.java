package com.android.sip.sdk.call;

/**
 * 通话事件监听器
 */
public interface SipCallListener {

    /**
     * 来电呼入回调
     */
    void onIncomingCall(CallSession session);

    /**
     * 通话状态变化统一回调
     *
     * @param session 最新的通话会话快照
     * @param state   对应的通话状态
     */
    void onCallStateChanged(CallSession session, CallState state);

    /**
     * 通话结束回调（包括挂断 / 失败等）
     */
    void onCallEnded(CallSession session);

    /**
     * 媒体状态变化
     */
    void onCallMediaStateChanged(CallSession session);
}
