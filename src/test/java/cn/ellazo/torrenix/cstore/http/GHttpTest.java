/*
 * Exercises GHttp against the test backend with a GET that has a query parameter, a form POST with
 * right and wrong passwords, and a request to an unknown path. Callbacks record into a Heard
 * holder, and await turns the main looper until onGFinish has run.
 */
package cn.ellazo.torrenix.cstore.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreInfoRes;

import com.google.gson.JsonObject;
import com.torrenix.library.http.GHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GHttpTest {

    /**
     * Runs after each test so that calls still in flight end before the next test starts.
     */
    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    /** What a callback heard, filled on the main thread. */
    static class Heard<T> {
        final AtomicReference<GResponse<T>> success = new AtomicReference<>();
        /**
         * Holds the error code followed by its message, so index 0 is the code.
         */
        final List<Object> error = new ArrayList<>();
        boolean finished;
    }

    /**
     * Returns a callback that stores each outcome into heard, for tests that check errors as well
     * as success.
     */
    static <T> GJCallback<T> recorder(Heard<T> heard) {
        return new GJCallback<T>(null) {
            @Override
            public void onGSuccess(GResponse<T> response) {
                heard.success.set(response);
            }

            @Override
            protected void onGError(int code, String msg) {
                heard.error.add(code);
                heard.error.add(msg);
            }

            @Override
            public void onGFinish() {
                heard.finished = true;
            }
        };
    }

    static void await(Heard<?> heard) throws InterruptedException {
        // Waits about five seconds in 10 ms sleeps, and each sleep is followed by idling the main
        // looper so that posted callbacks run.
        for (int i = 0; i < 500 && !heard.finished; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with this message if onGFinish never ran in time.
        assertTrue("callback finished", heard.finished);
    }

    @Before
    public void setUp() {
        // Points every API and web host constant at the test backend before each test.
        StartApp.backend();
    }

    @Test
    public void getFiltersStoresByKey() throws Exception {
        Heard<List<StoreInfoRes.StoreInfoBean>> heard = new Heard<>();
        // With mock off, the test expects the request to go to the backend and the mock URL never
        // to be contacted.
        GHttp.get("/digitalstore/api/checkShop/checkShopTaskInfo/search/store").mock(false)
                .mockUrl("http://203.0.113.16:7780/never").params("keys", "人民").execute(new GJCallback<List<StoreInfoRes.StoreInfoBean>>(null) {
                    @Override
                    public void onGSuccess(GResponse<List<StoreInfoRes.StoreInfoBean>> response) {
                        heard.success.set(response);
                    }

                    @Override
                    public void onGFinish() {
                        heard.finished = true;
                    }
                });
        await(heard);
        assertTrue(heard.success.get().isOk());
        assertEquals(1, heard.success.get().data.size());
        assertEquals("人民路店", heard.success.get().data.get(0).storeName);
    }

    @Test
    public void postFormSignsInAndWrongPasswordIsRefused() throws Exception {
        Heard<JsonObject> heard = new Heard<>();
        GHttp.post(ApiConstant.loginbyPhonepass).params("phone", "13800000001").params("password", "store123").execute(recorder(heard));
        await(heard);
        assertTrue(heard.success.get().isOk());

        Heard<JsonObject> refused = new Heard<>();
        GHttp.post(ApiConstant.loginbyPhonepass).params("phone", "13800000001").params("password", "nope").execute(recorder(refused));
        await(refused);
        // A wrong password still arrives through onGSuccess, as a response whose isOk is false and
        // whose msg carries the refusal.
        assertFalse(refused.success.get().isOk());
        assertEquals("手机号或密码错误", refused.success.get().msg);
    }

    @Test
    public void errorAnswerReachesOnGError() throws Exception {
        Heard<Object> heard = new Heard<>();
        GHttp.get("/no/such/endpoint").execute(recorder(heard));
        await(heard);
        // An HTTP 404 skips onGSuccess and reports the status code to onGError.
        assertEquals(null, heard.success.get());
        assertEquals(404, heard.error.get(0));
    }
}
