/*
 * Keeps a WebSocket push channel open with OkHttp and turns incoming JSON frames into
 * PushStreamListener calls. connect() builds the URL from PushStreamConfig and opens the socket on
 * a shared single-thread executor. wsListener then receives OkHttp callbacks, updates the shared
 * flags and the webSocket reference, and forwards events through post(), so the listener runs on
 * the main thread. After a close or failure, scheduleReconnect() retries connect() on the main
 * looper with doubling delays until disconnect() sets manuallyClosed. isConnecting and webSocket
 * together stop a second connect while one is being built or is open.
 */
package com.android.sip.sdk.pushstream;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sip.sdk.log.SipLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket 推流客户端
 */
public class PushStreamClient {
    private static final String TAG = "PushStreamClient";
    private static final long RECONNECT_MAX_DELAY_MS = 30000;
    private static final long PING_INTERVAL_MS = 20000;
    // WebSocket 建连线程：单线程串行
    private static final ExecutorService CONNECT_EXECUTOR
            = Executors.newSingleThreadExecutor(
            r -> {
                // Daemon threads, so this static executor, shared by every client instance, does
                // not keep the process alive.
                Thread t = new Thread(r, "SipPushStream-connect");
                t.setDaemon(true);
                return t;
            }
    );
    private final PushStreamConfig config;
    private final PushStreamListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A separate Handler on the main looper, so disconnect() can drop pending reconnects with
     * removeCallbacksAndMessages(null) without touching listener posts queued on mainHandler.
     */
    private final Handler reconnectHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean isConnecting = new AtomicBoolean(false);
    private final AtomicBoolean isConnected  = new AtomicBoolean(false);
    /**
     * Set by disconnect() and cleared by connect(). While it is set, scheduleReconnect does
     * nothing and a socket build still in progress is abandoned.
     */
    private final AtomicBoolean manuallyClosed = new AtomicBoolean(false);
    private volatile OkHttpClient okHttpClient;
    /**
     * Non-null from the moment newWebSocket returns until a close, failure or disconnect.
     * Callbacks clear it only if it is still the same socket, so a stale socket's events cannot
     * wipe a newer one.
     */
    private volatile WebSocket webSocket;
    /**
     * Counts reconnects since the last open and drives the exponential delay.
     */
    private int reconnectAttempt = 0;
    // 记录最近一次成功连接的时间戳，用于判断延迟是否需要重置
    private long lastConnectedAt = 0;
    // WebSocket 回调监听器
    private final WebSocketListener wsListener = new WebSocketListener() {
        @Override
        public void onClosing(@NonNull WebSocket ws, int code, @NonNull String reason) {
            // Answer the peer's close frame so onClosed is delivered.
            ws.close(1000, null);
        }

        // After a clean close, the listener gets onClose and a reconnect is scheduled. During
        // disconnect(), manuallyClosed is already set, so no reconnect follows.
        @Override
        public void onClosed(@NonNull WebSocket ws, int code, @NonNull String reason) {
            SipLogger.getInstance().w(TAG, "WS 连接已关闭: code=" + code + ", reason=" + reason);
            isConnected.set(false);
            synchronized (PushStreamClient.this) {
                if (webSocket == ws) {
                    webSocket = null;
                }
            }
            post(() -> listener.onClose());
            scheduleReconnect();
        }

        // Covers handshake errors and dropped connections. The throwable's message, or a default
        // text, goes to onError, and then a reconnect is scheduled.
        @Override
        public void onFailure(@NonNull WebSocket ws, @NonNull Throwable t,
                              @Nullable Response response) {
            SipLogger.getInstance().e(TAG, "WS onFailure", t);
            isConnected.set(false);
            synchronized (PushStreamClient.this) {
                if (webSocket == ws) {
                    webSocket = null;
                }
            }
            final String msg = t != null ? t.getMessage() : "Def WebSocket error";
            post(() -> listener.onError(msg));
            scheduleReconnect();
        }

        @Override
        public void onMessage(@NonNull WebSocket ws, @NonNull String text) {
            SipLogger.getInstance().d(TAG, "WS 收到消息: " + text);
            handleMessage(text);
        }

        // Binary frames are decoded as UTF-8 and handled exactly like text frames.
        @Override
        public void onMessage(@NonNull WebSocket ws, @NonNull ByteString bytes) {
            handleMessage(bytes.utf8());
        }

        // Resets the backoff counter and records the open time, which scheduleReconnect compares
        // against the reset threshold.
        @Override
        public void onOpen(@NonNull WebSocket ws, @NonNull Response response) {
            SipLogger.getInstance().i(TAG, "WS 连接已打开");
            isConnected.set(true);
            reconnectAttempt = 0;
            lastConnectedAt = System.currentTimeMillis();
            post(() -> listener.onOpen());
        }
    };

    public PushStreamClient(PushStreamConfig config, PushStreamListener listener) {
        this.config = config;
        this.listener = listener;
    }

