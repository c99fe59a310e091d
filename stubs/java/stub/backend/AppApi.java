/*
 * The backend stand-in's app endpoints. Sign-in is a service that is not rebuilt: one user and its
 * stores, from seed.json; it checks the phone and password it holds and hands out a session cookie.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

final class AppApi {

    static void register(Backend backend) {
        backend.route("/api/loginbyPhonepass", call -> {
            JsonObject user = backend.store.first("users", row -> Store.text(row, "phone").equals(call.param("phone")));
            if (user == null || !Store.text(user, "password").equals(call.param("password"))) {
                return Backend.fail(401, "手机号或密码错误");
            }
            JsonObject out = user.deepCopy();
            out.remove("password");
            String cookie = "SESSION=" + UUID.randomUUID();
            backend.store.insert("sessions", session(cookie, Store.text(user, "userId")));
            out.addProperty("cookie", cookie);
            out.add("stores", Store.array(backend.store.find("stores",
                    row -> Store.text(row, "businessId").equals(Store.text(user, "businessId")))));
            return Backend.ok(out);
        });
        // Store search: the stores whose name, id or ERP code holds the keyword.
        backend.route("/digitalstore/api/checkShop/checkShopTaskInfo/search/store", call -> {
            String key = call.param("keys") == null ? "" : call.param("keys");
            return Backend.ok(Store.array(backend.store.find("stores", row -> Store.text(row, "storeName").contains(key)
                    || Store.text(row, "storeId").contains(key) || Store.text(row, "erpCode").contains(key))));
        });
    }

    private static JsonObject session(String cookie, String userId) {
        JsonObject row = new JsonObject();
        row.addProperty("cookie", cookie);
        row.addProperty("userId", userId);
        return row;
    }
}
