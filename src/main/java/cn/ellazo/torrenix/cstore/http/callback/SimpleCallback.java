/*
 * Parses the raw HTTP body into a GResponse whose data type comes from the subclass's type
 * argument, found by reflection. The library calls convertResponse first, and it parses the body
 * through JsonConvert. It then calls onSuccess(Response), which takes the parsed object, parses it
 * again if it is still a String, and passes the envelope to the abstract onSuccess.
 */
package cn.ellazo.torrenix.cstore.http.callback;

import cn.ellazo.torrenix.cstore.http.model.GResponse;

import com.google.gson.reflect.TypeToken;
import com.torrenix.library.http.callback.AbsCallback;
import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.utils.Convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback that hands the envelope, typed by the subclass's argument, to onSuccess. A body
 * converted to a String is read as the envelope.
 */
public abstract class SimpleCallback<T> extends AbsCallback<Object> {

    public abstract void onSuccess(GResponse<T> result);

    /** GResponse of the subclass's type argument. */
    protected Type envelopeType() {
        Type self = getClass().getGenericSuperclass();
        // Climbs the superclass chain until it reaches a parameterized superclass. For an
        // anonymous GJCallback<List<X>>, the first superclass is already GJCallback<List<X>>, so
        // the loop does not run and the data type is List<X>.
        for (Class<?> c = getClass(); !(self instanceof ParameterizedType) && c.getSuperclass() != null; c = c.getSuperclass()) {
            self = c.getSuperclass().getGenericSuperclass();
        }
        // When no parameterized superclass is found, the payload is parsed as Object.
        Type data = self instanceof ParameterizedType ? ((ParameterizedType) self).getActualTypeArguments()[0] : Object.class;
        return TypeToken.getParameterized(GResponse.class, data).getType();
    }

    @Override
    public Object convertResponse(okhttp3.Response response) throws Throwable {
        return new JsonConvert<GResponse<T>>(envelopeType()).convertResponse(response);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Response<Object> response) {
        Object body = response.body();
        // A String body is parsed as the envelope JSON here. Any other body is assumed to be the
        // GResponse that convertResponse already produced.
        onSuccess(body instanceof String ? (GResponse<T>) Convert.fromJson((String) body, envelopeType()) : (GResponse<T>) body);
    }
}
