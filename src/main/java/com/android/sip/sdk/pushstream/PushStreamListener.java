package com.android.sip.sdk.pushstream;

/**
 * Callbacks from the push client, all delivered on the main thread. Parsing errors and dropped
 * frames produce no callback.
 */
public interface PushStreamListener {
    void onOpen();

    void onClose();

    /**
     * 收到指令：强制登出
     */
    void onForceLogout();

    /**
     * 收到指令：坐席提醒
     */
    void onNoticeAgent();

    /**
     * 收到消息
     * @param message 消息
     */
    void onMessage(PushStreamMessage message);

    /**
     * 连接错误
     * @param error 错误内容
     */
    void onError(String error);

    /**
     * 来电通知
     * @param caller 来电号码
     */
    void onIncomingCall(String caller);

    /**
     * 状态变化
     * @param workStatus 工作状态
     * @param serverStatus 服务器状态
     * @param isSignin 是否签入
     * @param sipStatus sip状态
     */
    void onStatusChange(int workStatus, int serverStatus, int isSignin, int sipStatus);

    /**
     * 收到发送消息通知
     * @param text 消息内容
     */
    void onSendMessage(String text);
}
