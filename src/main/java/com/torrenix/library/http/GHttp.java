package com.torrenix.library.http;

import com.torrenix.library.http.model.HttpHeaders;
import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The app's HTTP entry: get(url) and post(url) start a request; the base URL, common parameters
 * and common headers apply to every request.
 */
public class GHttp {
    private static final GHttp INSTANCE = new GHttp();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final HttpParams commonParams = new HttpParams();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private Supplier<String> baseUrl = () -> "";

    public static GHttp getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels the requests tagged with this object. */
    public static void cancelTag(Object tag) {
        for (Call call : INSTANCE.okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag(Object.class))) call.cancel();
        }
        for (Call call : INSTANCE.okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag(Object.class))) call.cancel();
        }
    }

    /** Where relative URLs go; read at each request, so a change of environment applies at once. */
    public GHttp setBaseUrl(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl.get();
    }

    public GHttp addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public GHttp addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
