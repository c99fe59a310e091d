/*
 * The backend stand-in's H5 side: one small page per hybrid route (title, the page side of the
 * bridge taking native's "callJSBack") and the health service's outbound-call sign-in, which gives
 * the call kit's configuration of the agents seeded per call scene.
 */
package stub.backend;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class WebApi {
    /** The pages, by the route they stand for. */
    public static final String[] PAGES = {"index", "nativeIndex", "FullScreenWeb", "landscapeFullScreenWeb", "aiTraining",
            "integralExchange", "OAIndex", "VerifyIndex", "integralMall", "chronic"};

    static void register(Backend backend) {
        for (String page : PAGES) {
            backend.route("/h5/" + page + ".html", call -> new MockResponse()
                    .setHeader("Content-Type", "text/html; charset=utf-8").setBody(page(page)));
        }
        backend.route("/health/tccc/sdkConfig", call -> {
            JsonObject agent = backend.store.first("tcccAgents", row -> Store.text(row, "sceneCode").equals(call.param("sceneCode")));
            return agent == null ? Backend.fail(404, "该场景未开通外呼") : Backend.ok(agent);
        });
    }

    /** The page's own path for a route name. */
    public static String path(String page) {
        return "/h5/" + page + ".html";
    }

    private static String page(String name) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1>"
                + "<script>document.addEventListener('WebViewJavascriptBridgeReady', function () {"
                + "WebViewJavascriptBridge.registerHandler('callJSBack', function () { WebViewJavascriptBridge.callHandler('goBackJSBridge', ''); });"
                + "});</script></body></html>";
    }
}
