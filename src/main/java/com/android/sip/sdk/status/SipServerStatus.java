package com.android.sip.sdk.status;

/**
 * 服务器状态常量。
 *
 * <p>定义 SIP 服务器在通话过程中的不同阶段状态。
 * 这些状态通过 {@link SipStatusManager} 进行管理和通知。</p>
 */
public class SipServerStatus {
    /** 空闲状态，无通话活动 */
    public static final String SERV_IDLE = "0";
    /** 呼出接听状态，已接听呼出电话 */
    public static final String SERV_CALL_OUT_ANSWER = "1";
    /** 呼入接听状态，已接听呼入电话 */
    public static final String SERV_CALL_IN_ANSWER = "2";
    /** 振铃状态 */
    public static final String SERV_RING = "3";
    /** 回铃状态，呼出后等待对方接听 */
    public static final String SERV_RING_BACK = "4";
    /** 清理中状态 */
    public static final String SERV_CLEANING_UP = "5";
    /** API 呼叫状态 */
    public static final String SERV_API_CALL = "6";
}
