package com.android.sip.sdk.pushstream;

import android.text.TextUtils;

import com.android.sip.sdk.log.SipLogger;

/**
 * PushStream 顶层管理器。
 * <p>线程安全单例：
 * <ul>
 *   <li>{@link #init(PushStreamConfig, PushStreamListener)} 注入配置 + 回调；</li>
 *   <li>{@link #start()} 启动 / {@link #stop()} 关闭；</li>
 *   <li>{@link #setListener(PushStreamListener)} 仅替换回调；</li>
 *   <li>{@link #updateChannel(String, String)} 重新订阅指定频道；</li>
 *   <li>{@link #configureEndpoint(String, String, String)} 重新指定地址 + 频道 + 频道参数并触发连接；</li>
 *   <li>{@link #setUseSSL(boolean)} 切换 ws / wss 协议。</li>
 * </ul>
 */
public class PushStreamManager {
    private static final String TAG = "PushStreamManager";
    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    private static volatile PushStreamManager instance;

    private PushStreamConfig config;
    private PushStreamClient client;
    private PushStreamListener listener;

    private PushStreamManager() {
    }

    public static PushStreamManager getInstance() {
        if (instance == null) {
            synchronized (PushStreamManager.class) {
                if (instance == null) {
                    instance = new PushStreamManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重新指定 PushStream 服务器地址 + 频道 + 频道参数并连接到服务器。
     * <p>该方法允许在运行时切换连接到不同的频道或地址。如果之前有连接，会先断开，
     * 然后使用新的配置重新连接。</p>
     *
     * @param address     服务器地址
     * @param channel     频道
     * @param channelParam 频道参数
     */
    public synchronized void configureEndpoint(String address, String channel, String channelParam) {
        if (config == null) {
            config = new PushStreamConfig();
        }
        config.setAddress(address);
        config.setChannel(channel);
        config.setChannelParam(channelParam);
        // Only a connected client is dropped. A client that exists but is disconnected is kept and
        // reconnected below without being rebuilt.
        if (client != null && client.isConnected()) {
            client.disconnect();
            client = null;
        }
        // With no listener yet, the new endpoint is only stored in config. The connection waits
        // for a later start().
        if (listener != null) {
            if (client == null) {
                client = new PushStreamClient(config, listener);
            }
            client.connect();
        }
    }

    /** 注入配置 + 回调，必须在 {@link #start()} 之前调用。 */
    public synchronized void init(PushStreamConfig newConfig, PushStreamListener newListener) {
        this.config = newConfig;
        this.listener = newListener;
    }

    public boolean isConnected() {
        // The field is read once into a local because this method is not synchronized. A
        // concurrent stop() may null the field between the check and the call.
        PushStreamClient current = client;
        return current != null && current.isConnected();
    }

    /** 仅替换回调（不改配置）。处于断开状态时会在下次 {@link #start()} 生效。 */
    public synchronized void setListener(PushStreamListener listener) {
        this.listener = listener;
        // A disconnected client still holds the old listener, so it is dropped and the next
        // start() builds a new one with this listener.
        if (client != null && !client.isConnected()) {
            client.disconnect();
            client = null;
        }
    }

    /**
     * 切换 PushStream 协议是否使用 SSL（wss）。
     *
     * <p>该方法允许在运行时切换 PushStream 连接使用加密 (wss://) 或非加密 (ws://) 协议。</p>
     *
     * @param useSSL {@code true} 使用 SSL (wss)，{@code false} 使用非 SSL (ws)
     */
    public synchronized void setUseSSL(boolean useSSL) {
        // This only changes config and does not touch the current connection.
        if (config == null) config = new PushStreamConfig();
        config.setUseSSL(useSSL);
    }

    /** 启动订阅。若已有客户端则复用；缺配置时仅记录错误日志，不抛出异常。 */
    public synchronized void start() {
        // Both parts are required. setUseSSL/updateChannel/configureEndpoint can create a config,
        // but the listener only comes from init or setListener.
        if (config == null || listener == null) {
            SipLogger.getInstance().e(TAG, "PushStream 未初始化：请先调用 init(config, listener)");
            return;
        }
        if (client == null) {
            client = new PushStreamClient(config, listener);
        }
        client.connect();
    }

    public synchronized void stop() {
        if (client != null) {
            client.disconnect();
            // Nulling the client makes the next start() build a new client from the current config
            // and listener.
            client = null;
        }
    }

    /**
     * 用新的频道参数重新订阅。
     *
     * <p>用于在运行时切换推送频道。
     * 如果当前已连接，会先断开，然后使用新的频道参数重新连接。</p>
     *
     * @param newChannel     新的频道
     * @param newChannelParam 新的频道参数
     */
    public synchronized void updateChannel(String newChannel, String newChannelParam) {
        if (TextUtils.isEmpty(newChannel)) return;
        if (config == null) config = new PushStreamConfig();
        config.setChannel(newChannel);
        config.setChannelParam(newChannelParam);
        // Only a connected client is rebuilt. Otherwise the new channel is just written into
        // config and nothing reconnects.
        if (client != null && client.isConnected()) {
            // 先断再连，使新频道生效
            client.disconnect();
            client = null;
            client = new PushStreamClient(config, listener);
            client.connect();
        }
    }
}
