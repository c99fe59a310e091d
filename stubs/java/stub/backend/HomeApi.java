/*
 * The backend stand-in's endpoints for the home tab and the native screens around it (ads,
 * notices, feedback, bug trace, scan search), computed from the rows of seed.json.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

final class HomeApi {

    static void register(Backend backend) {
        registerScreens(backend);
        Store store = backend.store;
        // The home tab
        backend.route("/digitalstore/api/push/banner/list/v1.1", call -> Backend.ok(Store.array(store.find("banners",
                row -> row.get("online").getAsBoolean() && Store.text(row, "businessId").equals(business(store, call))))));
        backend.route("/digitalstore/api/menu/getUserMenu", call -> {
            JsonObject user = user(store, call);
            List<JsonObject> menus = store.find("menus", row -> Store.text(row, "businessId").equals(Store.text(user, "businessId")));
            // The user's common apps: those saved by the more screen, else all the business's apps.
            JsonObject saved = store.first("user_menus", row -> Store.text(row, "userId").equals(Store.text(user, "userId")));
            List<JsonObject> common = saved == null ? menus : java.util.Arrays.stream(Store.text(saved, "menuIds").split(","))
                    .flatMap(id -> menus.stream().filter(row -> Store.text(row, "menuId").equals(id))).toList();
            JsonObject out = new JsonObject();
            out.add("menuDTOList", Store.array(common));
            JsonArray groups = new JsonArray();
            for (String name : menus.stream().map(row -> Store.text(row, "groupName")).distinct().toArray(String[]::new)) {
                JsonObject group = new JsonObject();
                group.addProperty("groupName", name);
                group.add("menuList", Store.array(menus.stream().filter(row -> Store.text(row, "groupName").equals(name)).toList()));
                groups.add(group);
            }
            out.add("groupDTOList", groups);
            return Backend.ok(out);
        });
        backend.route("/digitalstore/api/menu/saveCommonMenu", call -> {
            String userId = Store.text(user(store, call), "userId");
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("menuIds", call.param("menuIds") == null ? "" : call.param("menuIds"));
            store.upsert("user_menus", saved -> Store.text(saved, "userId").equals(userId), row);
            return Backend.ok(true);
        });
        backend.route("/digitalstore/api/menu/getHotMenu", call -> {
            JsonObject out = new JsonObject();
            out.add("hotMenuDTOList", Store.array(store.find("menus", row -> row.get("hot").getAsBoolean()
                    && Store.text(row, "businessId").equals(business(store, call)))));
            return Backend.ok(out);
        });
        // The performance card: the store's sales summed; a store without sales has no card.
        backend.route("/performance/api/permission/loadPerformanceTile", call -> {
            List<JsonObject> sales = store.find("sales", row -> Store.text(row, "storeId").equals(call.param("storeId")));
            if (sales.isEmpty()) return Backend.ok(null);
            double amount = sales.stream().mapToDouble(row -> row.get("amount").getAsDouble()).sum();
            int orders = sales.stream().mapToInt(row -> row.get("orders").getAsInt()).sum();
            JsonArray performance = new JsonArray();
            performance.add(item("销售额", String.format(Locale.ROOT, "%.2f", amount)));
            performance.add(item("订单数", String.valueOf(orders)));
            performance.add(item("客单价", String.format(Locale.ROOT, "%.2f", amount / orders)));
            JsonObject out = new JsonObject();
            out.addProperty("title", call.param("storeName"));
            out.add("performance", performance);
            return Backend.ok(out);
        });
        // Broadcasts: the business's notices, and the store's rank by sales among its business's stores.
        backend.route("/digitalstore/api/broadcast/home", call -> {
            String businessId = call.param("businessId");
            JsonArray notices = new JsonArray();
            store.find("broadcasts", row -> Store.text(row, "businessId").equals(businessId)).forEach(row -> notices.add(Store.text(row, "text")));
            List<String> ranked = store.find("stores", row -> Store.text(row, "businessId").equals(businessId)).stream()
                    .sorted((a, b) -> Double.compare(sales(store, Store.text(b, "storeId")), sales(store, Store.text(a, "storeId"))))
                    .map(row -> Store.text(row, "storeId")).toList();
            JsonArray performance = new JsonArray();
            int rank = ranked.indexOf(call.param("storeId"));
            if (rank >= 0) performance.add("本店销售额排名第 " + (rank + 1) + " / " + ranked.size());
            JsonObject out = new JsonObject();
            out.add("noticeList", notices);
            out.add("performanceList", performance);
            return Backend.ok(out);
        });
        backend.route("/digitalstore/api/promotion/openDiscount", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("businessId", call.param("businessId"));
            out.addProperty("openDiscount", true);
            return Backend.ok(out);
        });
        backend.route("/digitalstore/api/task/home/current", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : store.find("tasks", row -> Store.text(row, "storeId").equals(call.param("storeId"))
                    && !"done".equals(Store.text(row, "status")))) {
                JsonObject task = new JsonObject();
                task.addProperty("taskId", Store.text(row, "taskId"));
                task.addProperty("taskName", Store.text(row, "taskName"));
                task.addProperty("linkUrl", Store.text(row, "linkUrl"));
                if (row.has("tagText")) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tagText", Store.text(row, "tagText"));
                    tag.addProperty("textColor", Store.text(row, "textColor"));
                    tag.addProperty("tagBgColor", Store.text(row, "tagBgColor"));
                    task.add("taskTagAttr", tag);
                }
                out.add(task);
            }
            return Backend.ok(out);
        });
        backend.route("/permission/api/employee/getEmployeeDetailByUserIdAndResourceId", call -> {
            JsonObject user = user(store, call);
            JsonObject out = new JsonObject();
            out.addProperty("name", Store.text(user, "name"));
            out.addProperty("erpCode", Store.text(user, "erpCode"));
            out.addProperty("empCode", Store.text(user, "empCode"));
            out.addProperty("address", Store.text(user, "address"));
            out.addProperty("qrCodeUrl", backend.url() + "/permission/api/employee/qrCode?userId=" + Store.text(user, "userId"));
            out.add("employeeHasRoleDTOList", Store.array(store.find("roles", row -> Store.text(row, "userId").equals(Store.text(user, "userId")))));
            out.add("employeeOrgAndTitleVOS", Store.array(store.find("titles", row -> Store.text(row, "userId").equals(Store.text(user, "userId")))));
            return Backend.ok(out);
        });
        // The employee's QR code (PNG), encoded by ZXing from the user's id and employee code.
        backend.route("/permission/api/employee/qrCode", call -> {
            JsonObject user = user(store, call);
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(
                    "userId=" + Store.text(user, "userId") + "&empCode=" + Store.text(user, "empCode"), com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
            okio.Buffer png = new okio.Buffer();
            javax.imageio.ImageIO.write(image, "png", png.outputStream());
            return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png").setBody(png);
        });
        backend.route("/digitalstore/api/vip/window", call -> {
            JsonObject vip = store.first("vip", row -> Store.text(row, "businessId").equals(business(store, call)));
            return Backend.ok(vip);
        });
        // The user's current organization: the store the request carries (the app's current store, as
        // picked), else the store kept for the user, with its business.
        backend.route("/performance/api/org/getHomeOrg", call -> {
            JsonObject user = user(store, call);
            JsonObject org = store.first("user_orgs", row -> Store.text(row, "userId").equals(Store.text(user, "userId")));
            String storeId = call.param("storeId") != null ? call.param("storeId") : call.header("storeId");
            JsonObject named = store.first("stores", row -> Store.text(row, "storeId").equals(storeId));
            JsonObject shop = named != null ? named : org == null ? null : store.first("stores", row -> Store.text(row, "storeId").equals(Store.text(org, "storeId")));
            if (shop == null) return Backend.ok(new JsonObject());
            JsonObject biz = store.first("businesses", row -> Store.text(row, "businessId").equals(Store.text(shop, "businessId")));
            JsonObject current = shop.deepCopy();
            current.addProperty("businessName", Store.text(biz, "businessName"));
            current.addProperty("orgNamePath", Store.text(biz, "businessName") + "/" + Store.text(shop, "storeName"));
            current.addProperty("isFullScope", false);
            JsonObject out = new JsonObject();
            out.add("currentStore", current);
            return Backend.ok(out);
        });
    }


    /** The message center, the pop-up ads and the read reports. */
    static void registerScreens(Backend backend) {
        Store store = backend.store;
        backend.route("/digitalstore/api/searchMessageInfoList", call -> {
            String userId = Store.text(user(store, call), "userId");
            boolean read = "1".equals(call.param("readStatus"));
            return Backend.ok(Store.array(store.find("messages", row -> Store.text(row, "userId").equals(userId)
                    && row.get("read").getAsBoolean() == read)));
        });
        backend.route("/digitalstore/api/messages/markAsRead", call -> {
            JsonObject message = store.first("messages", row -> Store.text(row, "id").equals(call.param("id")));
            if (message == null) return Backend.fail(404, "消息不存在");
            JsonObject read = message.deepCopy();
            read.addProperty("read", true);
            store.upsert("messages", row -> row == message, read);
            return Backend.ok(true);
        });
        backend.route("/digitalstore/api/messages/markAsReadBatch", call -> {
            String userId = Store.text(user(store, call), "userId");
            for (JsonObject message : store.find("messages", row -> Store.text(row, "userId").equals(userId))) {
                JsonObject read = message.deepCopy();
                read.addProperty("read", true);
                store.upsert("messages", row -> row == message, read);
            }
            return Backend.ok(true);
        });
        backend.route("/digitalstore/api/messages/unreadCount", call -> {
            String userId = Store.text(user(store, call), "userId");
            return Backend.ok(store.find("messages", row -> Store.text(row, "userId").equals(userId) && !row.get("read").getAsBoolean()).size());
        });
        // The first ad of an event (the full-screen ones under "fullScreen") the user has not reported read.
        backend.route("/digitalstore/api/push/popup", call -> popup(store, call, call.param("eventId")));
        backend.route("/digitalstore/api/push/fullScreen", call -> popup(store, call, "fullScreen"));
        backend.route("/digitalstore/api/push/read", call -> {
            if (store.first("pushes", row -> Store.text(row, "id").equals(call.param("pushId"))) == null) return Backend.fail(404, "推送不存在");
            JsonObject read = new JsonObject();
            read.addProperty("pushId", call.param("pushId"));
            read.addProperty("userId", Store.text(user(store, call), "userId"));
            read.addProperty("sourceId", call.param("sourceId"));
            store.insert("push_reads", read);
            return Backend.ok(null);
        });
        // The ad page's receipt, one per user and push: a repeated one is answered as taken.
        backend.route("/digitalstore/api/push/receipt", call -> {
            String pushId = call.param("pushId");
            if (store.first("pushes", row -> Store.text(row, "id").equals(pushId)) == null) return Backend.fail(404, "推送不存在");
            JsonObject receipt = new JsonObject();
            receipt.addProperty("pushId", pushId);
            receipt.addProperty("userId", Store.text(user(store, call), "userId"));
            store.upsert("push_receipts", row -> row.equals(receipt), receipt);
            return Backend.ok(null);
        });
        // Feedback categories and the solvers of a category.
        backend.route("/digitalstore/api/feedback/getFeedbackTypeList", call -> Backend.ok(Store.array(store.rows("feedback_types"))));
        backend.route("/digitalstore/api/feedback/querySolvePersonList", call -> Backend.ok(Store.array(store.find("solvers",
                row -> Store.text(row, "typeId").equals(call.param("typeId"))))));
        // A feedback and its handling: category and solver names joined from their tables.
        backend.route("/digitalstore/api/feedbackInfos/getAllByFeedbackId", call -> {
            JsonObject feedback = store.first("feedbacks", row -> Store.text(row, "id").equals(call.param("feedbackId")));
            if (feedback == null) return Backend.fail(404, "意见不存在");
            JsonObject out = feedback.deepCopy();
            JsonObject type = store.first("feedback_types", row -> Store.text(row, "id").equals(Store.text(feedback, "typeId")));
            out.addProperty("typeName", type == null ? "" : Store.text(type, "name"));
            JsonObject solver = store.first("solvers", row -> Store.text(row, "handlerId").equals(Store.text(feedback, "solverId")));
            out.addProperty("solverName", solver == null ? "" : Store.text(solver, "handlerName"));
            out.addProperty("canHandle", "待受理".equals(Store.text(feedback, "status")));
            out.add("records", Store.array(store.find("feedback_records", row -> Store.text(row, "feedbackId").equals(Store.text(feedback, "id")))));
            out.add("comments", Store.array(store.find("feedback_comments", row -> Store.text(row, "feedbackId").equals(Store.text(feedback, "id")))));
            return Backend.ok(out);
        });
        backend.route("/digitalstore/api/feedbackInfos/update", call -> updateFeedback(store, call));
        backend.route("/digitalstore/api/feedbackInfos/handle", call -> {
            JsonObject feedback = store.first("feedbacks", row -> Store.text(row, "id").equals(call.param("feedbackId")));
            if (feedback == null) return Backend.fail(404, "意见不存在");
            if (!"待受理".equals(Store.text(feedback, "status"))) return Backend.fail(400, "该意见已处理");
            boolean accept = "true".equals(call.param("accept"));
            JsonObject changed = feedback.deepCopy();
            changed.addProperty("status", accept ? "处理中" : "已驳回");
            store.upsert("feedbacks", row -> row == feedback, changed);
            record(store, Store.text(feedback, "id"), accept ? "已受理" : "已驳回");
            return Backend.ok(true);
        });
        backend.route("/digitalstore/api/feedbackInfos/comment", call -> {
            if (store.first("feedbacks", row -> Store.text(row, "id").equals(call.param("feedbackId"))) == null) return Backend.fail(404, "意见不存在");
            JsonObject comment = new JsonObject();
            comment.addProperty("feedbackId", call.param("feedbackId"));
            comment.addProperty("name", Store.text(user(store, call), "name"));
            comment.addProperty("content", call.param("content"));
            comment.addProperty("time", java.time.LocalDate.now().toString());
            store.insert("feedback_comments", comment);
            return Backend.ok(true);
        });
        // The bug tracker's product and user lists, in its {status, data: "<json>"} form.
        backend.route("/zentao/product-all.json", call -> zentao(store, "zentao_products", "products"));
        backend.route("/zentao/user-all.json", call -> zentao(store, "zentao_users", "users"));
        // A scanned code: a member code, goods of the store, or nothing found.
        backend.route("/digitalstore/api/scan/search", call -> {
            String code = call.param("barCode");
            JsonObject member = store.first("member_codes", row -> Store.text(row, "code").equals(code));
            JsonArray content = new JsonArray();
            if (member != null) {
                JsonObject item = new JsonObject();
                item.add("memberBarCodeDTO", member.deepCopy());
                content.add(item);
            } else {
                store.find("goods", row -> Store.text(row, "barCode").equals(code)).forEach(content::add);
            }
            JsonObject out = new JsonObject();
            out.add("content", content);
            return Backend.ok(out);
        });
        backend.route("/digitalstore/api/matureRemind/searchByBarCode", call -> {
            JsonObject out = new JsonObject();
            out.add("matureRemiderList", Store.array(store.find("mature_reminders", row -> Store.text(row, "barCode").equals(call.param("barCode"))
                    && Store.text(row, "storeId").equals(call.param("storeId")))));
            return Backend.ok(out);
        });
    }

    private static Object popup(Store store, Backend.Call call, String eventId) {
        String userId = Store.text(user(store, call), "userId");
        JsonObject push = store.first("pushes", row -> Store.text(row, "eventId").equals(eventId)
                && Store.text(row, "businessId").equals(business(store, call))
                && store.first("push_reads", read -> Store.text(read, "pushId").equals(Store.text(row, "id"))
                && Store.text(read, "userId").equals(userId)) == null);
        if (push == null) return Backend.ok(null);
        JsonObject out = new JsonObject();
        out.add("popInfo", push);
        return Backend.ok(out);
    }

    /** Sets the fields given (category, solver, solve time, anonymity, fix state) and records the change. */
    private static Object updateFeedback(Store store, Backend.Call call) {
        JsonObject feedback = store.first("feedbacks", row -> Store.text(row, "id").equals(call.param("feedbackId")));
        if (feedback == null) return Backend.fail(404, "意见不存在");
        JsonObject changed = feedback.deepCopy();
        for (String field : new String[]{"typeId", "solverId", "solveTime", "fixState"}) {
            if (call.param(field) != null) changed.addProperty(field, call.param(field));
        }
        if (call.param("anonymity") != null) changed.addProperty("anonymity", Boolean.parseBoolean(call.param("anonymity")));
        store.upsert("feedbacks", row -> row == feedback, changed);
        record(store, Store.text(feedback, "id"), "更新了处理信息");
        return Backend.ok(true);
    }

    private static void record(Store store, String feedbackId, String text) {
        JsonObject record = new JsonObject();
        record.addProperty("feedbackId", feedbackId);
        record.addProperty("time", java.time.LocalDate.now().toString());
        record.addProperty("text", text);
        store.insert("feedback_records", record);
    }

    private static JsonObject zentao(Store store, String table, String key) {
        JsonObject map = new JsonObject();
        for (JsonObject row : store.rows(table)) map.addProperty(Store.text(row, "code"), Store.text(row, "name"));
        JsonObject data = new JsonObject();
        data.add(key, map);
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        out.addProperty("data", data.toString());
        return out;
    }

    /** The signed-in user: the session's, else the one named by userId or phone, else the first. */
    static JsonObject user(Store store, Backend.Call call) {
        String cookie = call.header("Cookie");
        JsonObject session = cookie == null ? null : store.first("sessions", row -> cookie.contains(Store.text(row, "cookie")));
        String userId = session != null ? Store.text(session, "userId") : call.param("userId");
        String phone = call.param("phone");
        JsonObject user = store.first("users", row -> Store.text(row, "userId").equals(userId) || Store.text(row, "phone").equals(phone));
        return user != null ? user : store.rows("users").get(0);
    }

    /** The business of the request: its businessId parameter or header, else the user's. */
    static String business(Store store, Backend.Call call) {
        String id = call.param("businessId");
        if (id == null || id.isEmpty()) id = call.header("businessId");
        return id == null || id.isEmpty() ? Store.text(user(store, call), "businessId") : id;
    }

    private static double sales(Store store, String storeId) {
        return store.find("sales", row -> Store.text(row, "storeId").equals(storeId)).stream().mapToDouble(row -> row.get("amount").getAsDouble()).sum();
    }

    private static JsonObject item(String name, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("value", value);
        return item;
    }
}
