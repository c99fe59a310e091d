/*
 * The SIP cloud's HTTP endpoints and push WebSocket (a vendor service that is not rebuilt), served
 * by the backend stand-in: login checks the enterprise, user and SHA-512 password it holds
 * (sipUsers) and hands out a token, a push channel and the SIP account (sipAccounts, realm of the
 * stand-in PBX); crash reports and log uploads are stored (sipCrashReports, sipLogUploads) for a
 * valid token. Its envelope is {code: 0, res, data}. The push WebSocket /ws/<channel> stays open so
 * the cloud's messages can be sent down it (push). The SDK dials the push host on the default port,
 * so a client reaching the stand-in through an HTTP proxy lands on "/" with the full URL in the
 * request line; that path is served too.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class SipCloudApi {
    private static final String PREFIX = "/v1/api/okmasdk";
    private static final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private static final Map<String, String> channelParams = new ConcurrentHashMap<>();

    private SipCloudApi() {
    }

    static void register(Backend backend) {
        SipPbx.start(backend.store);
        backend.route(PREFIX + "/login", call -> login(backend, call));
        backend.route(PREFIX + "/crash/report", call -> {
            JsonObject session = session(backend, call);
            if (session == null) return envelope(401, "token 无效", null);
            JsonObject row = call.json().deepCopy();
            row.addProperty("extension", Store.text(session, "extension"));
            backend.store.insert("sipCrashReports", row);
            return envelope(0, "ok", null);
        });
        backend.route(PREFIX + "/log/upload", call -> upload(backend, call));
        backend.route("/", call -> {
            HttpUrl url = HttpUrl.parse(call.request.getRequestLine().split(" ")[1]);
            return url != null && url.encodedPath().startsWith("/ws/") ? socket(url) : Backend.json(404, envelope(404, "no such endpoint", null));
        });
    }

    private static Object login(Backend backend, Backend.Call call) {
        JsonObject user = backend.store.first("sipUsers", row -> Store.text(row, "customerName").equals(call.param("customerName"))
                && Store.text(row, "username").equals(call.param("username")));
        if (user == null || !Store.text(user, "passwordSha512").equalsIgnoreCase(String.valueOf(call.param("password")))) {
            return envelope(1001, "企业、账号或密码错误", null);
        }
        String extension = Store.text(user, "extension");
        JsonObject account = backend.store.first("sipAccounts", row -> Store.text(row, "extension").equals(extension));
        String token = UUID.randomUUID().toString();
        String channel = "agent-" + extension + "-" + token.substring(0, 8);
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("extension", extension);
        session.addProperty("deviceId", call.param("deviceId"));
        backend.store.insert("sipSessions", session);
        channelParams.put(channel, token);
        backend.route("/ws/" + channel, c -> socket(c.request.getRequestUrl()));

        JsonObject sipAccount = new JsonObject();
        sipAccount.addProperty("extension", extension);
        sipAccount.addProperty("ha1Password", Store.text(account, "ha1"));
        sipAccount.addProperty("realm", Store.text(account, "realm"));
        sipAccount.add("registerPort", account.get("registerPort").deepCopy());
        sipAccount.addProperty("status", 1);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("expire", 86400);
        data.addProperty("channel", channel);
        data.addProperty("channelParam", token);
        data.add("sipAccount", sipAccount);
        return envelope(0, "ok", data);
    }

    private static Object upload(Backend backend, Backend.Call call) throws Exception {
        if (session(backend, call) == null) return envelope(401, "token 无效", null);
        String type = call.header("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? null : type.substring(type.indexOf("boundary=") + 9);
        if (boundary == null) return envelope(400, "需要 multipart/form-data", null);
        JsonObject row = new JsonObject();
        try (MultipartReader reader = new MultipartReader(new Buffer().writeUtf8(call.body), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                String name = disposition.replaceAll(".*name=\"([^\"]*)\".*", "$1");
                if (disposition.contains("filename=")) {
                    row.addProperty("fileName", disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1"));
                    part.body().readByteString();
                } else {
                    row.addProperty(name, part.body().readUtf8());
                }
            }
        }
        if (!row.has("fileName") || !row.has("logType")) return envelope(400, "缺少 file 或 logType", null);
        String logId = "LOG" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + backend.store.rows("sipLogUploads").size();
        row.addProperty("logId", logId);
        backend.store.insert("sipLogUploads", row);
        JsonObject data = new JsonObject();
        data.addProperty("logId", logId);
        return envelope(0, "ok", data);
    }

    private static JsonObject session(Backend backend, Backend.Call call) {
        String auth = call.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        return backend.store.first("sipSessions", row -> Store.text(row, "token").equals(token));
    }

    /** Upgrades to the push WebSocket of a channel handed out at login, with its channel param as U. */
    private static MockResponse socket(HttpUrl url) {
        String channel = url.encodedPath().substring("/ws/".length());
        String param = channelParams.get(channel);
        if (param == null || !param.equals(url.queryParameter("U"))) {
            return Backend.json(403, envelope(403, "通道无效", null));
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(channel, webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(channel, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(channel, webSocket);
            }
        });
    }

    /** Whether a client holds the push WebSocket of channel open. */
    public static boolean connected(String channel) {
        return sockets.containsKey(channel);
    }

    /** Sends a push message down the channel's WebSocket: {"text": inner, "body": body}. */
    public static boolean push(String channel, JsonObject inner, JsonObject body) {
        WebSocket socket = sockets.get(channel);
        if (socket == null) return false;
        JsonObject message = new JsonObject();
        message.addProperty("method", "CMD");
        message.addProperty("text", inner.toString());
        if (body != null) message.add("body", body);
        return socket.send(message.toString());
    }

    private static JsonObject envelope(int code, String res, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("res", res);
        out.add("data", data);
        return out;
    }
}
