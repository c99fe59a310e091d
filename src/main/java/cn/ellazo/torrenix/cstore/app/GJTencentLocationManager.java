package cn.ellazo.torrenix.cstore.app;

import android.content.Context;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * One-shot location fixes through Tencent location. The provider can be replaced (the JVM build
 * installs a stand-in, since the SDK's engine is native).
 */
public class GJTencentLocationManager {
    private static final GJTencentLocationManager INSTANCE = new GJTencentLocationManager();

    /** Answers one location request through the listener. */
    public interface LocationProvider {
        void requestSingleFreshLocation(Context context, TencentLocationListener listener);
    }

    private LocationProvider provider = new SdkProvider();

    public static GJTencentLocationManager getInstance() {
        return INSTANCE;
    }

    public void setLocationProvider(LocationProvider provider) {
        this.provider = provider == null ? new SdkProvider() : provider;
    }

    /** Requests one fresh fix with address; the listener gets it on the main thread. */
    public void requestSingleFreshLocation(Context context, TencentLocationListener listener) {
        provider.requestSingleFreshLocation(context.getApplicationContext(), listener);
    }

    private static class SdkProvider implements LocationProvider {
        @Override
        public void requestSingleFreshLocation(Context context, TencentLocationListener listener) {
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                    .setAllowGPS(true);
            int code = TencentLocationManager.getInstance(context)
                    .requestSingleFreshLocation(request, listener, Looper.getMainLooper());
            if (code != 0) {
                listener.onStatusUpdate("request", code, "location request refused");
            }
        }
    }
}
