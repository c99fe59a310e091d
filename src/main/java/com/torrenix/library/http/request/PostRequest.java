/*
 * Builds a POST body in one of three ways, checked in order: a set JSON string wins, then
 * multipart, then a URL-encoded form. Common and request parameters come merged from allParams, so
 * the choice depends on the merged set, including any common file.
 */
package com.torrenix.library.http.request;

import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.http.request.base.Request;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A POST: a JSON body (upJson, the parameters then go into the URL's query), a multipart body
 * (isMultipart or any file), or a form.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Null until upJson is called; once set, JSON mode is chosen whatever the other flags are.
     */
    private String json;
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(JSONObject json) {
        // The object is turned into text at this call, so later changes to it are not sent.
        return upJson(json.toString());
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        HttpUrl.Builder url = urlBuilder();
        HttpParams all = allParams();
        RequestBody body;
        if (json != null) {
            // In this branch, text parameters go to the URL query and file parameters are not
            // sent.
            spliceParams(url, all);
            body = RequestBody.create(json, JSON);
        } else if (multipart || !all.fileParamsMap.isEmpty()) {
            MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : all.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) parts.addFormDataPart(entry.getKey(), value);
            }
            for (Map.Entry<String, HttpParams.FileWrapper> entry : all.fileParamsMap.entrySet()) {
                HttpParams.FileWrapper file = entry.getValue();
                parts.addFormDataPart(entry.getKey(), file.fileName, RequestBody.create(file.file, file.contentType));
            }
            body = parts.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : all.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value);
            }
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(url.build()).post(body);
    }
}
