/*
 * Stand-in for the servers the app and its SDKs talk to (the company backend, the SIP cloud, the
 * measurement SDK's servers), which can't be had here. One local HTTP server (OkHttp's
 * MockWebServer as transport) on a free 127.0.0.1 port serves the endpoints the jobs call from an
 * in-memory store seeded from seed.json: searches filter, saves store, lists and totals are
 * computed from what is stored. Each area registers its endpoints in its own class.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class Backend {
    public static final Gson GSON = new Gson();
    private static Backend running;

    /** Answers one request: a MockResponse as it is, anything else as its JSON. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Store store = Store.seeded();

    /** Starts the stand-in once per process and returns it. */
    public static synchronized Backend start() {
        if (running != null) return running;
        Backend backend = new Backend();
        AppApi.register(backend);
        ReportApi.register(backend);
        SipCloudApi.register(backend);
        WebApi.register(backend);
        HomeApi.register(backend);
        OrgApi.register(backend);
        DortanoCloudApi.register(backend);
        ChronicApi.register(backend);
        try {
            backend.server.setDispatcher(backend.dispatcher());
            backend.server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        running = backend;
        return backend;
    }

    /** http://127.0.0.1:port, no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** host:port, for clients that take an address without a scheme. */
    public String address() {
        return "127.0.0.1:" + server.getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Dispatcher dispatcher() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Call call = new Call(request);
                Route route = routes.get(call.path);
                if (route == null) return json(404, fail(404, "no such endpoint: " + call.path));
                try {
                    Object out = route.handle(call);
                    return out instanceof MockResponse ? (MockResponse) out : json(200, out);
                } catch (Exception e) {
                    return json(500, fail(500, String.valueOf(e.getMessage())));
                }
            }
        };
    }

    public static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body instanceof String ? (String) body : GSON.toJson(body));
    }

    /** The backend's envelope for a success: code 200, msg "success", data. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 200);
        out.put("msg", "success");
        out.put("data", data);
        return out;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        out.put("data", null);
        return out;
    }

    /** One request, with its query, form and JSON parameters read alike. */
    public static final class Call {
        public final RecordedRequest request;
        public final String path;
        public final String body;
        private final HttpUrl url;
        private JsonObject json;
        private Map<String, String> form;

        Call(RecordedRequest request) {
            this.request = request;
            this.url = request.getRequestUrl();
            this.path = url == null ? request.getPath() : url.encodedPath();
            this.body = request.getBody().readUtf8();
        }

        /** The parameter from the query, else the form body, else the JSON body; null if absent. */
        public String param(String name) {
            String value = url == null ? null : url.queryParameter(name);
            if (value != null) return value;
            value = form().get(name);
            if (value != null) return value;
            JsonElement element = json().get(name);
            return element == null || element.isJsonNull() ? null
                    : element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }

        public String header(String name) {
            return request.getHeader(name);
        }

        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement parsed = JsonParser.parseString(body);
                    json = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        private Map<String, String> form() {
            if (form != null) return form;
            String type = request.getHeader("Content-Type");
            if (type == null || !type.startsWith("application/x-www-form-urlencoded")) return form = Collections.emptyMap();
            HttpUrl parsed = HttpUrl.parse("http://x/?" + body);
            form = new LinkedHashMap<>();
            if (parsed != null) {
                for (String name : parsed.queryParameterNames()) form.put(name, parsed.queryParameter(name));
            }
            return form;
        }
    }
}
