package cn.ellazo.torrenix.cstore.module.bugTrace;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The bug tracker's JSON API, signed in by its session id.
 */
public interface BugTraceService {
    @GET("zentao/product-all.json")
    Call<ZenTaoCategoryBean> getProduct(@Query("zentaosid") String sessionId);

    @GET("zentao/user-all.json")
    Call<ZenTaoCategoryBean> getBugUser(@Query("zentaosid") String sessionId);
}
