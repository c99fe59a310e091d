/*
 * The TencentLocation handed over is a dynamic proxy. Only latitude, longitude, address, provider
 * and time carry values, and equals and hashCode go by identity. Every other getter returns zero,
 * false or null. The listener always gets ERROR_OK, on a later main-thread turn rather than inside
 * the call.
 */
package stub.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import java.lang.reflect.Proxy;

import cn.ellazo.torrenix.cstore.app.GJTencentLocationManager;

/**
 * Stands in for the Tencent location engine (native, does not run on the JVM): answers every
 * request on the main thread with one location set by the system properties
 * stub.location.latitude, stub.location.longitude and stub.location.address.
 */
public class FixedLocation implements GJTencentLocationManager.LocationProvider {

    public static void install() {
        GJTencentLocationManager.getInstance().setLocationProvider(new FixedLocation());
    }

    @Override
    public void requestSingleFreshLocation(Context context, TencentLocationListener listener) {
        double latitude = Double.parseDouble(System.getProperty("stub.location.latitude", "31.2304"));
        double longitude = Double.parseDouble(System.getProperty("stub.location.longitude", "121.4737"));
        String address = System.getProperty("stub.location.address", "上海市黄浦区人民大道");
        TencentLocation location = (TencentLocation) Proxy.newProxyInstance(TencentLocation.class.getClassLoader(),
                new Class<?>[]{TencentLocation.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLatitude": return latitude;
                        case "getLongitude": return longitude;
                        case "getAddress": return address;
                        case "getProvider": return TencentLocation.NETWORK_PROVIDER;
                        case "getTime": return System.currentTimeMillis();
                        case "toString": return "FixedLocation(" + latitude + "," + longitude + "," + address + ")";
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == long.class) return 0L;
                    if (type == float.class) return 0f;
                    if (type == double.class) return 0d;
                    if (type == boolean.class) return false;
                    return null;
                });
        new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(location, TencentLocation.ERROR_OK, "ok"));
    }
}
