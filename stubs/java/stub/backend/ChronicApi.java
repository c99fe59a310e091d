/*
 * The backend stand-in's chronic-care endpoints: member search, the home-page cards, IM sends,
 * the tag check, the form templates (filled with what was saved), record and detection saves, and
 * the trend data, all computed from the chronic* tables of seed.json and what the app saves.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class ChronicApi {
    private static final String API = "/mm-chronicdisease/api/chronic";
    /** Keys a save carries besides the form's own fields. */
    private static final List<String> META = Arrays.asList("businessId", "id", "patientId", "storeId", "storeName",
            "tag", "detectItem", "type", "detectChannel", "actionId");

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route(API + "/getPatientInfoForApp/V2", call -> {
            String key = call.param("key");
            JsonObject patient = store.first("chronicPatients", row -> Store.text(row, "businessId").equals(call.param("businessId"))
                    && (Store.text(row, "telephone").equals(key) || Store.text(row, "memberCardNo").equals(key)));
            return Backend.ok(patient == null ? null : member(store, patient));
        });
        backend.route(API + "/homePage", call -> {
            List<JsonObject> patients = store.find("chronicPatients", row -> Store.text(row, "businessId").equals(call.param("businessId")));
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            JsonArray cards = new JsonArray();
            cards.add(card("慢病服务", "/app/MemberTask/MemberTaskPackage", "建档人数", String.valueOf(patients.size()),
                    "今日检测", String.valueOf(store.find("chronicDetections", row -> Store.text(row, "detectTime").startsWith(today)).size())));
            cards.add(card("患者咨询", "/app/Chronicdisease/imService/index", "未读消息", String.valueOf(call.param("unreadCount")),
                    "群发记录", String.valueOf(store.rows("chronicImMessages").size())));
            return Backend.ok(cards);
        });
        backend.route("/chronicdisease/api/chronic/chronicGroupMessageResource/sendMsgToIm", call -> {
            JsonObject message = call.json().deepCopy();
            message.addProperty("messageId", UUID.randomUUID().toString());
            store.insert("chronicImMessages", message);
            JsonObject out = new JsonObject();
            out.addProperty("messageId", Store.text(message, "messageId"));
            out.addProperty("conversationId", conversation(message));
            return Backend.ok(out);
        });
        backend.route("/chronicdisease/api/chronic/chronicGroupMessageResource/conversations", call -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject message : store.rows("chronicImMessages")) {
                if (seen.contains(conversation(message))) continue;
                seen.add(conversation(message));
                JsonObject row = new JsonObject();
                row.addProperty("conversationId", conversation(message));
                row.addProperty("messageId", Store.text(message, "messageId"));
                out.add(row);
            }
            return Backend.ok(out);
        });
        backend.route(API + "/patient/getDiseaseItems/V2", call -> Backend.ok(items(store.rows("chronicDiseases"))));
        backend.route("/chronicdisease/api/chronic/checkTag", call -> {
            JsonObject patient = patient(store, call.param("patientId"));
            if (patient == null) return Backend.fail(404, "患者不存在");
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject disease : store.rows("chronicDiseases")) {
                JsonObject template = template(store, "disease", Store.text(disease, "tag"));
                if (template != null && !filled(template, patient.getAsJsonObject("records"))) open.add(disease);
            }
            JsonObject out = new JsonObject();
            out.addProperty("showFlag", !open.isEmpty() && !patient.get("neverRemind").getAsBoolean());
            out.addProperty("title", "该患者的慢病档案尚未完善，是否现在完善？");
            out.add("tagList", Store.array(open));
            return Backend.ok(out);
        });
        backend.route("/chronicdisease/api/chronic/neverCheckTag", call -> {
            JsonObject patient = patient(store, call.param("patientId"));
            if (patient != null) patient.addProperty("neverRemind", true);
            return Backend.ok(patient != null);
        });
        backend.route("/mm-chronicdisease/api/detection/plan/isUseNewPage", call -> {
            JsonObject settings = store.first("chronicSettings", row -> Store.text(row, "businessId").equals(call.param("businessId")));
            return Backend.ok(settings != null && settings.get("useNewDetectionPage").getAsBoolean());
        });
        backend.route(API + "/getDiseaseTemplate/V2", call -> form(store, "disease", call.param("tag"), call.param("patientId"), false));
        backend.route(API + "/patient/getPatientTemplatePage/V2", call ->
                form(store, "healthFile", call.param("type") == null ? "" : call.param("type"), call.param("patientId"), false));
        backend.route(API + "/getDetectTemplete/V2", call -> form(store, "detect", call.param("detectItem"), null, false));
        backend.route(API + "/detectData/getHistoryTemplete/V2", call -> form(store, "detect", call.param("detectItem"), null, true));
        backend.route(API + "/patient/updatePatientInfoApp/V2", call -> {
            JsonObject patient = patient(store, call.param("id"));
            if (patient == null) return Backend.fail(404, "患者不存在");
            JsonObject records = patient.getAsJsonObject("records");
            for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
                if (!META.contains(field.getKey())) records.add(field.getKey(), field.getValue());
            }
            return Backend.ok(message("保存成功"));
        });
        backend.route(API + "/detectData/saveHistoryData/V2", call -> {
            JsonObject missing = missing(store, call);
            if (missing != null) return missing;
            detection(store, call, call.param("detectTime"));
            return Backend.ok(message("保存成功"));
        });
        backend.route(API + "/detectData/V5/save", call -> {
            JsonObject missing = missing(store, call);
            if (missing != null) return missing;
            JsonObject result = suggest(detection(store, call, null));
            // A patient under an AI health plan is offered its AI report after a saved reading.
            JsonObject patient = patient(store, call.param("patientId"));
            result.addProperty("showAiFlag", patient != null && patient.has("aiReport") && patient.get("aiReport").getAsBoolean());
            return Backend.ok(result);
        });
        backend.route("/chronicdisease/api/chronic/detectData/getTips", call -> {
            JsonObject missing = missing(store, call);
            return missing != null ? missing : Backend.ok(suggest(values(call)));
        });
        backend.route("/chronicdisease/api/chronic/detectData/V4/pushMsg", call -> {
            JsonObject detection = store.first("chronicDetections", row -> Store.text(row, "detectId").equals(call.param("detectId")));
            if (detection == null) return Backend.fail(404, "检测记录不存在");
            detection.addProperty("pushType", call.param("pushType"));
            return Backend.ok(message("推送成功"));
        });
        backend.route("/mm-chronicdisease/api/sendDetectMsgByDetectId", call -> Backend.ok(
                store.first("chronicDetections", row -> Store.text(row, "detectId").equals(call.param("detectId"))) != null));
        backend.route("/mm-chronic-management/api/chronicManagement/servicePlan/diamond", call -> {
            JsonObject settings = store.first("chronicSettings", row -> Store.text(row, "businessId").equals(call.param("businessId")));
            JsonObject data = new JsonObject();
            data.addProperty("name", settings == null ? "" : Store.text(settings, "diamondName"));
            data.addProperty("status", "1");
            JsonObject out = new JsonObject();
            out.addProperty("success", settings != null);
            out.add("data", data);
            return Backend.ok(out);
        });
        backend.route(API + "/getForGlycosylatedPic", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : detections(store, call.param("patientId"), 3)) {
                JsonObject point = new JsonObject();
                String value = Store.text(d.getAsJsonObject("values"), "glycosylatedHemoglobin");
                point.addProperty("detectTime", Store.text(d, "detectTime"));
                point.addProperty("glycosylatedHemoglobin", value);
                point.addProperty("glycosylatedResultStatus", hba1cStatus(Float.parseFloat(value)));
                list.add(point);
            }
            JsonObject out = new JsonObject();
            out.add("glycosylatedList", list);
            return Backend.ok(out);
        });
        // The blood-pressure and blood-glucose trends: the patient's readings of the item, newest first.
        for (String[] trend : new String[][]{{"/get4BloodPressurePicForApp/V2", "1"}, {"/get4BloodGlucosePic/V2", "2"}}) {
            backend.route(API + trend[0], call -> {
                List<JsonObject> found = detections(store, call.param("patientId"), Integer.parseInt(trend[1]));
                JsonArray rows = new JsonArray();
                for (int i = found.size() - 1; i >= 0; i--) rows.add(reading(found.get(i)));
                return Backend.ok(rows);
            });
        }
        // The upload's body is never read or kept; each call only answers with a new random file
        // name under this server's address.
        backend.route("/store/api/file/postFile", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("fileUrl", backend.url() + "/files/" + UUID.randomUUID() + ".jpg");
            return Backend.ok(out);
        });
    }

    /** The member a message went to (its first receiver). */
    private static String conversation(JsonObject message) {
        JsonArray receivers = message.getAsJsonArray("receivers");
        return receivers == null || receivers.size() == 0 ? "" : Store.text(receivers.get(0).getAsJsonObject(), "userId");
    }

    private static JsonObject patient(Store store, String id) {
        return store.first("chronicPatients", row -> Store.text(row, "id").equals(id));
    }

    /** The patient as the member card shows it, with the tiles of the last readings. */
    private static JsonObject member(Store store, JsonObject patient) {
        JsonObject out = patient.deepCopy();
        out.remove("records");
        JsonArray tiles = new JsonArray();
        for (int item : new int[]{1, 2, 3}) {
            List<JsonObject> found = detections(store, Store.text(patient, "id"), item);
            if (!found.isEmpty()) tiles.add(reading(found.get(found.size() - 1)));
        }
        out.add("lastDetectResultList", tiles);
        return out;
    }

    /** One reading as a tile: its title, value, unit and time. */
    private static JsonObject reading(JsonObject detection) {
        JsonObject values = detection.getAsJsonObject("values");
        int item = detection.get("detectItem").getAsInt();
        JsonObject tile = new JsonObject();
        tile.addProperty("title", item == 1 ? "血压" : item == 2 ? "血糖" : item == 3 ? "糖化血红蛋白" : "血氧");
        tile.addProperty("value", item == 1 ? Store.text(values, "systolicBloodPressure") + "/" + Store.text(values, "diastolicBloodPressure")
                : item == 2 ? Store.text(values, "bloodGlucose") : item == 3 ? Store.text(values, "glycosylatedHemoglobin") : Store.text(values, "xueYangZhi"));
        tile.addProperty("unit", item == 1 ? "mmHg" : item == 2 ? "mmol/L" : "%");
        tile.addProperty("detectTime", Store.text(detection, "detectTime"));
        return tile;
    }

    private static List<JsonObject> detections(Store store, String patientId, int item) {
        List<JsonObject> found = store.find("chronicDetections", row -> Store.text(row, "patientId").equals(patientId)
                && row.get("detectItem").getAsInt() == item);
        found.sort((a, b) -> Store.text(a, "detectTime").compareTo(Store.text(b, "detectTime")));
        return found;
    }

    private static JsonObject card(String title, String jumpUrl, String d1, String v1, String d2, String v2) {
        JsonObject card = new JsonObject();
        card.addProperty("title", title);
        card.addProperty("jumpUrl", jumpUrl);
        JsonArray labels = new JsonArray();
        for (String[] l : new String[][]{{d1, v1}, {d2, v2}}) {
            JsonObject label = new JsonObject();
            label.addProperty("describe", l[0]);
            label.addProperty("value", l[1]);
            labels.add(label);
        }
        card.add("labels", labels);
        return card;
    }

    private static JsonObject items(List<JsonObject> diseases) {
        JsonObject out = new JsonObject();
        out.add("items", Store.array(diseases));
        return out;
    }

    private static JsonObject template(Store store, String kind, String key) {
        return store.first("chronicTemplates", row -> Store.text(row, "kind").equals(kind) && Store.text(row, "key").equals(key));
    }

    /** Whether every required cell of the template has a value in the records. */
    private static boolean filled(JsonObject template, JsonObject records) {
        for (JsonElement group : template.getAsJsonArray("groups")) {
            for (JsonElement cell : group.getAsJsonArray()) {
                JsonObject c = cell.getAsJsonObject();
                if (c.get("cellRequired").getAsBoolean() && Store.text(records, Store.text(c, "identifierfield")).isEmpty()) return false;
            }
        }
        return true;
    }

    /** The template as a FormModel, its cells filled from the patient's records. */
    private static Object form(Store store, String kind, String key, String patientId, boolean history) {
        JsonObject template = template(store, kind, key);
        if (template == null) return Backend.fail(404, "模板不存在");
        JsonObject patient = patientId == null ? null : patient(store, patientId);
        JsonObject records = patient == null ? new JsonObject() : patient.getAsJsonObject("records");
        JsonArray groups = template.getAsJsonArray("groups").deepCopy();
        for (JsonElement group : groups) {
            for (JsonElement cell : group.getAsJsonArray()) {
                JsonObject c = cell.getAsJsonObject();
                String value = Store.text(records, Store.text(c, "identifierfield"));
                c.addProperty("cellContent", value);
                if (c.has("cellOptions")) {
                    List<String> chosen = Arrays.asList(value.split(";"));
                    for (JsonElement option : c.getAsJsonArray("cellOptions")) {
                        option.getAsJsonObject().addProperty("selected", chosen.contains(Store.text(option.getAsJsonObject(), "id")));
                    }
                }
            }
        }
        if (history) {
            JsonObject time = new JsonObject();
            time.addProperty("cellTitle", "检测时间");
            time.addProperty("cellType", "cellTypeShortText");
            time.addProperty("identifierfield", "detectTime");
            time.addProperty("cellRequired", true);
            time.addProperty("editable", true);
            time.addProperty("cellPlaceholder", "yyyy-MM-dd HH:mm");
            groups.get(0).getAsJsonArray().add(time);
        }
        JsonObject body = new JsonObject();
        body.add("group", groups);
        JsonObject out = new JsonObject();
        out.addProperty("title", Store.text(template, "title"));
        out.add("body", body);
        return Backend.ok(out);
    }

    /** The refusal of a reading whose detect template has an empty required cell, else null. */
    private static JsonObject missing(Store store, Backend.Call call) {
        JsonObject template = template(store, "detect", call.param("detectItem"));
        if (template == null) return toJson(Backend.fail(404, "检测项目不存在"));
        JsonObject values = values(call);
        for (JsonElement group : template.getAsJsonArray("groups")) {
            for (JsonElement cell : group.getAsJsonArray()) {
                JsonObject c = cell.getAsJsonObject();
                if (c.get("cellRequired").getAsBoolean() && Store.text(values, Store.text(c, "identifierfield")).isEmpty()) {
                    return toJson(Backend.fail(400, Store.text(c, "cellTitle") + "不能为空"));
                }
            }
        }
        return null;
    }

    private static JsonObject toJson(Map<String, Object> envelope) {
        return Backend.GSON.toJsonTree(envelope).getAsJsonObject();
    }

    private static JsonObject values(Backend.Call call) {
        JsonObject values = new JsonObject();
        for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
            if (!META.contains(field.getKey()) && !field.getKey().equals("detectTime")) values.add(field.getKey(), field.getValue());
        }
        values.addProperty("detectItem", call.param("detectItem"));
        return values;
    }

    private static JsonObject detection(Store store, Backend.Call call, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("detectId", "D" + UUID.randomUUID().toString().substring(0, 8));
        row.addProperty("patientId", call.param("patientId"));
        row.addProperty("detectItem", Integer.parseInt(call.param("detectItem")));
        JsonObject values = values(call);
        values.remove("detectItem");
        row.add("values", values);
        row.addProperty("detectChannel", call.param("detectChannel"));
        row.addProperty("detectTime", time != null ? time : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        store.insert("chronicDetections", row);
        return row;
    }

    /** The result of a reading: its status (1 normal, 2 above range) and the advice. */
    private static JsonObject suggest(JsonObject reading) {
        JsonObject values = reading.has("values") ? reading.getAsJsonObject("values") : reading;
        String item = Store.text(reading, "detectItem");
        int status;
        switch (item) {
            case "1":
                status = number(values, "systolicBloodPressure") < 140 && number(values, "diastolicBloodPressure") < 90 ? 1 : 2;
                break;
            case "2":
                status = number(values, "bloodGlucose") < 7.0 ? 1 : 2;
                break;
            case "3":
                status = Integer.parseInt(hba1cStatus(number(values, "glycosylatedHemoglobin")));
                break;
            default:
                status = number(values, "xueYangZhi") >= 95 ? 1 : 2;
        }
        JsonObject out = new JsonObject();
        out.addProperty("detectId", Store.text(reading, "detectId"));
        out.addProperty("detectStatus", status);
        out.addProperty("detectResult", status == 1 ? "正常" : "偏高");
        out.addProperty("suggest", status == 1 ? "请继续保持良好的生活习惯" : "建议复测并咨询医生");
        out.addProperty("showAiFlag", false);
        return out;
    }

    private static float number(JsonObject values, String field) {
        try {
            return Float.parseFloat(Store.text(values, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** HbA1c: 1 normal (below 6.5), 3 good (below 7), 4 poor (below 8), 5 bad. */
    private static String hba1cStatus(float value) {
        return value < 6.5f ? "1" : value < 7f ? "3" : value < 8f ? "4" : "5";
    }

    private static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("message", text);
        return out;
    }
}
