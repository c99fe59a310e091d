package com.android.sip.sdk.status;

import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.util.MainThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * SIP 状态管理器（单例）。
 *
 * <p>负责管理 SIP 客户端和服务器的状态，包括工作状态、长签状态、服务器状态等。
 * 状态变化会在主线程通知所有监听器。</p>
 *
 * <h3>使用方式：</h3>
 * <pre>{@code
 * // 注册监听器
 * SipStatusManager.getInstance().addStatusChangeListener(this);
 *
 * // 移除监听器
 * SipStatusManager.getInstance().removeStatusChangeListener(this);
 *
 * // 修改状态
 * SipStatusManager.getInstance().setServerStatus(SipServerStatus.SERV_IDLE);
 * SipStatusManager.getInstance().setWorkStatus(SipWorkStatus.IDLE);
 * }</pre>
 */
public class SipStatusManager {
    private static final String TAG = "SipStatusManager";
    /**
     * getInstance is synchronized as a whole, so this field needs no volatile.
     */
    private static SipStatusManager instance;
    /** 当前工作状态 */
    private String workStatus = SipWorkStatus.OFFLINE;
    /** 当前服务器状态 */
    private String serverStatus = SipServerStatus.SERV_IDLE;
    /** 长签状态标志 */
    private boolean isLongSign = false;
    /** 长签进行状态码 */
    private int longSigningState = 0;
    /**
     * This list is also the lock for add, remove and notify. Callbacks run while iterating it
     * directly, so a callback must not add or remove listeners.
     */
    private final List<OnStatusChangeListener> listeners = new ArrayList<>();

    private SipStatusManager() {
    }

    /**
     * 获取 SipStatusManager 单例实例。
     *
     * @return SipStatusManager 实例
     */
    public static synchronized SipStatusManager getInstance() {
        if (instance == null) {
            instance = new SipStatusManager();
        }
        return instance;
    }

    /**
     * 添加状态变化监听器（重复添加无效）。
     *
     * @param listener 要添加的监听器
     */
    public void addStatusChangeListener(OnStatusChangeListener listener) {
        synchronized (listeners) {
            // Duplicates are detected with equals(), so the same listener is notified only once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 获取当前长签进行状态码。
     *
     * @return 长签状态码
     */
    public int getLongSigningState() {
        return longSigningState;
    }

    /**
     * 获取当前服务器状态。
     *
     * @return 服务器状态字符串，参考 {@link SipServerStatus}
     */
    public String getServerStatus() {
        return serverStatus;
    }

    /**
     * 获取当前工作状态。
     *
     * @return 工作状态字符串，参考 {@link SipWorkStatus}
     */
    public String getWorkStatus() {
        return workStatus;
    }

    /**
     * 检查长签标志是否已设置。
     *
     * @return {@code true} 表示已长签，{@code false} 表示未长签
     */
    public boolean isLongSign() {
        return isLongSign;
    }

    /**
     * 移除状态变化监听器。
     *
     * @param listener 要移除的监听器
     */
    public void removeStatusChangeListener(OnStatusChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 设置长签标志并通知所有监听器。
     *
     * @param longSign {@code true} 表示长签，{@code false} 表示取消长签
     */
    public void setLongSign(boolean longSign) {
        // The field is updated before posting, so getters see the new value before listeners are
        // notified.
        this.isLongSign = longSign;
        SipLogger.getInstance().i(TAG, "长签设置为: " + longSign);
        // The lambda reads isLongSign/longSigningState when it runs on the main thread, not when
        // posted. Two quick calls therefore deliver the latest values twice.
        MainThreadDispatcher.post(() -> {
            synchronized (listeners) {
                for (OnStatusChangeListener listener : listeners) {
                    listener.onLongSignStateChanged(this.isLongSign, this.longSigningState);
                }
            }
        });
    }

    /**
     * 设置长签进行状态并通知所有监听器。
     *
     * @param state 长签状态码
     */
    public void setLongSigningState(int state) {
        this.longSigningState = state;
        SipLogger.getInstance().i(TAG, "长签状态设置为: " + state);
        MainThreadDispatcher.post(() -> {
            synchronized (listeners) {
                for (OnStatusChangeListener listener : listeners) {
                    listener.onLongSignStateChanged(this.isLongSign, this.longSigningState);
                }
            }
        });
    }

    /**
     * 设置服务器状态并通知所有监听器。
     *
     * @param status 服务器状态字符串，参考 {@link SipServerStatus}
     */
    public void setServerStatus(String status) {
        this.serverStatus = status;
        SipLogger.getInstance().i(TAG, "服务器状态更改为: " + status);
        // Here status is captured per call. Two quick calls ("1", then "0") deliver "1" and then
        // "0" in order. A notification is posted even if the value did not change.
        MainThreadDispatcher.post(() -> {
            synchronized (listeners) {
                for (OnStatusChangeListener listener : listeners) {
                    listener.onServerStatusChanged(status);
                }
            }
        });
    }

    /**
     * 设置工作状态并通知所有监听器。
     *
     * @param status 工作状态字符串，参考 {@link SipWorkStatus}
     */
    public void setWorkStatus(String status) {
        this.workStatus = status;
        SipLogger.getInstance().i(TAG, "工作状态更改为: " + status);
        MainThreadDispatcher.post(() -> {
            synchronized (listeners) {
                for (OnStatusChangeListener listener : listeners) {
                    listener.onWorkStatusChanged(status);
                }
            }
        });
    }

    /**
     * 状态变化监听器接口。
     *
     * <p>用于接收 SIP 状态变化的回调通知。</p>
     */
    public interface OnStatusChangeListener {
        /**
         * 服务器状态变化时的回调。
         *
         * @param status 新的服务器状态
         */
        void onServerStatusChanged(String status);

        /**
         * 工作状态变化时的回调。
         *
         * @param status 新的工作状态
         */
        void onWorkStatusChanged(String status);

        /**
         * 长签状态变化时的回调。
         *
         * @param isLongSign   是否为长签状态
         * @param signingState 长签进行状态码
         */
        void onLongSignStateChanged(boolean isLongSign, int signingState);
    }
}
