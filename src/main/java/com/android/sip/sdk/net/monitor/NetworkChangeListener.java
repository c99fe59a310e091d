package com.android.sip.sdk.net.monitor;

import android.net.Network;

/**
 * 网络变更事件监听
 */
public interface NetworkChangeListener {
    /**
     * 网络变更事件回调
     * @param network 网络
     * @param netType 网络类型
     */
    void onNetworkChanged(Network network, String netType);

    /**
     * 网络中断事件回调
     * @param network 网络
     */
    void onNetworkLost(Network network);

    /**
     * 网络变更事件回调
     * @param isConnected 网络连接状态
     * @param netType 网络类型
     */
    void onNetStateChanged(boolean isConnected, String netType);
}
