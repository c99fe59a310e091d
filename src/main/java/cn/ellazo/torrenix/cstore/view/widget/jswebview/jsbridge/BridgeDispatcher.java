package cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge's native side, shared by the X5 and the system web view. A page queues its messages
 * and rings with "yy://__QUEUE_MESSAGE__/"; native then runs the page's _fetchQueue, which hands the
 * queue back as "yy://return/_fetchQueue/[messages]". A message with handlerName goes to the
 * registered handler, whose answer goes back under the message's callbackId as responseId; a
 * message with responseId answers a native callHandler. Native messages sent before the page has
 * loaded the bridge script wait until onPageFinished.
 */
public class BridgeDispatcher {
    public static final String SCHEME = "yy://";
    public static final String QUEUE_HAS_MESSAGE = SCHEME + "__QUEUE_MESSAGE__/";
    public static final String RETURN_DATA = SCHEME + "return/";
    static final String FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    static final String ASSET_JS = "WebViewJavascriptBridge.js";

    /** Runs a javascript: URL in the web view. */
    public interface Loader {
        void loadUrl(String url);
    }

    private final Loader loader;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Names are unique; registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Pending native callbacks keyed by callbackId; an entry stays until the page sends a matching
     * responseId.
     */
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    /**
     * Non-null only until the first onPageFinished; null means messages are dispatched
     * immediately.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Counter that keeps callback ids distinct even within the same millisecond.
     */
    private long uniqueId = 0;

    public BridgeDispatcher(Loader loader) {
        this.loader = loader;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) handlers.put(handlerName, handler);
    }

    public void unregisterHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                // Gives ids such as JAVA_CB_3_ followed by the current milliseconds; the page must
                // echo the id back as responseId.
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            // A JSON failure drops the message without sending anything.
            return;
        }
        queueMessage(message);
    }

    /** Takes the bridge's own URLs; false for any other URL. */
    public boolean handleUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) return false;
        if (url.startsWith(RETURN_DATA)) {
            handleReturnData(url);
        } else if (url.startsWith(QUEUE_HAS_MESSAGE)) {
            // The ring carries no data; native pulls the queue by running _fetchQueue, whose
            // result comes back as a RETURN_DATA URL.
            load(FETCH_QUEUE);
        }
        return true;
    }

    /** Puts the page side of the bridge into the loaded page, then sends what waited for it. */
    public void onPageFinished(Context context) {
        String js = assetScript(context);
        // The bridge script is injected on every page finish; if the asset cannot be read nothing
        // is injected, but waiting messages are still sent.
        if (js != null) load("javascript:" + js);
        List<JSONObject> waiting = startupMessages;
        // Set to null before sending, so startup buffering ends after the first page finish and
        // later messages go out immediately.
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) dispatch(message);
        }
    }

    private void handleReturnData(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String json = slash < 0 ? "" : Uri.decode(rest.substring(slash + 1));
        if (json.isEmpty()) return;
        JSONArray messages;
        try {
            messages = new JSONArray(json);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) continue;
            // A non-empty responseId marks the page's answer to an earlier callHandler; the
            // callback is removed so it fires at most once, and unknown ids are ignored.
            String responseId = message.optString("responseId", null);
            if (responseId != null && !responseId.isEmpty()) {
                CallBackFunction callback = callbacks.remove(responseId);
                if (callback != null) callback.onCallBack(text(message, "responseData"));
                continue;
            }
            final String callbackId = message.optString("callbackId", null);
            // Without a callbackId the handler gets a no-op answer, so handlers can always call
            // it; with one, the answer is queued back with that id as responseId.
            CallBackFunction answer = callbackId == null || callbackId.isEmpty() ? data -> { } : data -> {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                queueMessage(response);
            };
            // A message naming no registered handler is dropped without a reply.
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            if (handler != null) handler.handler(text(message, "data"), answer);
        }
    }

    private static String text(JSONObject message, String key) {
        Object value = message.opt(key);
        // A missing key and JSON null both become Java null; other values, including numbers and
        // nested objects, become their string form.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    private void queueMessage(JSONObject message) {
        // Before the first onPageFinished, messages wait in the list; afterwards they are
        // dispatched at once.
        if (startupMessages != null) startupMessages.add(message);
        else dispatch(message);
    }

    private void dispatch(JSONObject message) {
        // Backslashes are escaped before single quotes, otherwise the backslashes added for quotes
        // would be doubled; this keeps the JSON intact inside the single-quoted javascript string.
        // U+2028 and U+2029 are escaped because javascript treats them as line terminators in
        // string literals.
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        load(String.format(FROM_NATIVE, json));
    }

    private void load(String url) {
        // Loader calls run on the main thread: directly when already there, posted to the main
        // looper otherwise, so callHandler and handler answers can come from any thread.
        if (Looper.myLooper() == Looper.getMainLooper()) loader.loadUrl(url);
        else main.post(() -> loader.loadUrl(url));
    }

    private static String assetScript(Context context) {
        try (InputStream in = context.getAssets().open(ASSET_JS)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until the end of the stream; decoding as UTF-8 happens once at
            // the end, so multi-byte characters split across reads stay whole.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPageFinished treats as nothing to
            // inject.
            return null;
        }
    }
}
