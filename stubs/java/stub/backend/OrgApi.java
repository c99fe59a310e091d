/*
 * The backend stand-in's organisation tree, for the org/store picker: the top level lists the
 * businesses (orgId = topOrgId), a business lists its stores (orgId = storeId), a store has none.
 * Computed from the seed's businesses and stores.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OrgApi {

    static void register(Backend backend) {
        backend.route("/performance/api/org/children", call -> {
            String orgId = call.param("orgId");
            List<JsonObject> children = new ArrayList<>();
            if (orgId == null || orgId.isEmpty()) {
                for (JsonObject business : backend.store.find("businesses", row -> true)) {
                    children.add(org(business, Store.text(business, "topOrgId"), Store.text(business, "businessName")));
                }
            } else {
                for (JsonObject business : backend.store.find("businesses", row -> orgId.equals(Store.text(row, "topOrgId")))) {
                    String businessId = Store.text(business, "businessId");
                    for (JsonObject store : backend.store.find("stores", row -> businessId.equals(Store.text(row, "businessId")))) {
                        children.add(org(store, Store.text(store, "storeId"), Store.text(store, "storeName")));
                    }
                }
            }
            return Backend.ok(Store.array(children));
        });
    }

    /** The business or store row as an org: its own fields, with orgId and orgName. */
    private static JsonObject org(JsonObject source, String orgId, String orgName) {
        JsonObject row = source.deepCopy();
        row.addProperty("orgId", orgId);
        row.addProperty("orgName", orgName);
        return row;
    }
}
