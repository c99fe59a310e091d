package com.dortano.multicriteriasdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON 工具：字段名即键名
 */
public class JsonUtils {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Serialises obj by its field names; null fields are left out. */
    public static String toJsonL(Object obj) {
        return GSON.toJson(obj);
    }

    public static String toJson(Object obj) {
        return obj == null ? "" : GSON.toJson(obj);
    }

    /** Returns null when json is empty or not of the given shape. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** Field name to value (numbers, strings, nested maps and lists) of obj. */
    public static Map<String, Object> convertToMap(Object obj) {
        return GSON.fromJson(GSON.toJson(obj), new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
