/*
 * Stand-in for the sign-in the app expects to have happened (its login screen and the sign-in
 * service are not rebuilt): signs in as the one user the backend stand-in holds, through its
 * login endpoint, and keeps the user, business, store and cookie through UserManager as a
 * sign-in does.
 */
package stub.backend;

import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class SignIn {

    public static void signIn(Backend backend) throws java.io.IOException {
        JsonObject seedUser = backend.store.rows("users").get(0);
        Request request = new Request.Builder().url(backend.url() + ApiConstant.loginbyPhonepass)
                .post(new FormBody.Builder().add("phone", Store.text(seedUser, "phone"))
                        .add("password", Store.text(seedUser, "password")).build()).build();
        JsonObject data;
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
        UserBean user = Backend.GSON.fromJson(data, UserBean.class);
        user.isLogin = true;
        UserManager.getInstance().saveUserInfo(user);
        BizInfoRes.BizInfoBean business = new BizInfoRes.BizInfoBean();
        JsonObject businessRow = backend.store.first("businesses", row -> Store.text(row, "businessId").equals(user.businessId));
        business.businessId = user.businessId;
        business.businessName = Store.text(businessRow, "businessName");
        business.topOrgId = Store.text(businessRow, "topOrgId");
        for (JsonElement store : data.getAsJsonArray("stores")) {
            business.storeList.add(Backend.GSON.fromJson(store, StoreInfoRes.StoreInfoBean.class));
        }
        BizInfoRes info = new BizInfoRes();
        info.setCurBusiness(business);
        UserManager.getInstance().saveBusinessInfo(info);
        UserManager.getInstance().saveCookie(new UserManager.CookieBean(Store.text(data, "cookie")));
    }
}
