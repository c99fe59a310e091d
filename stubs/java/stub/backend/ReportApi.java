/*
 * The backend stand-in's report endpoints (performance and commission reports). Every figure is
 * computed from the "report_sales" rows of seed.json (each row a sold line; "day" counts days back from
 * today), the "employees", "report_tasks", "orgs" and "achMenus" rows: totals are sums, rankings are orderings.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * Registers the report routes; most handlers read rows through sales(), which keeps report_sales
 * rows whose date (today minus "day") lies in period()'s range, whose store matches scope() unless
 * that is null or "100", and whose empCode matches the asked employee, taken from the session
 * cookie on employee paths when no code is given. Results are then often grouped by a field in
 * first-seen order, ranked by measure() (a sum, or a count of distinct orderNo), cut by pageNum
 * and pageSize (defaults 1 and 20), and written with fmt, which gives 12.0 as "12" and 3.456 as
 * "3.46".
 */
final class ReportApi {
    private static final String[][] MEASURES = {{"amount", "销售额"}, {"gross", "毛利额"}, {"orders", "单数"}};

    static void register(Backend backend) {
        Function<Backend.Call, Object> rank = call -> rankTable(backend, call);
        backend.route("/performance/api/operateBaseResource/getGrowthRankList", rank::apply);
        backend.route("/performance/api/storemaster/getGrowthRankList", rank::apply);
        backend.route("/performance/api/dataOverview/getTrendData", call -> Backend.ok(trend(backend, call)));
        backend.route("/performance/api/dataOverview/getMarkedDate", call -> {
            TreeSet<String> days = new TreeSet<>();
            for (JsonObject row : sales(backend, call, 6)) days.add(date(row));
            JsonArray out = new JsonArray();
            for (String day : days) out.add(obj("date", day));
            return Backend.ok(out);
        });
        backend.route("/performance/api/storemaster/getRealOverView", call -> Backend.ok(overview(backend, call)));
        backend.route("/performance/api/storemaster/getEmployeeRealOverView", call -> {
            List<JsonObject> rows = sales(backend, call, 6);
            JsonObject out = new JsonObject();
            out.add("dataList", figures(rows));
            JsonArray charts = new JsonArray();
            charts.add(categoryChart("品类销售额", rows, "amount"));
            charts.add(categoryChart("品类毛利额", rows, "gross"));
            out.add("chartCellAnalysisDTOList", charts);
            out.add("taskInfoList", tasks(backend, call, rows, false));
            return Backend.ok(out);
        });
        backend.route("/cstore-report/api/employee/hrPieChart", call -> {
            JsonObject out = new JsonObject();
            JsonArray charts = new JsonArray();
            charts.add(categoryChart("品类销售占比", sales(backend, call, 6), "amount"));
            out.add("chartCellAnalysisDTOList", charts);
            return Backend.ok(out);
        });
        backend.route("/performance/api/storemaster/getOrgPerson", call -> {
            JsonArray users = new JsonArray();
            JsonObject selected = null;
            for (JsonObject emp : backend.store.find("employees", e -> Store.text(e, "storeId").equals(call.param("storeId")))) {
                users.add(emp);
                if (selected == null || Store.text(emp, "id").equals(call.param("userId"))) selected = emp;
            }
            JsonObject out = new JsonObject();
            out.add("selectedUser", selected);
            out.add("userList", users);
            return Backend.ok(out);
        });
        backend.route("/performance/api/overviewInfo/getOverviewInfo", call -> {
            List<JsonObject> rows = sales(backend, call, 1);
            JsonObject out = new JsonObject();
            JsonArray items = figures(rows);
            items.add(item("门店数", String.valueOf(rows.stream().map(r -> Store.text(r, "storeId")).distinct().count()), "家"));
            out.add("items", items);
            return Backend.ok(out);
        });
        backend.route("/performance/api/shangcai/getOverviewInfo", call -> {
            List<JsonObject> rows = sales(backend, call, 6);
            JsonObject out = new JsonObject();
            JsonArray items = figures(rows);
            items.add(item("销售数量", fmt(sum(rows, "qty")), "件"));
            out.add("items", items);
            return Backend.ok(out);
        });
        backend.route("/cstore-report/api/employee/statisticsList", call -> {
            List<JsonObject> rows = sales(backend, call, 6);
            JsonArray list = new JsonArray();
            list.add(stat("提成合计", fmt(sum(rows, "commission")), 1));
            list.add(stat("商品销售额", fmt(sum(rows, "amount")), 2));
            list.add(stat("订单数", String.valueOf(orders(rows)), 3));
            JsonObject out = new JsonObject();
            out.add("statisticsList", list);
            return Backend.ok(out);
        });
        backend.route("/cstore-report/api/employee/goodsInfoList", call -> {
            String field = "1".equals(call.param("orderType")) ? "gross" : "amount";
            List<Map.Entry<String, List<JsonObject>>> groups = new ArrayList<>(group(sales(backend, call, 6), "goods").entrySet());
            groups.sort(Comparator.comparingDouble((Map.Entry<String, List<JsonObject>> e) -> -sum(e.getValue(), field)));
            JsonArray goods = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : page(groups, call)) {
                JsonObject g = obj("goodsName", e.getKey());
                g.addProperty("value", fmt(sum(e.getValue(), field)));
                g.addProperty("commission", fmt(sum(e.getValue(), "commission")));
                goods.add(g);
            }
            JsonObject out = new JsonObject();
            out.add("goodsInfoList", goods);
            JsonArray orderBy = new JsonArray();
            orderBy.add(option("orderByType", 0, "orderByName", "销售额"));
            orderBy.add(option("orderByType", 1, "orderByName", "毛利额"));
            out.add("orderByInfo", orderBy);
            JsonArray rules = new JsonArray();
            rules.add(option("ruleId", 0, "ruleName", "全部规则"));
            out.add("ruleInfo", rules);
            return Backend.ok(out);
        });
        backend.route("/cstore-report/api/order/employee/order/performance", call -> {
            String channel = call.param("orderChannelType");
            List<JsonObject> rows = sales(backend, call, 6);
            rows.removeIf(r -> channel != null && !"0".equals(channel) && !channel.equals(Store.text(r, "channel")));
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : page(new ArrayList<>(group(rows, "orderNo").entrySet()), call)) {
                JsonObject o = obj("orderNo", e.getKey());
                o.addProperty("orderTime", date(e.getValue().get(0)));
                o.addProperty("amount", fmt(sum(e.getValue(), "amount")));
                o.addProperty("commission", fmt(sum(e.getValue(), "commission")));
                out.add(o);
            }
            return Backend.ok(out);
        });
        backend.route("/cstore-report/api/order/employee/performance/orderFilterInfo", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("showFilter", true);
            JsonArray channels = new JsonArray();
            channels.add(option("orderChannelType", "0", "orderChannelDesc", "全部"));
            channels.add(option("orderChannelType", "1", "orderChannelDesc", "门店"));
            channels.add(option("orderChannelType", "2", "orderChannelDesc", "线上"));
            out.add("channelFilterInfo", channels);
            return Backend.ok(out);
        });
        backend.route("/performance/api/achievement/getMenuList", call -> {
            JsonObject out = new JsonObject();
            out.add("menuList", Store.array(backend.store.rows("achMenus")));
            out.add("orgList", Store.array(backend.store.rows("orgs")));
            out.addProperty("isLimited", 0);
            return Backend.ok(out);
        });
    }

    /** The organisation asked for: orgId ("100" the whole company; 0 or empty is none), else the store (storeId). */
    static String scope(Backend.Call call) {
        String org = call.param("orgId");
        return org != null && !org.isEmpty() && !"0".equals(org) ? org : call.param("storeId");
    }

    /** The sales of the asked organisation and employee, in the asked period. */
    static List<JsonObject> sales(Backend backend, Backend.Call call, int defaultType) {
        String[] period = period(call, defaultType);
        String store = scope(call);
        String emp = call.param("salespersonCode") != null ? call.param("salespersonCode") : call.param("empCode");
        if (emp == null && call.path.toLowerCase().contains("employee")) emp = sessionEmpCode(backend, call);
        String employee = emp;
        return backend.store.find("report_sales", r -> date(r).compareTo(period[0]) >= 0 && date(r).compareTo(period[1]) <= 0
                && (store == null || "100".equals(store) || store.equals(Store.text(r, "storeId")))
                && (employee == null || employee.equals(Store.text(r, "empCode"))));
    }

    /** An employee report asked for no one is the signed-in user's own (by the session cookie). */
    private static String sessionEmpCode(Backend backend, Backend.Call call) {
        String cookie = call.header("Cookie");
        JsonObject session = cookie == null ? null : backend.store.first("sessions", row -> cookie.contains(Store.text(row, "cookie")));
        JsonObject emp = session == null ? null : backend.store.first("employees", row -> Store.text(row, "id").equals(Store.text(session, "userId")));
        return emp == null ? null : Store.text(emp, "empCode");
    }

    /** [start, end]: the asked dates, else the type's span (6 day, 1 week, 2 month, 4 year) ending at deadLineDate. */
    static String[] period(Backend.Call call, int defaultType) {
        String end = call.param("endDate") != null ? call.param("endDate") : call.param("deadLineDate");
        LocalDate last = end == null ? LocalDate.now() : LocalDate.parse(end);
        if (call.param("startDate") != null) return new String[]{call.param("startDate"), last.toString()};
        int type = call.param("type") == null ? defaultType : Integer.parseInt(call.param("type"));
        LocalDate first = type == 1 ? last.minusDays(6) : type == 2 ? last.withDayOfMonth(1) : type == 4 ? last.withDayOfYear(1) : last;
        return new String[]{first.toString(), last.toString()};
    }

    private static Object rankTable(Backend backend, Backend.Call call) {
        List<JsonObject> rows = sales(backend, call, 6);
        String category = call.param("categoryId");
        if (category != null) rows.removeIf(r -> !category.equals(Store.text(r, "category")));
        boolean byEmployee = call.path.contains("storemaster") || "10703".equals(call.param("menuId"));
        String key = byEmployee ? "empName" : category != null ? "goods" : "category";
        String orderBy = call.param("orderBy") == null ? "amount" : call.param("orderBy");
        boolean ascending = "1".equals(call.param("ascendingOrder"));
        List<Map.Entry<String, List<JsonObject>>> groups = new ArrayList<>(group(rows, key).entrySet());
        Comparator<Map.Entry<String, List<JsonObject>>> order = Comparator.comparingDouble(e -> measure(e.getValue(), orderBy));
        groups.sort(ascending ? order : order.reversed());
        JsonArray titles = new JsonArray();
        titles.add(title("排名", "rank", false));
        titles.add(title(byEmployee ? "员工" : category != null ? "商品" : "品类", "name", false));
        for (String[] m : MEASURES) titles.add(title(m[1], m[0], true));
        JsonArray list = new JsonArray();
        int rank = (page(call, "pageNum", 1) - 1) * page(call, "pageSize", 20);
        for (Map.Entry<String, List<JsonObject>> e : page(groups, call)) {
            JsonObject data = obj("rank", String.valueOf(++rank));
            data.addProperty("name", e.getKey());
            for (String[] m : MEASURES) data.addProperty(m[0], fmt(measure(e.getValue(), m[0])));
            JsonObject jump = obj("requestUrl", "/performance/api/operateBaseResource/getGrowthRankList");
            JsonObject params = obj("menuId", call.param("menuId"));
            if (!byEmployee && category == null) params.addProperty("categoryId", e.getKey());
            jump.add("params", params);
            JsonObject row = new JsonObject();
            row.add("data", data);
            row.add("jumpDTO", jump);
            list.add(row);
        }
        JsonObject header = obj("title", byEmployee ? "员工排行" : "品类排行");
        header.addProperty("orderBy", orderBy);
        header.addProperty("ascendingOrder", ascending ? 1 : 2);
        header.add("titleList", titles);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageNum", page(call, "pageNum", 1));
        pageInfo.addProperty("total", groups.size());
        pageInfo.add("list", list);
        JsonObject out = new JsonObject();
        out.add("growthRankListDTO", header);
        out.add("growthRankListDTOPageInfo", pageInfo);
        return Backend.ok(out);
    }

    /** Daily sums of the indicator (amount, gross or orders) over the seven days up to deadLineDate. */
    private static JsonObject trend(Backend backend, Backend.Call call) {
        String index = call.param("indexId") == null ? "amount" : call.param("indexId");
        LocalDate last = call.param("deadLineDate") == null ? LocalDate.now() : LocalDate.parse(call.param("deadLineDate"));
        String store = scope(call);
        JsonArray x = new JsonArray(), values = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            String day = last.minusDays(i).toString();
            x.add(day.substring(5));
            values.add(measure(backend.store.find("report_sales", r -> date(r).equals(day)
                    && (store == null || "100".equals(store) || store.equals(Store.text(r, "storeId")))), index));
        }
        JsonObject series = obj("name", index);
        series.add("data", values);
        JsonArray seriesList = new JsonArray();
        seriesList.add(series);
        JsonObject chart = obj("indexId", index);
        chart.add("title", obj("text", label(index) + "趋势"));
        chart.add("xAxis", x);
        chart.add("series", seriesList);
        JsonObject out = new JsonObject();
        out.add("chartDTO", chart);
        return out;
    }

    private static JsonObject overview(Backend backend, Backend.Call call) {
        List<JsonObject> rows = sales(backend, call, 6);
        JsonObject storeRow = backend.store.first("stores", s -> Store.text(s, "storeId").equals(call.param("storeId")));
        JsonObject out = new JsonObject();
        out.addProperty("orgId", Long.parseLong(call.param("storeId") == null ? "100" : call.param("storeId")));
        out.addProperty("orgName", storeRow == null ? "" : Store.text(storeRow, "storeName"));
        out.addProperty("storeViewName", "门店概况");
        out.addProperty("employeeAnalysisName", "店员分析");
        out.add("dataList", figures(rows));
        JsonArray tabs = new JsonArray();
        for (String[] m : MEASURES) {
            JsonObject tab = obj("title", m[1] + "排行");
            tab.addProperty("menuId", m[0]);
            JsonArray list = new JsonArray();
            List<Map.Entry<String, List<JsonObject>>> groups = new ArrayList<>(group(rows, "empName").entrySet());
            groups.sort(Comparator.comparingDouble((Map.Entry<String, List<JsonObject>> e) -> -measure(e.getValue(), m[0])));
            for (Map.Entry<String, List<JsonObject>> e : groups) list.add(option("name", e.getKey(), "value", fmt(measure(e.getValue(), m[0]))));
            tab.add("list", list);
            tabs.add(tab);
        }
        out.add("employeeAnalysisDTOList", tabs);
        out.add("taskInfoList", tasks(backend, call, rows, true));
        return out;
    }

    /** The store's tasks; each finished amount is the sum of the period's sales of the task's category. */
    private static JsonArray tasks(Backend backend, Backend.Call call, List<JsonObject> rows, boolean store) {
        JsonArray out = new JsonArray();
        for (JsonObject task : backend.store.find("report_tasks", t -> Store.text(t, "storeId").equals(call.param("storeId")))) {
            JsonObject t = task.deepCopy();
            double target = task.get("target").getAsDouble();
            double finish = sum(rows.stream().filter(r -> Store.text(r, "category").equals(Store.text(task, "category"))).collect(java.util.stream.Collectors.toList()), "amount");
            t.addProperty("finish", fmt(finish));
            t.addProperty("rate", Math.round(finish * 100 / target) + "%");
            t.addProperty("ifPerson", store);
            out.add(t);
        }
        return out;
    }

    private static JsonObject categoryChart(String title, List<JsonObject> rows, String field) {
        double total = sum(rows, field);
        JsonArray cells = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : group(rows, "category").entrySet()) {
            double value = sum(e.getValue(), field);
            JsonObject cell = obj("name", e.getKey());
            cell.addProperty("value", fmt(value));
            cell.addProperty("amount", value);
            cell.addProperty("percent", total <= 0 ? "0%" : Math.round(value * 100 / total) + "%");
            cells.add(cell);
        }
        JsonObject chart = obj("title", title);
        chart.add("categoryChartCellDTOList", cells);
        return chart;
    }

    private static JsonArray figures(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (String[] m : MEASURES) out.add(item(m[1], fmt(measure(rows, m[0])), m[0].equals("orders") ? "单" : "元"));
        int orders = orders(rows);
        out.add(item("客单价", fmt(orders == 0 ? 0 : sum(rows, "amount") / orders), "元"));
        return out;
    }

    private static double measure(List<JsonObject> rows, String field) {
        return "orders".equals(field) ? orders(rows) : sum(rows, field);
    }

    private static int orders(List<JsonObject> rows) {
        return (int) rows.stream().map(r -> Store.text(r, "orderNo")).distinct().count();
    }

    private static double sum(List<JsonObject> rows, String field) {
        double total = 0;
        for (JsonObject r : rows) total += r.has(field) ? r.get(field).getAsDouble() : 0;
        return total;
    }

    private static Map<String, List<JsonObject>> group(List<JsonObject> rows, String key) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject r : rows) out.computeIfAbsent(Store.text(r, key), k -> new ArrayList<>()).add(r);
        return out;
    }

    private static <T> List<T> page(List<T> all, Backend.Call call) {
        int size = page(call, "pageSize", 20), from = (page(call, "pageNum", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int page(Backend.Call call, String name, int fallback) {
        return call.param(name) == null ? fallback : Integer.parseInt(call.param(name));
    }

    private static String date(JsonObject row) {
        return LocalDate.now().minusDays(row.get("day").getAsInt()).toString();
    }

    private static String label(String field) {
        for (String[] m : MEASURES) if (m[0].equals(field)) return m[1];
        return field;
    }

    static String fmt(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject item(String name, String value, String unit) {
        JsonObject o = obj("name", name);
        o.addProperty("value", value);
        o.addProperty("unit", unit);
        return o;
    }

    private static JsonObject stat(String name, String value, int jumpType) {
        JsonObject o = obj("name", name);
        o.addProperty("value", value);
        o.addProperty("jumpType", jumpType);
        return o;
    }

    private static JsonObject title(String name, String field, boolean sortable) {
        JsonObject o = obj("name", name);
        o.addProperty("fieldName", field);
        o.addProperty("sortable", sortable);
        return o;
    }

    private static JsonObject option(String k1, Object v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        if (v1 instanceof Number) o.addProperty(k1, (Number) v1);
        else o.addProperty(k1, String.valueOf(v1));
        o.addProperty(k2, v2);
        return o;
    }
}
