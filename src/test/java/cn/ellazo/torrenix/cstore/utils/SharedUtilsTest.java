/*
 * Checks shared helpers one at a time: common HTTP parameters appended to H5 URLs, JSON validation
 * and key reading, phone and email rules, and parsing a route query into a Bundle. Only the first
 * test touches shared state: it registers common params on the GHttp singleton.
 */
package cn.ellazo.torrenix.cstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.ellazo.torrenix.cstore.module.mine.login.UrlParamBean;
import cn.ellazo.torrenix.cstore.utils.jsonutils.GsonUtil;

import com.google.gson.JsonObject;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {

    /** The store parameters the home tab sets on GHttp reach H5 URLs, once each, after a hash route. */
    @Test
    public void pingUrlParamAppendsCommonParams() {
        // topOrgId and extendCode are put with null values, and none of the expected URLs contain
        // them.
        HttpParams params = new HttpParams();
        // The space in "b 1" is expected to come out encoded as %20.
        params.put("businessId", "b 1", true);
        params.put("storeId", "7", true);
        params.put("topOrgId", null, true);
        params.put("extendCode", null, true);
        GHttp.getInstance().addCommonParams(params);
        android.content.Context context = RuntimeEnvironment.getApplication();

        assertEquals("https://h5.example/page?businessId=b%201&storeId=7",
                UrlParamBean.pingUrlParam(context, "https://h5.example/page"));
        // The URL already has storeId=9. That value is kept rather than replaced, and only
        // businessId is appended after the existing query.
        assertEquals("https://h5.example/page?storeId=9&businessId=b%201",
                UrlParamBean.pingUrlParam(context, "https://h5.example/page?storeId=9"));
        // With a hash route, the params go after the route inside the fragment (#/task?...), and
        // the query before # keeps only a=1.
        assertEquals("https://h5.example/?a=1#/task?businessId=b%201&storeId=7",
                UrlParamBean.pingUrlParam(context, "https://h5.example/?a=1#/task"));
    }

    @Test
    public void gsonUtilChecksAndReadsJson() {
        assertTrue(GsonUtil.isGoodJson("{\"a\":1}"));
        assertTrue(GsonUtil.isGoodJson("[1]"));
        assertFalse(GsonUtil.isGoodJson("abc"));
        assertTrue(GsonUtil.isBadJson("{\"a\":"));
        // A JSON array as the root gives an empty object instead of failing.
        assertTrue(GsonUtil.getRootJsonObject("[1]").entrySet().isEmpty());
        JsonObject object = GsonUtil.getRootJsonObject("{\"phone\":null,\"uui\":\"x\"}");
        // A key whose JSON value is null reads back as Java null.
        assertNull(GsonUtil.getKeyValue(object, "phone"));
        assertEquals("x", GsonUtil.getKeyValue(object, "uui").getAsString());
    }

    @Test
    public void phoneAndEmailRules() {
        assertTrue(EditTextNumUtils.isMobileNO("13800000001"));
        // This has the same length as the valid number but a second digit of 2, so the rule checks
        // more than length. The next case fails on length alone, since it has 10 digits.
        assertFalse(EditTextNumUtils.isMobileNO("12800000001"));
        assertFalse(EditTextNumUtils.isMobileNO("1380000000"));
        // A country code with spaces and dashes is accepted, while a landline with an area code is
        // not.
        assertTrue(PhoneNumUtil.isAndroidPhone("+86 138-0000-0001"));
        assertFalse(PhoneNumUtil.isAndroidPhone("021-12345678"));
        assertTrue(EditTextNumUtils.checkEmail("a.b@store.example"));
        // "a@b" has no dot in its domain and is rejected.
        assertFalse(EditTextNumUtils.checkEmail("a@b"));
    }

    @Test
    public void routeQueryGoesIntoBundle() {
        Bundle bundle = new Bundle();
        IntentUtils.parseUrlWithBundle(bundle, "torrenix://cstore/react/index?path=Home&id=3&name=a%20b");
        assertEquals("Home", bundle.getString("path"));
        assertEquals("a b", bundle.getString("name"));
        // path, id and name make the three entries, and the percent-encoded space in name is
        // decoded.
        assertEquals(3, bundle.size());
    }
}
