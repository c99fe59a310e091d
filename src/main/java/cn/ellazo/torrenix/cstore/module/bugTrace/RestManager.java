package cn.ellazo.torrenix.cstore.module.bugTrace;

import cn.ellazo.torrenix.cstore.app.ApiManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on the environment's API host.
 */
public class RestManager {
    private static final RestManager INSTANCE = new RestManager();

    public static RestManager getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(ApiManager.getInstance().getBaseURL() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, as Retrofit gives them on Android.
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(service);
    }
}
