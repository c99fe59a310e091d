/*
 * The backend stand-in's data: named tables of JSON rows, seeded from seed.json beside this class
 * on the class path, changed by the endpoints that save.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Keeps named tables of JSON rows in memory, filled from seed.json; a missing or unreadable seed
 * throws IllegalStateException. Every instance method locks the store. rows hands out a copy of
 * the list, but the row objects inside it are the stored ones. text reads an absent or JSON-null
 * field as an empty string.
 */
public final class Store {
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();

    static Store seeded() {
        Store store = new Store();
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) store.insert(table.getKey(), row.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        return store;
    }

    public synchronized List<JsonObject> rows(String table) {
        return new ArrayList<>(tables.computeIfAbsent(table, k -> new ArrayList<>()));
    }

    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) if (filter.test(row)) out.add(row);
        return out;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = find(table, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized void insert(String table, JsonObject row) {
        tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
    }

    /** Replaces the first row the filter matches, or adds the row when none does. */
    public synchronized void upsert(String table, Predicate<JsonObject> filter, JsonObject row) {
        List<JsonObject> rows = tables.computeIfAbsent(table, k -> new ArrayList<>());
        for (int i = 0; i < rows.size(); i++) {
            if (filter.test(rows.get(i))) {
                rows.set(i, row);
                return;
            }
        }
        rows.add(row);
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row);
        return out;
    }

    /** The row's field as a string, "" when absent. */
    public static String text(JsonObject row, String field) {
        JsonElement element = row.get(field);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
