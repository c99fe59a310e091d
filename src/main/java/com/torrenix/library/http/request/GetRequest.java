/*
 * Builds a GET whose URL comes from urlBuilder and whose query gets every common and request
 * parameter, with no body.
 */
package com.torrenix.library.http.request;

import com.torrenix.library.http.request.base.Request;

import okhttp3.HttpUrl;

/**
 * A GET: the parameters go into the URL's query.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        HttpUrl.Builder url = urlBuilder();
        spliceParams(url, allParams());
        return new okhttp3.Request.Builder().url(url.build()).get();
    }
}
