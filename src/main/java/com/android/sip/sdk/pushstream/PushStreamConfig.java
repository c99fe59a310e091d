/*
 * A mutable settings holder read by PushStreamClient: server address, channel and its parameter,
 * the TLS choice, extra request headers, timeouts and reconnect timing. The defaults give a 10 s
 * connect timeout, a 5 min read timeout, a 1 s base reconnect delay and a 60 s stable-connection
 * threshold, with auto reconnect on.
 */
package com.android.sip.sdk.pushstream;

import java.util.HashMap;
import java.util.Map;

public class PushStreamConfig {
    private String address;
    private String channel;
    private String channelParam;
    private boolean useSSL;
    private Map<String, String> headers = new HashMap<>();
    /**
     * Timeouts are in milliseconds; PushStreamClient passes them to OkHttp with
     * TimeUnit.MILLISECONDS.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 300000;
    /**
     * Base delay, which PushStreamClient doubles on each reconnect attempt, up to 30 s.
     */
    private long reconnectDelay = 1000;
    // 连续稳定连接的阈值，超过此时间后重置重连延迟计数器
    private long reconnectDelayResetThreshold = 60000;
    /**
     * When false, a close or failure is not followed by a reconnect.
     */
    private boolean autoReconnect = true;
    private String host;
    private int port;

    /**
     * Adding a key that already exists replaces its value. A null or empty key is stored but
     * skipped when the request headers are built.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public String getAddress() {
        return address;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelParam() {
        return channelParam;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public long getReconnectDelay() {
        return reconnectDelay;
    }

    public long getReconnectDelayResetThreshold() {
        return reconnectDelayResetThreshold;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelParam(String channelParam) {
        this.channelParam = channelParam;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setHeaders(Map<String, String> headers) {
        // Null becomes an empty map. A non-null map is kept by reference, so later changes to it
        // reach the headers of the next connect.
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setReconnectDelay(long reconnectDelay) {
        this.reconnectDelay = reconnectDelay;
    }

    public void setReconnectDelayResetThreshold(long reconnectDelayResetThreshold) {
        this.reconnectDelayResetThreshold = reconnectDelayResetThreshold;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }
}
