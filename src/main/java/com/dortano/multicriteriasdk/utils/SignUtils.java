/*
 * Turns a parameter map into the sorted key=value string used for a signature; buildSignString
 * first flattens Gson-style values.
 */
package com.dortano.multicriteriasdk.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名内容：参数按键名升序，空值和 sign 不参与，以 key=value&amp;key=value 拼接
 */
public class SignUtils {
    public static String buildSignContent(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            Object v = e.getValue();
            // Null values, empty strings and the sign key itself are skipped, so {b=2, a=, sign=x}
            // gives b=2.
            if (v == null || "sign".equals(e.getKey()) || String.valueOf(v).isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(v);
        }
        return sb.toString();
    }

    /** As buildSignContent; nested objects and lists are written as JSON. */
    public static String buildSignString(Map<String, Object> params) {
        Map<String, Object> flat = new TreeMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            // Gson reads every JSON number as Double, so 3.0 is written as 3 and 3.5 stays 3.5.
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
            flat.put(e.getKey(), v instanceof Map || v instanceof Iterable ? JsonUtils.toJsonL(v) : v);
        }
        return buildSignContent(flat);
    }
}
