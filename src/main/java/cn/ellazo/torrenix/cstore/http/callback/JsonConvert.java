package cn.ellazo.torrenix.cstore.http.callback;

import com.torrenix.library.http.utils.Convert;

import java.lang.reflect.Type;

/**
 * Turns a response body into the given type with Gson; String gives the body as it is.
 */
public class JsonConvert<T> {
    private final Type type;

    public JsonConvert(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        String body = response.body() == null ? "" : response.body().string();
        if (type == String.class) return (T) body;
        T result = Convert.fromJson(body, type);
        if (result == null) throw new IllegalStateException("空的响应");
        return result;
    }
}
