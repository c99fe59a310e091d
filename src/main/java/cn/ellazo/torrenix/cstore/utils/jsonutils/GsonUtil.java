package cn.ellazo.torrenix.cstore.utils.jsonutils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * JSON checks and conversions for bridge and route payloads.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    /** True when json is a JSON object or array. */
    public static boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) return false;
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() || element.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isBadJson(String json) {
        return !isGoodJson(json);
    }

    /** The JSON object in json; an empty object when json is empty or not an object. */
    public static JsonObject getRootJsonObject(String json) {
        if (TextUtils.isEmpty(json)) return new JsonObject();
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The value under key; null when the object is null, the key is missing or the value is JSON null. */
    public static JsonElement getKeyValue(JsonObject jsonObject, String key) {
        if (jsonObject == null || key == null) return null;
        JsonElement element = jsonObject.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public static JsonObject beanToJsonObject(Object bean) {
        JsonElement element = GSON.toJsonTree(bean);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    public static JsonArray ListToJsonArrary(List<?> list) {
        return list == null ? new JsonArray() : GSON.toJsonTree(list).getAsJsonArray();
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
