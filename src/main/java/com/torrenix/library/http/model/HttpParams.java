package com.torrenix.library.http.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Request parameters: text values (several per key unless replaced) and files. A null value is
 * kept so that it overrides a common parameter of the same key, and is not sent.
 */
public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, FileWrapper> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key == null) return;
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace || value == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (value != null) values.add(value);
    }

    public void put(String key, File file, String fileName, MediaType contentType) {
        if (key != null && file != null) fileParamsMap.put(key, new FileWrapper(file, fileName, contentType));
    }

    /** Adds the other's values; the other's keys replace these. */
    public void put(HttpParams other) {
        if (other == null) return;
        for (Map.Entry<String, List<String>> entry : other.urlParamsMap.entrySet()) {
            urlParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        fileParamsMap.putAll(other.fileParamsMap);
    }

    public static class FileWrapper {
        public final File file;
        public final String fileName;
        public final MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
