package com.android.sip.sdk.call;

/**
 * 通话状态
 */
public enum CallState {
    /**
     * 空闲（初始化前）
     */
    IDLE,

    /**
     * 振铃
     */
    RINGING,

    /**
     * The window treats EARLY like RINGING and shows the answer button for incoming calls.
     */
    EARLY,

    /**
     * 正在连接中
     */
    CONNECTING,

    /**
     * 已接听，通话中
     */
    ANSWERED,

    /**
     * 已断开
     */
    DISCONNECTED
}
