package com.android.sip.sdk.status;

/**
 * 工作状态常量。
 *
 * <p>定义 SIP 客户端的不同工作状态。
 * 这些状态通过 {@link SipStatusManager} 进行管理和通知。</p>
 */
public class SipWorkStatus {
    /** 离线状态 */
    public static final String OFFLINE = "0";
    /** 空闲状态 */
    public static final String IDLE = "1";
    /** 忙碌状态 */
    public static final String BUSY = "2";
    /** 离开状态 */
    public static final String LEAVE = "3";
}
