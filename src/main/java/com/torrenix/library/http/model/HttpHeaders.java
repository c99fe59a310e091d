package com.torrenix.library.http.model;

import java.util.LinkedHashMap;

/**
 * Request headers. A null value overrides a common header of the same name and is not sent.
 */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) headersMap.put(key, value);
    }

    public void put(HttpHeaders other) {
        if (other != null) headersMap.putAll(other.headersMap);
    }
}
