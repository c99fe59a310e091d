package cn.ellazo.torrenix.cstore.utils.jsonutils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Builds a JSON object for bridge callbacks; toString() gives its JSON text.
 */
public class JsonObjectBuilder {
    private static final Gson GSON = new Gson();
    private final JsonObject jsonObject = new JsonObject();

    public JsonObjectBuilder append(String key, Object value) {
        jsonObject.add(key, GSON.toJsonTree(value));
        return this;
    }

    public JsonObject build() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }
}
