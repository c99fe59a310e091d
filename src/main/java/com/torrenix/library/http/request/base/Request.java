/*
 * Holds a request's URL, parameters, headers, tag and mock settings, built up by chained setters
 * that return the subclass type. execute calls onStart, then build turns the settings into an
 * OkHttp request through the subclass's generateRequest, and the request is enqueued on GHttp's
 * shared client. The callback converts the reply on OkHttp's thread. Then onSuccess or onError,
 * followed by onFinish, is posted to the main thread.
 */
package com.torrenix.library.http.request.base;

import android.os.Handler;
import android.os.Looper;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.callback.Callback;
import com.torrenix.library.http.model.HttpHeaders;
import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.http.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

/**
 * A request built by chained calls and sent by execute(callback) over OkHttp. Relative URLs are
 * taken from GHttp's base URL; GHttp's common parameters and headers go first and the request's
 * own replace them. With mock(true) the request goes to its mockUrl instead.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    /**
     * One handler on the main looper, shared by every request for posting results.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    private boolean mock;
    private String mockUrl;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R mock(boolean mock) {
        this.mock = mock;
        return (R) this;
    }

    public R mockUrl(String mockUrl) {
        this.mockUrl = mockUrl;
        return (R) this;
    }

    /**
     * isReplace defaults to true; with false the value is added, so a=1 then a=2 with false sends
     * a=1&a=2. A null value empties the key, which then sends nothing and still hides a common a.
     */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    /**
     * String.valueOf writes 3 as 3.0 and large values in E notation, such as 1.0E7.
     */
    public R params(String key, double value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, File file, String fileName, MediaType contentType) {
        params.put(key, file, fileName, contentType);
        return (R) this;
    }

    public R params(HttpParams other) {
        params.put(other);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R headers(HttpHeaders other) {
        headers.put(other);
        return (R) this;
    }

    /** The parameters to send: the common ones, then this request's; null values dropped. */
    protected HttpParams allParams() {
        HttpParams all = new HttpParams();
        all.put(GHttp.getInstance().getCommonParams());
        // The request's set goes second: a key it holds replaces the whole common value list of
        // that key.
        all.put(params);
        return all;
    }

    protected HttpUrl.Builder urlBuilder() {
        // mockUrl is used only when mock is true and mockUrl is set; otherwise url is used.
        String target = mock && mockUrl != null ? mockUrl : url;
        // HttpUrl.parse gives null for anything that is not an absolute http or https URL, so a
        // relative path like v1/x gets the base URL in front. HttpUrl.get throws if the result is
        // still invalid.
        if (HttpUrl.parse(target) == null) target = GHttp.getInstance().getBaseUrl() + target;
        return HttpUrl.get(target).newBuilder();
    }

    /** Adds each text parameter to the URL's query. */
    protected static void spliceParams(HttpUrl.Builder builder, HttpParams params) {
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) builder.addQueryParameter(entry.getKey(), value);
        }
    }

    protected abstract okhttp3.Request.Builder generateRequest();

    public okhttp3.Request build() {
        // The tag is stored under Object.class, the key that GHttp.cancelTag reads.
        okhttp3.Request.Builder builder = generateRequest().tag(Object.class, tag);
        HttpHeaders all = new HttpHeaders();
        all.put(GHttp.getInstance().getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> entry : all.headersMap.entrySet()) {
            // Null values are skipped, and header() replaces any earlier value of the same name.
            if (entry.getValue() != null) builder.header(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Sends the request; the callback hears back on the main thread. The callback's own type
     * decides what the body converts to, whatever the request was declared with.
     */
    public void execute(Callback<?> anyCallback) {
        Callback<Object> callback = (Callback<Object>) anyCallback;
        // onStart runs on the thread that calls execute, before the request is built.
        callback.onStart(this);
        okhttp3.Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            // A bad URL fails here, with no network call; deliver still calls onFinish after
            // onError.
            deliver(callback, Response.error(e, null));
            return;
        }
        GHttp.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<Object> response;
                try {
                    // A non-2xx status becomes an error that keeps the raw response, so code()
                    // still gives the status.
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    response = Response.success(callback.convertResponse(raw), raw);
                } catch (Throwable e) {
                    response = Response.error(e, raw);
                } finally {
                    // The body is closed once conversion is done, so callbacks can read the status
                    // and headers from getRawResponse but not its body.
                    raw.close();
                }
                deliver(callback, response);
            }
        });
    }

    private static void deliver(Callback<Object> callback, Response<Object> response) {
        MAIN.post(() -> {
            // onFinish follows whichever of onSuccess or onError ran.
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