    /**
     * 抽取 body
     * @param text JSON 文本
     * @return JSON对象
     */
    private JsonObject bodyFrom(String text) {
        // A parse error, or a missing or non-object "body", yields an empty JsonObject rather than
        // null.
        try {
            JSONObject root = new JSONObject(text);
            JSONObject body = root.optJSONObject("body");
            if (body == null) {
                return new JsonObject();
            }
            return new Gson().fromJson(body.toString(), JsonObject.class);
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * 构建请求头
     * @return 请求头
     */
    private Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        Map<String, String> headers = config.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null or empty key are skipped and a null value is sent as an
                // empty string, so Headers.Builder never receives a null.
                if (entry.getKey() == null || TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 构建 WebSocket URL
     * @return WebSocket URL
     */
    private String buildWsUrl() {
        final String host = config.getAddress();
        final String channel = config.getChannel();
        // An empty return makes connect() log and give up without scheduling a reconnect.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(channel)) {
            return "";
        }
        // 取出 host（去掉可能的 scheme 前缀和端口）
        String cleanHost = extractHost(host);
        // 根据 useSSL 决定协议
        String wsProtocol = config.isUseSSL() ? "wss" : "ws";
        StringBuilder stringBuilder = new StringBuilder(wsProtocol)
                .append("://")
                .append(cleanHost)
                .append("/ws/")
                .append(channel);
        StringBuilder query = new StringBuilder();
        final String channelParam = config.getChannelParam();
        if (!TextUtils.isEmpty(channelParam)) {
            query.append("U=").append(urlEncode(channelParam));
        }
        // The timestamp parameter is always present and makes each connect URL different.
        query.append(query.length() > 0 ? "&" : "")
                .append("_=").append(System.currentTimeMillis());
        stringBuilder.append('?').append(query);
        return stringBuilder.toString();
    }

    /**
     * 从 host 字符串中提取纯主机名（去除 scheme 前缀、末尾斜杠和端口）
     */
    private static String extractHost(String host) {
        if (host == null) {
            return "";
        }
        // Only the four listed schemes are stripped. Then trailing slashes are removed, then
        // everything from the first colon, which also drops the port, so the socket uses the
        // scheme's default port. A path before the trailing slash stays, so "h/p/" becomes "h/p".
        String val = host.trim();
        if (val.startsWith("https://")) {
            val = val.substring(8);
        } else if (val.startsWith("http://")) {
            val = val.substring(7);
        } else if (val.startsWith("wss://")) {
            val = val.substring(6);
        } else if (val.startsWith("ws://")) {
            val = val.substring(5);
        }
        while (val.endsWith("/")) {
            val = val.substring(0, val.length() - 1);
        }
        int colon = val.indexOf(':');
        if (colon >= 0) {
            val = val.substring(0, colon);
        }
        return val;
    }

    /**
     * 处理消息
     * @param text 消息内容
     */
    private void handleMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // Frames are nested: the outer object's "text" field holds another JSON string, whose
            // "type" and "body" select the event. A missing "text" makes the inner parse throw
            // JSONException, and a non-numeric type throws NumberFormatException. Both are logged
            // and the frame is dropped.
            JSONObject json = new JSONObject(text);
            String msgContent = json.optString("text", "");
            JSONObject  innerJsonObj = new JSONObject(msgContent);
            // A missing type becomes -1 and falls through to the generic onMessage branch.
            String type = innerJsonObj.optString("type", "-1");
            int requestType = Integer.parseInt(type);
            SipLogger.getInstance().d(TAG, "handleMessage parse type:" + requestType);
            if (requestType == 0) {
                JSONObject body = innerJsonObj.optJSONObject("body");
                final String caller = body != null && body.has("number")
                        ? body.optString("number", "")
                        : "";
                post(() -> listener.onIncomingCall(caller));
            } else if (requestType == 1 || requestType == 2) {
                JSONObject body = innerJsonObj.optJSONObject("body");
                SipLogger.getInstance().d(TAG, "handleMessage parse body:" + body);
                // All four keys must be present or no status event is sent. A key that is present
                // but holds a non-numeric value becomes -1.
                if (body != null && body.has("work_status") && body.has("server_status")
                        && body.has("is_signin") && body.has("sip_status")) {
                    final int workStatus = body.optInt("work_status", -1);
                    final int serverStatus = body.optInt("server_status", -1);
                    final int isSignin = body.optInt("is_signin", -1);
                    final int sipStatus = body.optInt("sip_status", -1);
                    post(() -> listener.onStatusChange(workStatus, serverStatus, isSignin, sipStatus));
                }
            } else if (requestType == 1001) {
                post(() -> listener.onForceLogout());
            } else if (requestType == 1002) {
                post(() -> listener.onNoticeAgent());
            }else if (requestType == 1005) {
                JSONObject body = innerJsonObj.optJSONObject("body");
                final String sendMessage = body != null && body.has("text")
                        ? body.optString("text", "")
                        : "";
                post(() -> listener.onSendMessage(sendMessage));
            } else {
                // Unrecognised types are passed on whole. bodyFrom reads the body from the outer
                // frame, the action is also taken from the outer object, and the raw frame text is
                // kept.
                PushStreamMessage message = new PushStreamMessage();
                message.setType(requestType);
                message.setBody(bodyFrom(text));
                message.setRawText(text);
                message.setAction(json.optString("action", ""));
                post(() -> listener.onMessage(message));
            }
        } catch (JSONException | NumberFormatException e) {
            SipLogger.getInstance().e(TAG, "handleMessage parse exc:", e);
        }
    }

    /**
     * 在主线程执行
     * @param runnable 任务
     */
    private void post(Runnable runnable) {
        // Runs inline when already on the main thread, which keeps the call order; otherwise it
        // queues on mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 重连
     */
    private void scheduleReconnect() {
        // Skipped after disconnect, when auto reconnect is off, or while a socket exists or is
        // being built.
        if (manuallyClosed.get()
                || !config.isAutoReconnect()
                || webSocket != null
                || isConnecting.get()) {
            return;
        }
        // 连续稳定连接超过阈值后重置延迟计数器，否则使用指数退避
        if (lastConnectedAt > 0
                && System.currentTimeMillis() - lastConnectedAt >= config.getReconnectDelayResetThreshold()) {
            reconnectAttempt = 0;
            lastConnectedAt = 0;
        }
        long baseDelayMs = config.getReconnectDelay();
        // Example with the default 1000 ms base: attempts 0 to 4 wait 1000, 2000, 4000, 8000 and
        // 16000 ms. Attempt 5 would be 32000, so it is capped at 30000. Limiting the shift to 10
        // keeps the multiplier at no more than 1024.
        long delay = Math.min(baseDelayMs * (1L << Math.min(reconnectAttempt, 10)),
                RECONNECT_MAX_DELAY_MS);
        reconnectAttempt++;
        SipLogger.getInstance().i(TAG, "WS " + delay + "ms 后自动重连");
        // Runs connect() on the main looper; disconnect() removes it if it is still pending.
        reconnectHandler.postDelayed(this::connect, delay);
    }

    private static String urlEncode(String s) {
        try {
            // URLEncoder turns spaces into '+', which is rewritten as %20. If encoding fails, the
            // raw string is used.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Returns at once if a build is pending or a socket exists. It clears manuallyClosed, so
     * calling it after disconnect() turns automatic reconnects back on.
     */
    public synchronized void connect() {
        if (isConnecting.get() || webSocket != null) {
            return;
        }
        // Set before the URL check and cleared on every early exit, so a second caller cannot
        // start a parallel build.
        isConnecting.set(true);
        manuallyClosed.set(false);
        String url = buildWsUrl();
        if (TextUtils.isEmpty(url)) {
            SipLogger.getInstance().e(TAG, "connect fail: invalid url: " + url);
            isConnecting.set(false);
            return;
        }
        SipLogger.getInstance().i(TAG, "WS connecting to: " + url);
        // 建连放到单线程执行器中执行，不阻塞调用方线程
        CONNECT_EXECUTOR.execute(() -> {
            try {
                // A new OkHttpClient is built for each connect, with the configured timeouts taken
                // as milliseconds.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .headers(buildHeaders())
                        .build();
                // Checked under the instance lock, so a disconnect() that ran while the client was
                // being built wins and no socket is opened. newWebSocket returns before the
                // handshake, whose outcome arrives later in onOpen or onFailure.
                synchronized (PushStreamClient.this) {
                    if (manuallyClosed.get()) {
                        return;
                    }
                    okHttpClient = client;
                    webSocket = client.newWebSocket(request, wsListener);
                    isConnecting.set(false);
                }
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "WS 启动失败", e);
                // Failing here means the request could not be started, for example because of a
                // malformed URL. isConnecting is cleared before scheduleReconnect, which would
                // otherwise return early.
                webSocket = null;
                okHttpClient = null;
                isConnected.set(false);
                post(() -> listener.onError("WS 启动失败: " + e.getMessage()));
                isConnecting.set(false);
                scheduleReconnect();
            } finally {
                isConnecting.set(false);
            }
        });
    }

    /**
     * Marks the client as manually closed first, so callbacks raised by the close below do not
     * reconnect, and drops any pending delayed connect.
     */
    public synchronized void disconnect() {
        manuallyClosed.set(true);
        isConnecting.set(false);
        isConnected.set(false);
        reconnectHandler.removeCallbacksAndMessages(null);

        WebSocket ws = webSocket;
        // webSocket is cleared before closing, so the onClosed or onFailure that follows does not
        // match it and cannot reset a socket from a later connect().
        webSocket = null;

        if (ws != null) {
            try {
                // close() sends a normal close frame, and cancel() then drops the connection at
                // once without waiting for the peer.
                ws.close(1000, "client disconnect");
            } catch (Exception ignored) {
            }
            // 强制取消
            try {
                ws.cancel();
            } catch (Exception ignored) {
            }
        }
        if (okHttpClient != null) {
            // Shuts down this client's dispatcher threads; the next connect() builds a new client.
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient = null;
        }
    }

    public boolean isConnected() {
        return isConnected.get();
    }
}
